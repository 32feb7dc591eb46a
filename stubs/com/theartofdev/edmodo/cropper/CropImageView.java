package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.canhub.cropper.CropImage;

/**
 * Stand-in for the CropImageView of the com.theartofdev.edmodo cropper, which no registry serves:
 * a frame around the served cropper's view (com.vanniktech:android-image-cropper, package
 * com.canhub.cropper) that hands each call on to it. An oval crop comes back with the area
 * outside the oval cleared.
 */
public class CropImageView extends FrameLayout {

    public enum CropShape { RECTANGLE, OVAL }

    private final com.canhub.cropper.CropImageView cropper;
    private CropShape cropShape = CropShape.RECTANGLE;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropper = new com.canhub.cropper.CropImageView(context);
        addView(cropper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        cropper.setImageBitmap(bitmap);
    }

    public void setFixedAspectRatio(boolean fixed) {
        cropper.setFixedAspectRatio(fixed);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        cropper.setAspectRatio(aspectRatioX, aspectRatioY);
    }

    public void setCropShape(CropShape shape) {
        cropShape = shape;
        cropper.setCropShape(com.canhub.cropper.CropImageView.CropShape.valueOf(shape.name()));
    }

    public void rotateImage(int degrees) {
        cropper.rotateImage(degrees);
    }

    public Bitmap getCroppedImage() {
        Bitmap cropped = cropper.getCroppedImage();
        return cropShape == CropShape.OVAL ? CropImage.INSTANCE.toOvalBitmap(cropped) : cropped;
    }
}
