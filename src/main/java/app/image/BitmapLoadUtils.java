/*
 * Decodes bitmaps from file paths, MediaStore ids, content URIs, files and assets, optionally
 * downsampling and turning them upright by their EXIF orientation. The core path is decodeBitmap:
 * a bounds-only pass fills in the image size, one of two power-of-two sample-size rules is
 * applied, a second pass decodes the pixels, and rotateBitmap applies the EXIF turn. loadBitmap
 * and loadBitmapFit dispatch on the path's type; File and Uri inputs skip sampling and rotation.
 * On API 29 and later, a path string that isNumber accepts is opened as a MediaStore image id
 * rather than as a file.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class BitmapLoadUtils {

    /**
     * Accepts an optional minus sign, digits and an optional decimal fraction, so "42" and "-1.5"
     * match but "" and "/sdcard/a.jpg" do not.
     */
    private static Pattern numberPattern = Pattern.compile("-?\\d+(\\.\\d+)?");

    /**
     * Returns 1 unless both sides exceed the request or either side exceeds 1920. Otherwise it
     * doubles until at least one side fits and both are within 1920. For a 3000-wide, 1000-high
     * image with max 1000x800: step 2 gives 1500x500, the height fits and both are under 1920, so
     * 2 is returned, where calculateInSampleSize would return 4.
     */
    public static int computeBoundedSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        final int h = options.outHeight;
        final int w = options.outWidth;
        int inSampleSize = 1;
        if (!(h > maxHeight && w > maxWidth || h > 1920 || w > 1920)) {
            return 1;
        }

        // Stop once one side fits the request and neither side exceeds 1920
        while (true) {
            if ((h / inSampleSize <= maxHeight
                    || w / inSampleSize <= maxWidth)
                    && h / inSampleSize <= 1920
                    && w / inSampleSize <= 1920) {
                break;
            }
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    /**
     * Doubles the sample size until both sides fit. For 4000x3000 with a 1000x1000 request: step 2
     * gives 2000x1500, still too big, and step 4 gives 1000x750, so 4 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            while ((height / inSampleSize) > reqHeight
                    || (width / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Width and height are truncated to int, and the filter flag asks for smoothed scaling.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        int outWidth = (int)(bitmap.getWidth() * scale);
        int outHeight = (int)(bitmap.getHeight() * scale);
        return Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, true);
    }

    public static boolean isNumber(String str) {
        // A null string is never treated as a MediaStore id.
        if (str == null) {
            return false;
        }
        return numberPattern.matcher(str).matches();
    }

    /**
     * Loads at full size with no sampling; any exception from the resolver gives null.
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri uri) {
        Bitmap bitmap;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }

    /**
     * File and Uri inputs ignore reqWidth and reqHeight; any other object is decoded from its
     * toString form with calculateInSampleSize.
     */
    public static Bitmap loadBitmap(Context context, Object path, int reqWidth, int reqHeight) {
        if (path instanceof File) {
            return loadBitmapFromFile((File) path);
        }
        if (path instanceof Uri) {
            return loadBitmapFromUri(context, (Uri) path);
        }
        return loadSampledBitmap(context, path.toString(), reqWidth, reqHeight);
    }

    public static Bitmap loadSampledBitmap(Context context, String path, int reqWidth, int reqHeight) {
        return decodeBitmap(context, path, reqWidth, reqHeight, false);
    }

    public static Bitmap decodeBitmap(Context context, String path, int reqWidth, int reqHeight, boolean bounded) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        // Before API 29 every path string is read as a file; only later does a numeric string go
        // through the content resolver.
        if (Build.VERSION.SDK_INT < 29) {
            BitmapFactory.decodeFile(path, options);
        } else if (!isNumber(path)) {
            BitmapFactory.decodeFile(path, options);
        } else {
            // A numeric path is a MediaStore image id
            Uri contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
            try {
                InputStream stream = context.getContentResolver().openInputStream(contentUri);
                BitmapFactory.decodeStream(stream, null, options);
                stream.close();
            } catch (Exception e) {
                // ignore
            }

        }
        // bounded chooses the 1920-capped rule used by loadBitmapFit; otherwise both sides must
        // fit the request.
        if (bounded) {
            options.inSampleSize = computeBoundedSampleSize(options, reqWidth, reqHeight);
        } else {
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        }
        // The second pass must read from the same source as the first so that the sample size
        // matches the image actually decoded.
        options.inJustDecodeBounds = false;
        if (Build.VERSION.SDK_INT < 29) {
            bitmap = BitmapFactory.decodeFile(path, options);
        } else if (!isNumber(path)) {
            bitmap = BitmapFactory.decodeFile(path, options);
        } else {
            Uri contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
            try {
                InputStream stream = context.getContentResolver().openInputStream(contentUri);
                bitmap = BitmapFactory.decodeStream(stream, null, options);
                stream.close();
            } catch (Exception e) {
//            ignore
            }
        }
        // A MediaStore id is no file path, so its EXIF is read from the id's content uri, as the
        // pixels were.
        try (InputStream exifStream = Build.VERSION.SDK_INT >= 29 && isNumber(path)
                ? context.getContentResolver().openInputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path)) : null) {
            // A null resource in try-with-resources is allowed and simply not closed, so file
            // paths fall back to reading EXIF from the path.
            ExifInterface ei = exifStream != null ? new ExifInterface(exifStream) : new ExifInterface(path);
            // EXIF orientation 6 needs a 90-degree turn, 8 needs 270 and 3 needs 180; any other
            // value leaves the bitmap as decoded.
            if ("6".equalsIgnoreCase(ei.getAttribute("Orientation"))) {
                bitmap = rotateBitmap(bitmap, 90);
            } else if ("8".equalsIgnoreCase(ei.getAttribute("Orientation"))) {
                bitmap = rotateBitmap(bitmap, 270);
            } else if ("3".equalsIgnoreCase(ei.getAttribute("Orientation"))) {
                bitmap = rotateBitmap(bitmap, 180);
            }
        } catch (IOException e) {
            // If EXIF cannot be read, the unrotated bitmap is still returned.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * A missing file gives null; the image is decoded at full resolution, and an IOException on
     * open or close also gives null.
     */
    public static Bitmap loadBitmapFromFile(File file) {
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    public static Bitmap loadBitmapWithExif(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = null;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // inSampleSize stays at its default, so the full image is decoded; the bounds pass does
        // not shrink it.
        options.inJustDecodeBounds = false;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError error) {
            // After an OutOfMemoryError a collection is requested and the decode is retried once;
            // a second error propagates to the caller.
            System.gc();
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        try {
            ExifInterface ei = new ExifInterface(path);
            if ("6".equalsIgnoreCase(ei.getAttribute("Orientation"))) {
                bitmap = rotateBitmap(bitmap, 90);
            } else if ("8".equalsIgnoreCase(ei.getAttribute("Orientation"))) {
                bitmap = rotateBitmap(bitmap, 270);
            } else if ("3".equalsIgnoreCase(ei.getAttribute("Orientation"))) {
                bitmap = rotateBitmap(bitmap, 180);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap loadAssetBitmap(Activity activity, String name) {
        InputStream ims = null;
        try {
            // If opening fails, the error is printed and decoding goes ahead with a null stream.
            ims = activity.getAssets().open(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(ims);
        try {
            if (ims != null) ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Same dispatch as loadBitmap, except that path strings use the 1920-capped sample rule.
     */
    public static Bitmap loadBitmapFit(Context context, Object path, int targetWidth, int targetHeight) {
        if (path instanceof File) {
            return loadBitmapFromFile((File) path);
        } else if (path instanceof Uri) {
            return loadBitmapFromUri(context, (Uri) path);
        }
        return decodeBitmap(context, path.toString(), targetWidth, targetHeight, true);
    }

    public static Bitmap scaleBitmapToFit(Bitmap bitmap, int targetWidth, int targetHeight) {
        float hScale = (float) targetWidth / bitmap.getWidth();
        float vScale = (float) targetHeight / bitmap.getHeight();
        // Taking the smaller ratio keeps the aspect ratio and fits both sides: 2000x1000 into
        // 500x500 gives 0.25, so the result is 500x250.
        float scale = Math.min(hScale, vScale);
        return scaleBitmap(bitmap, scale);
    }

    /**
     * Takes ownership of source: it is recycled when a distinct rotated copy is returned, so
     * callers must use only the returned bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        Bitmap bitmap;
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            // sameAs compares size, config and pixels; if the result matches the source, the new
            // copy is freed and the source is kept.
            if (source.sameAs(bitmap)) {
                bitmap.recycle();
                bitmap = source;
            } else {
                source.recycle();
            }
        } catch (OutOfMemoryError ex) {
            Log.e(BitmapLoadUtils.class.getSimpleName(), "transformBitmap: ", ex);
            // When memory runs out, the source comes back unrotated instead of failing.
            bitmap = source;
        }
        return bitmap;
    }
}
