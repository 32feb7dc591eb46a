package adapters;

import android.view.View;

import com.cyrira.entity.NamedViewBinder;

import java.util.List;

/**
 * List of names; the binder makes each cell and fills it from its name.
 */
public class NamedItemAdapter extends BinderAdapter<String> {
    private final NamedViewBinder binder;

    public NamedItemAdapter(List<String> items, NamedViewBinder binder) {
        super(items);
        this.binder = binder;
    }

    @Override
    View createView() {
        return binder.getAnchorView();
    }

    @Override
    void bindView(View view, String item) {
        binder.bindView(view, item);
    }
}
