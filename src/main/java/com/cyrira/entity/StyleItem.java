/*
 * Style entries read by Gson from a JSON list, taken from a files-directory copy or the bundled
 * Data/ asset. For .xml names the raw text passes through StreamUtil.decodeXml before parsing.
 */
package com.cyrira.entity;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.google.gson.annotations.SerializedName;

import textio.StreamUtil;

import utils.AssetLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StyleItem {
	@SerializedName("Style")
	public int style = -1;
	@SerializedName("Name")
	public String name;
	@SerializedName("Folder")
	public String folder;
	@SerializedName("Thumb")
	public String thumb;
	/**
	 * Same cache-then-Data/ lookup. Any XML read or decode failure is swallowed and leaves json
	 * empty, and the list is empty then.
	 */
	public static ArrayList<StyleItem> loadStyles(Context context, String file){
		File folder = context.getFilesDir();
		File xmlFile = new File(folder, file);
		InputStream is = null;
		if (xmlFile.exists()) {
			System.out.println("open file from cache");
			try {
				is = new FileInputStream(xmlFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				System.out.println("open file from cache" + e.getMessage());
			}
		}else{
			System.out.println("open file from data");
			try {
				is = context.getAssets().open("Data/" + file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String json = "";
		if(file.endsWith(".xml")) {
			try {
				// Reads in chunks of at least 1024 bytes until read returns -1, appending each
				// chunk as text.
				byte[] buffer = new byte[Math.max(is.available(), 1024)];

				StringBuilder stringBuffer = new StringBuilder();
				int n;
				while ((n = is.read(buffer)) >= 0) {
					stringBuffer.append(new String(buffer, 0, n));
				}
				is.close();

				// The file name is passed with the text to decodeXml, whose result is the JSON.
				json = StreamUtil.decodeXml(stringBuffer.toString(), file);
			} catch (Exception ex) { }
		}else json = AssetLoader.readStream(is);
		Gson gson = new Gson();

		ArrayList<StyleItem> styles = gson.fromJson(json, new TypeToken<ArrayList<StyleItem>>(){}.getType());
		// Gson returns null for empty input, so a failed read still returns a list.
		return styles != null ? styles : new ArrayList<StyleItem>();
	}
}
