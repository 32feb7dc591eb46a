/*
 * Point lists with a type and a rotation, read by Gson from a JSON list. The lookup differs from
 * the other loaders: a copy in the cache directory wins, otherwise the file is opened at the
 * assets root with no Data/ prefix, and an Activity is required.
 */
package com.cyrira.entity;

import android.app.Activity;
import android.graphics.PointF;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import textio.StreamUtil;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PathConfig{
	/**
	 * Gson runs the no-argument constructor, so an entry missing a key keeps these defaults: no
	 * points, type 1, rotation 0.
	 */
	@SerializedName("Points")
	public List<PointF> points = new ArrayList<PointF>();
	@SerializedName("Type")
	public int type = 1;
	@SerializedName("Rotation")
	public float rotation = 0.0f;

    public static ArrayList<PathConfig> loadPathConfigs(Activity activity, String file){
        File folder = activity.getCacheDir();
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
                is = activity.getAssets().open(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String json = StreamUtil.readText(is);

        Gson gson = new Gson();

        return gson.fromJson(json, new TypeToken<ArrayList<PathConfig>>(){ }.getType());
    }
}
