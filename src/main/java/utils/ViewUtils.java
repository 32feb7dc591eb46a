package utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.ArrayList;

/** View helpers: the screen title's typeface, animated show and hide, colour lists, ancestors. */
public class ViewUtils {
    public static void setupTitle(TextView title, Context context) {
        title.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    }

    /** Makes the view visible, playing the animation; a visible view is left as it is. */
    public static void showAnimated(Context context, View view, int animRes) {
        if (view.getVisibility() == View.VISIBLE) return;
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, animRes));
    }

    /**
     * Hides the view at once (INVISIBLE, so it keeps its place) while its parent plays the
     * animation; a hidden view is left as it is.
     */
    public static void hideAnimated(Context context, View view, int animRes) {
        if (view.getVisibility() != View.VISIBLE) return;
        view.startAnimation(AnimationUtils.loadAnimation(context, animRes));
        view.setVisibility(View.INVISIBLE);
    }

    /** The colours of an array resource, in a list the caller may change. */
    public static ArrayList<Integer> loadColorArray(Context context, int arrayRes) {
        TypedArray array = context.getResources().obtainTypedArray(arrayRes);
        ArrayList<Integer> colors = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            colors.add(array.getColor(i, 0));
        }
        array.recycle();
        return colors;
    }

    /** The nearest parent of the view of the given type, or null. */
    public static ViewParent findAncestor(View view, Class<?> type) {
        ViewParent parent = view.getParent();
        while (parent != null && !type.isInstance(parent)) {
            parent = parent.getParent();
        }
        return parent;
    }
}
