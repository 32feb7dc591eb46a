package com.cyrira.imagepicker.ui.imagepicker;

import com.cyrira.imagepicker.model.Album;
import com.cyrira.imagepicker.model.Image;

import java.util.List;

/** The screen the presenter reports to. */
public interface ImagePickerView {
    void showEmpty();

    void showLoading(boolean isFetch);

    void showFetchCompleted(List<Image> images, List<Album> albums);

    void finishPickImages(List<Image> images);

    void showCapturedImage(List<Image> images);

    /** A NullPointerException means the images are gone. */
    void showError(Throwable throwable);
}
