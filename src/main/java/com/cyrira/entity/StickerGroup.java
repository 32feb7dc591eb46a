/*
 * Sticker group records read by Gson from a JSON list. A copy of the file in the app's files
 * directory wins over the bundled one under assets Data/.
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

public class StickerGroup {
	@SerializedName("stickers")
	public ArrayList<String> stickers;
    @SerializedName("folder")
	public String folder;
    @SerializedName("icon")
	public String icon;
	@SerializedName("number")
	public int number;
    public static ArrayList<StickerGroup> loadDefaultStickers(Context context){
        // Name of the default group list file.
        return loadStickers(context, "Sticker.xml");
    }
    
	public static ArrayList<StickerGroup> loadStickers(Context context, String file){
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
		// A stream that could not be opened yields an empty list without any parsing.
		if(is != null){
			// Names ending in .xml are read through StreamUtil.readText, other names through
			// AssetLoader.readStream; both feed the same Gson parse.
			String json = file.endsWith(".xml") ? StreamUtil.readText(is) : AssetLoader.readStream(is);
			Gson gson = new Gson();

			return gson.fromJson(json, new TypeToken<ArrayList<StickerGroup>>(){}.getType());
		}
		return new ArrayList<StickerGroup>();
	}
}
