package filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/**
 * The colour filters of the filter list: entry i of filter_list_name is the 512x512 lookup table
 * FilterLut/i.png (8x8 squares of 64x64, GPUImage's lookup layout); entry 0 leaves the image as it
 * is.
 */
public class FilterLutLoader {

    public static GPUImageFilter createFilter(Context context, int index) {
        if (index == 0) {
            return new GPUImageFilter();
        }
        GPUImageLookupFilter filter = new GPUImageLookupFilter();
        try (InputStream in = context.getAssets().open("FilterLut/" + index + ".png")) {
            Bitmap lut = BitmapFactory.decodeStream(in);
            filter.setBitmap(lut);
        } catch (IOException e) {
            throw new IllegalArgumentException("no lookup table for filter " + index, e);
        }
        return filter;
    }
}
