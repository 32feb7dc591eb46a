package adapters;

import android.view.View;

import com.cyrira.entity.FontViewBinder;

import fonts.FontCatalog;

import java.util.List;

/**
 * List of fonts; the binder makes each cell and fills it from its font.
 */
public class FontItemAdapter extends BinderAdapter<FontCatalog.FontItem> {
    private final FontViewBinder binder;

    public FontItemAdapter(List<FontCatalog.FontItem> items, FontViewBinder binder) {
        super(items);
        this.binder = binder;
    }

    @Override
    View createView() {
        return binder.getAnchorView();
    }

    @Override
    void bindView(View view, FontCatalog.FontItem item) {
        binder.bindView(view, item);
    }
}
