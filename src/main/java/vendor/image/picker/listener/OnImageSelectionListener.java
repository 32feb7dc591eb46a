/*
 * Callback that receives the image list after each selection update.
 */
package vendor.image.picker.listener;

import com.cyrira.imagepicker.model.Image;

import java.util.List;

public interface OnImageSelectionListener {
    void onSelectionUpdate(List<Image> images);
}
