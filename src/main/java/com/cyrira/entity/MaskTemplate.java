/*
 * Mask template records read by Gson from a JSON list, plus lookups over the loaded list. Loading
 * prefers a copy of the file in the app's files directory; otherwise it opens the same name under
 * the assets Data/ folder.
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

public class MaskTemplate {
    @SerializedName("Mask")
    public String mask;
    @SerializedName("Large")
    public String large;
    @SerializedName("Thumb")
    public String thumb;
    @SerializedName("Configs")
    public ArrayList<PathConfig> configs;
    public static ArrayList<MaskTemplate> loadMaskTemplates(Context context, String file){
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
        String json = StreamUtil.readText(is);

        Gson gson = new Gson();

        // The TypeToken keeps the element type, so Gson builds MaskTemplate objects and fills
        // their fields from the SerializedName keys.
        return gson.fromJson(json, new TypeToken<ArrayList<MaskTemplate>>() {}.getType());
    }
    public static MaskTemplate findByLarge(ArrayList<MaskTemplate> list, String file){
        // The query and each stored large path are both normalized before comparing; the first
        // match wins, and null means no match.
        file = AssetLoader.normalize(file);
        for (MaskTemplate template : list) {
            if (AssetLoader.normalize(template.large).equals(file)) return template;
        }
        return null;
    }
    public static ArrayList<String> getThumbs(ArrayList<MaskTemplate> templates){
        // Thumbs keep template order, so index i matches templates.get(i).
        ArrayList<String> list = new ArrayList<String>(templates.size());
        for (MaskTemplate template : templates) {
            list.add(template.thumb);
        }
        return list;
    }
}
