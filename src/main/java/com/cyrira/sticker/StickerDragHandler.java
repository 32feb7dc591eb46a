/*
 * Hands a touch-down on a sticker to the view's drag handling and passes clicks on the current
 * sticker to the view's listener, when one is set. Release is ignored.
 */
package com.cyrira.sticker;

import android.view.MotionEvent;

import app.sticker.StickerListener;

public class StickerDragHandler implements StickerListener {
	@Override
	public void onDown(StickerView view, MotionEvent ev) {
		view.handleDrag(ev);
	}
	
	@Override
	public void onUp(StickerView view, MotionEvent ev) {
		
	}

	@Override
	public void onClick(StickerView view, MotionEvent ev) {
		if (view.getStickerListener() != null) {
			view.getStickerListener().onStickerClicked(view.getCurrentSticker());
        }
	}
}
