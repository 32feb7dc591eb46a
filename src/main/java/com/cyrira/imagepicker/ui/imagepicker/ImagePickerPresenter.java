package com.cyrira.imagepicker.ui.imagepicker;

import android.content.Context;
import android.content.Intent;

import com.cyrira.imagepicker.model.Config;
import com.cyrira.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the images for the view and hands the picked ones back. Listing one folder on disk is
 * quick, so a load runs to its end at once and there is nothing left to abort.
 */
public class ImagePickerPresenter {
    private final ImageFileLoader loader;
    private ImagePickerView view;

    public ImagePickerPresenter(ImageFileLoader loader) {
        this.loader = loader;
    }

    public void attachView(ImagePickerView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void abortLoading() {
    }

    public void loadImages(boolean folderMode) {
        if (view == null) return;
        view.showLoading(true);
        List<Image> images = loader.loadImages();
        if (images.isEmpty()) {
            view.showEmpty();
        } else {
            view.showLoading(false);
            view.showFetchCompleted(images, folderMode ? loader.toAlbums(images) : null);
        }
    }

    /** The camera saves into the directory: its newest image is the one just captured. */
    public void finishCaptureImage(Context context, Intent data, Config config) {
        List<Image> images = loader.loadImages();
        if (images.isEmpty()) {
            view.showError(new NullPointerException());
            return;
        }
        Image newest = images.get(0);
        for (Image image : images) {
            if (new File(image.getPath()).lastModified() > new File(newest.getPath()).lastModified()) newest = image;
        }
        view.showCapturedImage(Collections.singletonList(newest));
    }

    /** Hands on the picked images that are still on disk; none left is an error. */
    public void finishPickImages(List<Image> images) {
        ArrayList<Image> existing = new ArrayList<>();
        for (Image image : images) {
            if (new File(image.getPath()).exists()) existing.add(image);
        }
        if (existing.isEmpty() && !images.isEmpty()) {
            view.showError(new NullPointerException());
        } else {
            view.finishPickImages(existing);
        }
    }
}
