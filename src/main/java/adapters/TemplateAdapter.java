package adapters;

import android.view.View;

import com.cyrira.entity.MaskTemplate;
import com.cyrira.entity.ViewBinder;

import java.util.List;

/**
 * List of templates; the binder makes each cell and fills it from its template.
 */
public class TemplateAdapter extends BinderAdapter<MaskTemplate> {
    private final ViewBinder binder;

    public TemplateAdapter(List<MaskTemplate> items, ViewBinder binder) {
        super(items);
        this.binder = binder;
    }

    /** Takes the list as it is; callers may hand back the list this adapter already shows. */
    public void updateItems(List<MaskTemplate> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    View createView() {
        return binder.getAnchorView();
    }

    @Override
    void bindView(View view, MaskTemplate item) {
        binder.bindView(view, item);
    }
}
