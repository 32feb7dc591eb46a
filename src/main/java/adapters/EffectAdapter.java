package adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.entity.MaskTemplate;
import com.cyrira.entity.ViewBinder;

import java.util.List;

/**
 * List of templates; the binder makes each cell and fills it from its template.
 */
public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MaskTemplate> items;
    private final ViewBinder binder;

    public EffectAdapter(List<MaskTemplate> items, ViewBinder binder) {
        this.items = items;
        this.binder = binder;
    }

    /** Takes the list as it is; callers may hand back the list this adapter already shows. */
    public void updateItems(List<MaskTemplate> items) {
        this.items = items;
        notifyDataSetChanged();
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
