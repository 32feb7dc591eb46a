/*
 * Robolectric tests that launch MainActivity once for each photo style from 0 to 11, with the
 * extras its sender gives. Each launch checks for a background image, the expected number of clip
 * cells and the toolbar the style starts on. opensEveryPhotoStyle has one row per style. check
 * builds the intent from key, value pairs, starts the activity and polls the looper until the
 * cells appear. photo writes the blue PNGs used by the styles that take user photos, and asset
 * URLs feed the styles that start on a bundled frame or background.
 */
package com.cyrira.loveframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.cyrira.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The editor opens for each photo style with the extras Home, the selection screens and More
 * features send, showing its background, its cells and the toolbar it starts on.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorStartTest {
    /**
     * Prefix of Android's asset URLs. SelectedImages entries that begin with it name files bundled
     * in the app's assets rather than files on disk.
     */
    private static final String ASSET = "file:///android_asset/";

    @Test
    public void opensEveryPhotoStyle() throws IOException, InterruptedException {
        // Two separate files, so the multi-photo styles get two images. Both hold the same 64x48
        // blue picture.
        String photo = photo("a"), photo2 = photo("b");
        // style, cells, first toolbar, then the extras as the sender puts them
        check(0, 1, R.id.defaultToolbar, "CategoryFolder", "SingleFrame", "CategoryName", "Love", "Folder", "LoveFrame", "SelectedImages", ASSET + "LoveFrame/Large/LoveFrame01.png");
        check(1, 0, R.id.defaultToolbar, "CategoryFolder", "TextOnPhoto", "CategoryName", "Quotes", "Folder", "QuoteCard", "SelectedImages", ASSET + "QuoteCard/Large/QuoteCard01.png");
        // Styles 2 and 8 expect one cell per photo, 2 each, while style 6 gets the same two photos
        // and expects no cells.
        check(2, 2, R.id.gridToolbar, "SelectedImages", new String[] {photo, photo2});
        check(3, 0, R.id.defaultToolbar, "SelectedImages", photo);
        check(4, 0, R.id.multiBackgroundToolbar, "Folder", "FreeStyleBg", "CategoryName", "Free Style", "SelectedImages", photo);
        check(5, 0, R.id.cropToolbar, "SelectedImages", photo);
        check(6, 0, R.id.multiBackgroundToolbar, "Folder", "FreeStyleBg", "CategoryName", "Scrapbook", "SelectedImages", new String[] {photo, photo2});
        check(7, 1, R.id.frameToolbar, "Folder", "PIP", "CategoryName", "PIP Frame", "SelectedImages", ASSET + "PIP/Large/PIP01.png");
        check(8, 2, R.id.defaultToolbar, "CategoryName", "Art Collage", "SelectedImages", new String[] {photo, photo2});
        check(9, 1, R.id.artgridToolbar, "Folder", "SingleArtFrame", "CategoryName", "Single Art Frame", "SelectedImages", ASSET + "SingleArtFrame/Large/SingleArtFrame01.png");
        check(10, 0, R.id.multiBackgroundToolbar, "Folder", "FreeStyleBg", "CategoryName", "Free Style", "SelectedImages", ASSET + "FreeStyleBg/Large/FreeStyleBg01.png");
        // The only row with a Boolean extra. check puts FROM_MORE_FEATURES as a boolean, not a
        // String.
        check(11, 0, R.id.blendToolbar, "FROM_MORE_FEATURES", true, "Folder", "FreeStyleBg", "CategoryName", "Scrapbook", "SelectedImages", photo);
    }

    /**
     * Every assertion message carries the style number, which points to the failing row.
     */
    private void check(int style, int cells, int toolbar, Object... extras) throws InterruptedException {
        // Each call starts from a fresh intent with ExtraSetting 0; only the pairs in extras are
        // added to it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PhotoStyle", style).putExtra("ExtraSetting", 0);
        for (int i = 0; i < extras.length; i += 2) {
            String key = (String) extras[i];
            Object value = extras[i + 1];
            // The value's type picks the putExtra overload. A Boolean goes in as a boolean, and
            // SelectedImages always goes in as a String array, with a lone String wrapped into one
            // element. Anything else is cast to String, and a value of another type throws
            // ClassCastException.
            if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
            else if (key.equals("SelectedImages")) intent.putExtra(key, value instanceof String ? new String[] {(String) value} : (String[]) value);
            else intent.putExtra(key, (String) value);
        }
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        StickerView canvas = editor.getStickerView();
        // the first toolbar opens 500 ms after the first layout; templates load in the background
        for (int i = 0; i < 50 && canvas.getClipStickerCount() < cells; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // One more second lets the delayed toolbar open even when the cells were already in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("background of style " + style, canvas.hasBackgroundImage());
        // Compared exactly, so extra cells fail the test as well as missing ones.
        assertEquals("cells of style " + style, cells, canvas.getClipStickerCount());
        assertEquals("first toolbar of style " + style, View.VISIBLE, editor.findViewById(toolbar).getVisibility());
    }

    /**
     * Writes a solid blue 64x48 PNG named after the argument into the cache dir and returns its
     * absolute path. Calling it again with the same name overwrites the file.
     */
    private static String photo(String name) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
