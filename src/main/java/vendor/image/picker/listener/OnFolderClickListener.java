/*
 * Callback for a tap on a folder, given its Album.
 */
package vendor.image.picker.listener;

import com.cyrira.imagepicker.model.Album;

public interface OnFolderClickListener {
    void onFolderClick(Album album);
}
