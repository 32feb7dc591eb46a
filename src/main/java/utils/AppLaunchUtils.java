package utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyrira.loveframe.DownloadTask;

import java.io.File;

/** Store links, the save folder, screen density and bitmap loading. */
public class AppLaunchUtils {
    /** Set once the promotion dialog has been shown in this process. */
    public static boolean promoShown;

    /** The folder saved photos go into, created when missing. */
    public static String getSaveFolder(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory(), "CreativeLovePhoto");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /** Opens the store page of a query such as "id=package.name". */
    public static void openStore(Context context, String query) {
        openLink(context, "market://details?" + query);
    }

    public static void openDeveloperPage(Context context, String developer) {
        openLink(context, "market://search?q=pub:" + developer);
    }

    private static void openLink(Context context, String storeUri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** Loads an asset URI, a file or a remote URL as a bitmap; the callback runs on the UI thread. */
    public static void loadBitmap(Context context, String uri, final DownloadTask.BitmapCallback callback) {
        Glide.with(context).asBitmap().load(uri).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                callback.onBitmapReady(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
