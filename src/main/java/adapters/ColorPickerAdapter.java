/*
 * Shows each int in the colour list as a square swatch filled with that colour; a tap hands the
 * colour to the listener given through setListener, if there is one.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A row of colour swatches; tapping one reports its colour.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ColorListener {
        void onColorPicked(int color);
    }

    private final Context context;
    private final ArrayList<Integer> colors;
    private ColorListener listener;

    public ColorPickerAdapter(Context context, ArrayList<Integer> colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View swatch = new View(context);
        // 40 dp in pixels: at density 2.0 that is 80 px, with a margin of 80 / 8 = 10 px on each
        // side.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        swatch.setLayoutParams(params);
        return new RecyclerView.ViewHolder(swatch) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The colour is read again at each bind, so a recycled swatch shows and reports the colour
        // of its new position.
        final int color = colors.get(position);
        holder.itemView.setBackgroundColor(color);
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after binding still gets the taps; with
            // none set a tap does nothing.
            if (listener != null) listener.onColorPicked(color);
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
