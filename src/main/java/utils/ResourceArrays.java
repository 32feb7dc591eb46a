package utils;

import android.content.Context;

import java.util.ArrayList;

/** Integer arrays from resources. */
public class ResourceArrays {
    public static ArrayList<Integer> loadIntArray(Context context, int arrayRes) {
        return NetworkUtils.loadColorArray(context, arrayRes);
    }
}
