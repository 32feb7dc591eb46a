/*
 * Robolectric sends GPUImage's filtered-bitmap call here, in place of the GL path, for each test
 * that lists this shadow in its config. The filter is read from the real object's private field.
 * The result is always a new mutable ARGB copy, recoloured only when the filter is a lookup
 * filter.
 */
package com.cyrira.components;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host has no OpenGL: this renders GPUImage's lookup filter in software (the same 8x8 grid of
 * 64x64 squares its shader reads) and any other filter as the plain copy GPUImageFilter gives.
 */
@Implements(GPUImage.class)
public class ShadowGPUImage {
    @RealObject private GPUImage gpuImage;

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        GPUImageFilter filter = ReflectionHelpers.getField(gpuImage, "filter");
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (filter instanceof GPUImageLookupFilter) {
            Bitmap lut = ((GPUImageLookupFilter) filter).getBitmap();
            int[] pixels = new int[out.getWidth() * out.getHeight()];
            out.getPixels(pixels, 0, out.getWidth(), 0, 0, out.getWidth(), out.getHeight());
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                // For colour (200,120,60): blue 60 gives square 15 (column 7, row 1); red 200
                // gives x = 7*64 + 49 = 497; green 120 gives y = 64 + 30 = 94.
                int quad = Math.round((c & 0xFF) * 63 / 255f);
                int x = quad % 8 * 64 + Math.round((c >> 16 & 0xFF) * 63 / 255f);
                int y = quad / 8 * 64 + Math.round((c >> 8 & 0xFF) * 63 / 255f);
                // Alpha is kept from the source pixel; only the table's RGB replaces it.
                pixels[i] = (c & 0xFF000000) | (lut.getPixel(x, y) & 0xFFFFFF);
            }
            out.setPixels(pixels, 0, out.getWidth(), 0, 0, out.getWidth(), out.getHeight());
        }
        return out;
    }
}
