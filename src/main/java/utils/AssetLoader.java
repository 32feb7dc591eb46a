package utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import textio.StreamUtil;

/**
 * Asset, file-name and saved-image helpers.
 */
public final class AssetLoader {
    private static final String ASSET_URI = "file:///android_asset/";

    private AssetLoader() {
    }

    /**
     * Asset paths ("Fonts/a.ttf") of the files in an asset folder, sorted by name; empty when the
     * folder is missing. The list may be changed by the caller.
     */
    public static ArrayList<String> listAssets(Context context, String folder) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            String[] names = context.getAssets().list(folder);
            Arrays.sort(names);
            for (String name : names) {
                list.add(folder + "/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The files of asset folder name in a fixed (sorted) order, as file:///android_asset/ URIs
     * when asUri is set, else as asset paths.
     */
    public static ArrayList<String> loadList(Context context, String name, boolean asUri) {
        ArrayList<String> list = listAssets(context, name);
        if (asUri) {
            for (int i = 0; i < list.size(); i++) {
                list.set(i, ASSET_URI + list.get(i));
            }
        }
        return list;
    }

    /** The last path segment: "file:///android_asset/Effect/a.png" gives "a.png". */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The file name without folder and extension, so an asset URI, a downloaded file name and a
     * bare name ("Love") compare equal.
     */
    public static String normalize(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The name under which a file downloaded from url is stored in the app's files folder. */
    public static String getLocalFileName(String url) {
        return getFileName(url);
    }

    public static String readStream(InputStream is) {
        return StreamUtil.readText(is);
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Absolute paths of the files in dir, sorted by name; empty when dir is missing. */
    public static ArrayList<String> loadImages(String dir) {
        ArrayList<String> list = new ArrayList<String>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) list.add(file.getAbsolutePath());
            }
        }
        Collections.sort(list);
        return list;
    }

    /** 1 when the file was deleted, else 0. */
    public static int deleteImage(String path) {
        return new File(path).delete() ? 1 : 0;
    }

    public static boolean hasFiles(String dir) {
        return !loadImages(dir).isEmpty();
    }
}
