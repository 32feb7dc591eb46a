/*
 * Builds a horizontal bar of a back arrow, a title and a Done label, all white on the primary
 * colour. The title fills the width between the other two. Callers choose the title text from a
 * Config, show or hide Done, and attach the back click.
 */
package com.cyrira.imagepicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrira.imagepicker.model.Config;
import com.cyrira.loveframe.R;

/** The picker's bar: a back arrow, the title and a Done button. */
public class ImagePickerToolbar extends LinearLayout {
    private final ImageView back;
    private final TextView title;
    private final TextView done;

    public ImagePickerToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        back = new ImageView(context);
        back.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        back.setColorFilter(Color.WHITE);
        back.setPadding(24, 24, 24, 24);
        addView(back);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        // Zero width with weight 1 gives the title all the width left over, which keeps Done at
        // the right edge.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        done = new TextView(context);
        done.setText(R.string.imagepicker_action_done);
        done.setTextColor(Color.WHITE);
        done.setPadding(24, 24, 24, 24);
        addView(done);
    }

    /**
     * Folder mode shows the folder title, otherwise the image title.
     */
    public void setup(Config config) {
        setTitle(config.isFolderMode() ? config.getFolderTitle() : config.getImageTitle());
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * GONE frees Done's space, so the weighted title widens into it.
     */
    public void showDoneButton(boolean show) {
        done.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        back.setOnClickListener(listener);
    }
}
