package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.loveframe.R;

import java.util.List;

/**
 * Grid cells showing the images at the given URIs, one cell per URI, in list order.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> urls;
    private final AbsListView.LayoutParams params;
    private final int padding;
    private final boolean crop;

    /**
     * @param padding inner padding of each cell, in px
     * @param crop whether images fill their cell (centre crop) or fit inside it
     */
    public ImageGridAdapter(Context context, List<String> urls, AbsListView.LayoutParams params, int padding, boolean crop) {
        this.context = context;
        this.urls = urls;
        this.params = params;
        this.padding = padding;
        this.crop = crop;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            imageView.setPadding(padding, padding, padding, padding);
        }
        RequestOptions options = crop ? new RequestOptions().centerCrop() : new RequestOptions().fitCenter();
        Glide.with(context).load(urls.get(position)).apply(options.placeholder(R.drawable.loading_spinner)).into(imageView);
        return imageView;
    }
}
