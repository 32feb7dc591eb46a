/*
 * Binds pattern thumbnails into grid cells and attaches a click listener holding each cell's path.
 * It also keeps the activity, page view, full pattern list and unlocked count that those listeners
 * read.
 */
package app.colorfill;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.cyrira.entity.NamedViewBinder;
import com.cyrira.loveframe.MainActivity;
import com.cyrira.loveframe.R;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

class PatternItemBinder implements NamedViewBinder {
    final MainActivity activity;
    final LinearLayout.LayoutParams params;
    final View view;
    /**
     * In image mode this is the filtered plain_pattern list. Outside image mode count is 0 and no
     * add-more is shown.
     */
    final ArrayList items;
    final int count;

    PatternItemBinder(MainActivity activity, LinearLayout.LayoutParams params, View view, ArrayList items, int count) {
        this.activity = activity;
        this.params = params;
        this.view = view;
        this.items = items;
        this.count = count;
    }

    @Override
    public View getAnchorView() {
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(params);
        return imageView;
    }

    @Override
    public void bindView(View itemView, String file) {
        ImageView img = (ImageView) itemView;
        // Unlike gradient thumbnails, these are center-cropped to fill the square cell.
        Glide.with(activity).load(file).apply(new RequestOptions().centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner)).into(img);
        img.setOnClickListener(new PatternClickListener(this, file));
    }
}
