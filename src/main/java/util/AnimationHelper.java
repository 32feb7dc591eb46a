package util;

import android.content.Context;
import android.view.View;

import utils.NetworkUtils;

/** Animated show and hide of a view (see NetworkUtils). */
public class AnimationHelper {
    public static void show(Context context, View view, int animRes) {
        NetworkUtils.showAnimated(context, view, animRes);
    }

    public static void hide(Context context, View view, int animRes) {
        NetworkUtils.hideAnimated(context, view, animRes);
    }
}
