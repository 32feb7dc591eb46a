/*
 * Robolectric tests, with native graphics so that bitmaps are really drawn, exercise StickerView
 * and the sticker classes it holds. Each test gets a fresh 400 by 400 view whose listener records
 * every callback as a word in events. Synthetic touches go straight to onTouchEvent, and taps are
 * spaced one second apart on the test's own clock. The checks cover selection, dragging, the
 * delete and flip corner icons, cells built from PathConfigs over a background, drawable
 * replacement with frames, the cell gap, and saving to a JPEG.
 */
package com.cyrira.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;
import android.view.View;

import app.sticker.DrawableSticker;
import app.sticker.PaperShapeSticker;
import app.sticker.StickerDrawable;

import androidx.core.content.ContextCompat;

import com.cyrira.entity.PathConfig;
import com.cyrira.loveframe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private StickerView view;
    /**
     * Event time in ms. Each tap first adds 1000, and every touch of a drag shares one time.
     */
    private long time = 1000;

    @Before
    public void setUp() {
        view = new StickerView(context);
        view.setStickerListener(new StickerView.StickerListener() {
            public void onStickerAdded(StickerBase s) { events.add("added"); }
            public void onStickerSelected(StickerBase s) { events.add("selected"); }
            public void onStickerDeleted(StickerBase s) { events.add("deleted"); }
            public void onStickerDragFinished(StickerBase s) { events.add("dragged"); }
            public void onStickerReleased(StickerBase s) { events.add("released"); }
            public void onStickerZoomFinished(StickerBase s) { events.add("zoomed"); }
            public void onStickerFlipped(StickerBase s) { events.add("flipped"); }
            public void onStickerDoubleTapped(StickerBase s) { events.add("doubleTapped"); }
            public void onBackgroundOnClick() { events.add("background"); }
        });
        layout(400, 400);
    }

    /**
     * EXACTLY specs force the size, and the layout starts at the origin. setUp uses 400 by 400;
     * the save test relays out to 400 by 300.
     */
    private void layout(int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private Drawable square(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The event has meta state 0. It is recycled once the view has handled it, and each call
     * builds a new one.
     */
    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    private void tap(float x, float y) {
        time += 1000;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Two 100 px stickers: red centred at (200, 200), blue moved to (320, 200). */
    private DrawableSticker[] twoStickers() {
        DrawableSticker red = new DrawableSticker(square(100, 100, Color.RED));
        DrawableSticker blue = new DrawableSticker(square(100, 100, Color.BLUE));
        view.addSticker(red);
        view.addSticker(blue);
        // The translation is applied after adding, through the sticker's own matrix: the centre
        // moves from 200 to 200 + 120 = 320.
        blue.getMatrix().postTranslate(120, 0);
        // The "added" events are cleared so that each test sees only the events of its own
        // touches.
        events.clear();
        return new DrawableSticker[]{red, blue};
    }

    @Test
    public void aTapSelectsTheStickerUnderTheFingerAndATapOnNothingClicksTheBackground() {
        DrawableSticker[] stickers = twoStickers();
        tap(200, 200);
        assertSame(stickers[0], view.getCurrentSticker());
        tap(320, 200);
        assertSame(stickers[1], view.getCurrentSticker());
        // (20, 20) lies outside both stickers, since red spans 150–250 and blue spans 270–370.
        tap(20, 20);
        assertNull(view.getCurrentSticker());
        assertEquals(Arrays.asList("selected", "selected", "background"), events);
    }

    @Test
    public void aDragMovesTheStickerUnderTheFinger() {
        DrawableSticker red = twoStickers()[0];
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 240, 260);
        touch(MotionEvent.ACTION_UP, 240, 260);
        // The offset of (40, 60) moves red from (150, 150, 250, 250) to (190, 210, 290, 310). A
        // press that moves reports dragged, not selected.
        assertEquals(new RectF(190, 210, 290, 310), red.getMappedBounds());
        assertEquals(Arrays.asList("dragged"), events);
    }

    @Test
    public void theDeleteIconRemovesTheCurrentStickerAndTheFlipIconMirrorsIt() {
        DrawableSticker[] stickers = twoStickers();
        tap(200, 200);
        tap(150, 150); // top-left corner: delete
        assertEquals(1, view.getStickerCount());
        assertSame(stickers[1], view.getSticker(0));
        assertNull(view.getCurrentSticker());

        tap(320, 200);
        tap(370, 150); // top-right corner: flip
        DrawableSticker blue = stickers[1];
        assertTrue(blue.isFlippedHorizontally());
        // The flip mirrors in place: the bounds stay at 270–370, but the local origin (0, 0) now
        // maps to x 370, the right edge.
        assertEquals(new RectF(270, 150, 370, 250), blue.getMappedBounds());
        float[] topLeft = new float[2];
        blue.mapPoints(topLeft, new float[]{0, 0});
        assertEquals(370, topLeft[0], 0.01);
        assertEquals(Arrays.asList("selected", "deleted", "selected", "flipped"), events);
    }

    @Test
    public void pathConfigsMakeOneCellEachOverTheBackgroundAndAGridPhotoFillsItsCell() {
        // The 200×100 background is scaled to the view's width, 400×200, and centred at (200,
        // 200), so it covers (0, 100, 400, 300).
        PointF center = view.setBackgroundImage(new DrawableSticker(square(200, 100, Color.WHITE)));
        assertEquals(new PointF(200, 200), center);
        // Each point is a fraction of the background's mapped area, so splitting at x 0.5 gives a
        // left cell (0, 100, 200, 300) and a right cell (200, 100, 400, 300).
        view.setPathConfigs(Arrays.asList(cell(0, 0, 0.5f, 1), cell(0.5f, 0, 1, 1)));
        Drawable photo = square(50, 50, Color.GREEN);
        view.setGridPhoto(1, photo);

        assertEquals(2, view.getClipStickerCount());
        tap(100, 200);
        // The photo went to cell 1 only, so the left cell shows a different drawable.
        assertNotSame(photo, view.getCurrentClipSticker().getDrawable());
        tap(300, 200);
        PaperShapeSticker cell = view.getCurrentClipSticker();
        assertSame(photo, cell.getDrawable());
        assertEquals(new RectF(200, 100, 400, 300), cell.getShapeBounds());
        // The 50 px photo is scaled until its mapped bounds cover the whole 200×200 cell.
        assertTrue(cell.getMappedBounds().contains(cell.getShapeBounds()));
    }

    @Test
    public void aRestoredOrNewDrawableIsDrawnAtItsOwnSizeAndTheFrameFollows() {
        DrawableSticker photo = new DrawableSticker(square(100, 50, Color.RED));
        photo.replaceDrawable(square(200, 100, Color.BLUE));
        photo.restorePreviousDrawable();
        photo.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        // After the restore, the drawable is drawn at its own 100×50 size, not at the
        // replacement's 200×100.
        assertEquals(new Rect(0, 0, 100, 50), photo.getDrawable().getBounds());

        StickerDrawable framed = new StickerDrawable(square(100, 100, Color.RED));
        framed.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        NinePatchDrawable frame = (NinePatchDrawable) ContextCompat.getDrawable(context, R.drawable.frame_01);
        framed.setFrame(frame);
        framed.setDrawable(square(200, 120, Color.BLUE));
        // Once the 200×120 drawable is set, the frame's bounds follow the new size.
        assertEquals(new Rect(0, 0, 200, 120), frame.getBounds());
    }

    @Test
    public void aNewCellShrinksByTheGapItIsBuiltWith() {
        PaperShapeSticker cell = new PaperShapeSticker(square(10, 10, Color.RED));
        cell.setBoundsScaled(new RectF(0, 0, 200, 200), 0, 0, 20);
        // a gap of 20 takes 10 dp off each side
        assertEquals(200 - 20 * PaperShapeSticker.density, cell.getShapeBounds().width(), 0.5f);
    }

    /**
     * Each config holds two points, top-left and bottom-right, as fractions of the background.
     */
    private static PathConfig cell(float left, float top, float right, float bottom) {
        PathConfig config = new PathConfig();
        config.points = Arrays.asList(new PointF(left, top), new PointF(right, bottom));
        return config;
    }

    @Test
    public void saveToFileWritesTheCompositionWithoutIconsAsAJpegOfTheViewSize() throws Exception {
        layout(400, 300);
        view.addSticker(new DrawableSticker(square(100, 100, Color.BLUE)));
        // On screen the delete icon covers the sticker's top-left corner at (150, 100).
        Bitmap screen = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // (136, 100) lies left of the sticker's edge at x 150, so only the reddish delete icon
        // covers that pixel.
        int icon = screen.getPixel(136, 100);
        assertTrue(Color.red(icon) > 150 && Color.green(icon) < 100);

        File file = File.createTempFile("sticker", ".jpg");
        view.saveToFile(file);
        Bitmap saved;
        try (InputStream in = new FileInputStream(file)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // The decoded JPEG has the view's 400×300 size.
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
        int inside = saved.getPixel(200, 150);
        assertTrue(Color.blue(inside) > 200 && Color.red(inside) < 50);
        int corner = saved.getPixel(136, 100);
        // The same pixel is near white in the file: the icons are left out and the uncovered area
        // comes out near white.
        assertTrue(Color.red(corner) > 230 && Color.green(corner) > 230 && Color.blue(corner) > 230);
    }
}
