package vendor.image.picker.listener;

import android.view.View;

import com.cyrira.imagepicker.model.Image;

/** A tap on an image: onImageClick answers whether it may be selected. */
public interface OnImageClickListener {
    boolean onImageClick(View view, int position, boolean isSelected, Image image);

    void onImageDeselected(Image image);
}
