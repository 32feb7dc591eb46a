package adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.entity.ViewBinderWithFilter;

import fonts.FontCatalog;

import java.util.List;

/**
 * List of fonts; the binder makes each cell and fills it from its font.
 */
public class FontItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<FontCatalog.FontItem> items;
    private final ViewBinderWithFilter binder;

    public FontItemAdapter(List<FontCatalog.FontItem> items, ViewBinderWithFilter binder) {
        this.items = items;
        this.binder = binder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(binder.getAnchorView()) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        binder.bindView(holder.itemView, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
