/*
 * Downloads one URL to a local file on a background thread while a progress dialog blocks the
 * screen, then tells a callback when it is done. onPreExecute shows the dialog on the UI thread.
 * doInBackground streams the bytes from urls[0] into a file named by
 * AssetLoader.getLocalFileName(fileName), placed in external or internal app storage.
 * onPostExecute then dismisses the dialog and calls onDownloaded. The callback fires after a
 * failed download too, so callers must check for the file themselves.
 */
package com.cyrira.loveframe;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import utils.AssetLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<String, String, String> {
	
   private Context context;
   private String fileName;
   private ProgressDialog progressDialog;
   private DownloadCallback callback;
     
   // Notified when the download is finished 
   public interface DownloadCallback {
	   public void onDownloaded();
   }
   
   // Receives a bitmap
   public interface BitmapCallback {
	   public void onBitmapReady(Bitmap image);
   }
     
   /**
    * The context must be a BaseActivity, because onPostExecute casts it to check isFinishing. It
    * must also stay valid until the task ends.
    */
   public DownloadTask(Context context, String fileName, DownloadCallback callback) {
	   	  this.context = context;
		  this.fileName = fileName;
		  this.callback = callback;
   }
     
   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      System.out.println("Starting download");
      //Khoi tao progress dialog
      progressDialog = new ProgressDialog(this.context);
      progressDialog.setMessage("Loading... Please wait...");
      progressDialog.setIndeterminate(false);
      progressDialog.setCancelable(false);
      //Hien thi progressDialog
      progressDialog.show();
   }
     
 @Override
   protected String doInBackground(String... urls) {
      int count;
      File out = null;
      try {
    	 System.out.println("Downloading");
         // Only the first URL is used and any others are ignored. A bad URL lands in the catch
         // block while out is still null, so nothing is deleted.
         URL url = new URL(urls[0]);
         URLConnection connection = url.openConnection();
         connection.connect();
         connection.getContentLength();

         // download the file
         InputStream input = new BufferedInputStream(url.openStream(), 8192);
         
         // Choose the target directory
         // The app's external files directory is used when available, otherwise internal storage.
         if (AssetLoader.isExternalStorageAvailable()) {
        	 out = new File(context.getExternalFilesDir(null), AssetLoader.getLocalFileName(fileName));
         }else {
        	 out = new File(context.getFilesDir(), AssetLoader.getLocalFileName(fileName));
         }
         
         OutputStream output = new FileOutputStream(out);
         // Output stream
         byte data[] = new byte[1024];
         // Copies 1024 bytes at a time until read returns -1 at the end of the stream.
         while ((count = input.read(data)) != -1) {
            output.write(data, 0, count);
         }
         // flushing output
         output.flush();
         // closing streams
         output.close();
         input.close();
      } catch (Exception e) {
         // A partial file would pass for the template next time.
         if (out != null) out.delete();
      }
      // Always returns null, so success is only visible through the saved file.
      return null;
   }
     
   @Override
   protected void onPostExecute(String unused) {
      System.out.println("Downloaded");
      // The dialog is dismissed only while the activity is still alive. The callback still runs in
      // either case.
      if(!((BaseActivity) context).isFinishing()) {
          if(progressDialog.isShowing()) {
        	  progressDialog.dismiss();
          }
       }
      
      if (callback != null) {
    	  callback.onDownloaded();
      }
   }
}
