package adapters;

import android.view.View;

import com.cyrira.entity.IndexedViewBinder;

import java.util.List;

/**
 * List of int values (colours, drawable ids or sentinels); the binder makes each cell and fills it
 * from its value.
 */
public class ColorItemAdapter extends BinderAdapter<Integer> {
    private final IndexedViewBinder binder;

    public ColorItemAdapter(List<Integer> items, IndexedViewBinder binder) {
        super(items);
        this.binder = binder;
    }

    @Override
    View createView() {
        return binder.getAnchorView();
    }

    @Override
    void bindView(View view, Integer item) {
        binder.bindView(view, item);
    }
}
