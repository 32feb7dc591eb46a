/*
 * Binds gradient thumbnails into grid cells and gives each cell a click listener that carries its
 * asset path. It also holds the state those listeners read: the activity, the page view, the full
 * gradient list, the unlocked count and the shown list.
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

class GradientItemBinder implements NamedViewBinder {
    final MainActivity activity;
    /**
     * Every cell this binder creates shares this one LayoutParams instance.
     */
    final LinearLayout.LayoutParams params;
    final View view;
    final ArrayList items;
    final int count;
    final ArrayList options;

    GradientItemBinder(MainActivity activity, LinearLayout.LayoutParams params, View view, ArrayList items, int count, ArrayList options) {
        this.activity = activity;
        this.params = params;
        this.view = view;
        this.items = items;
        this.count = count;
        this.options = options;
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
        // Thumbnails are fitted whole, skip Glide's memory cache and show a spinner while loading.
        Glide.with(activity).load(file).apply(new RequestOptions().fitCenter().skipMemoryCache(true).placeholder(R.drawable.loading_spinner)).into(img);
        img.setOnClickListener(new GradientClickListener(this, file));
    }
}
