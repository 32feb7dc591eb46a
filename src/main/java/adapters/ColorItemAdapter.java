package adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.entity.IndexedViewBinder;

import java.util.List;

/**
 * List of int values (colours, drawable ids or sentinels); the binder makes each cell and fills it
 * from its value.
 */
public class ColorItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Integer> items;
    private final IndexedViewBinder binder;

    public ColorItemAdapter(List<Integer> items, IndexedViewBinder binder) {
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
