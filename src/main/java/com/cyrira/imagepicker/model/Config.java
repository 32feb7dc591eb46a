/*
 * Picker settings with their defaults: not folder mode, single mode, no folder title, an empty
 * image title, the parsed progress-bar colour and a white background. Of these, only folder mode
 * and the folder title can be changed through the setters here.
 */
package com.cyrira.imagepicker.model;

import android.graphics.Color;

/** How the picker shows: albums first or all images, one image or several, its titles and colours. */
public class Config {
    private boolean folderMode;
    private boolean multipleMode;
    private String folderTitle;
    private String imageTitle = "";
    private int progressBarColor = Color.parseColor("#E91E63");
    private int backgroundColor = Color.WHITE;

    public boolean isFolderMode() {
        return folderMode;
    }

    public void setFolderMode(boolean folderMode) {
        this.folderMode = folderMode;
    }

    public boolean isMultipleMode() {
        return multipleMode;
    }

    public String getFolderTitle() {
        return folderTitle;
    }

    public void setFolderTitle(String folderTitle) {
        this.folderTitle = folderTitle;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public int getProgressBarColor() {
        return progressBarColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
