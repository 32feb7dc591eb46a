package com.cyrira.entity;

/**
 * The sticker action bar's buttons (insert photo, to front, crop, rotate) and its opacity bar.
 */
public interface StickerActionListener
{


    void onInsertPhoto();


    void onBringToFront();


    void onOpacityChange(int opacity);


    void onCrop();


    void onRotate();
}
