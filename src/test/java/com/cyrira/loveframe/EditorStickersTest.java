/*
 * Robolectric tests for the editor's sticker and lovely-face bars, and for the corner icons and
 * image toolbar that act on the selected sticker. Each test starts from EditorTextTest.open(3) and
 * uses its touch helpers, so gestures reach the canvas through dispatchTouchEvent with explicit
 * event times. pack opens a bar from the default toolbar and returns its first tab's grid. pick
 * adds an item and waits for the sticker count to rise, and corners gives the on-canvas points
 * where the tests tap the icons.
 */
package com.cyrira.loveframe;

import static com.cyrira.loveframe.EditorTextTest.drag;
import static com.cyrira.loveframe.EditorTextTest.tap;
import static com.cyrira.loveframe.EditorTextTest.tapButton;
import static com.cyrira.loveframe.EditorTextTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.cyrira.sticker.StickerBase;
import com.cyrira.sticker.StickerView;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stickers and lovely faces from their bars, and what a sticker's icons and toolbar do to it. */
@RunWith(RobolectricTestRunner.class)
public class EditorStickersTest {
    private MainActivity editor;
    /**
     * The editor's sticker view, set for each test in openEditor. Sticker counts, selection and
     * order are all read from it.
     */
    private StickerView canvas;

    @Before
    public void openEditor() throws InterruptedException {
        editor = EditorTextTest.open(3);
        canvas = editor.getStickerView();
    }

    /** The grid of the bar's first pack, after a tap on the toolbar button. */
    private GridView pack(String button, int bar) {
        tapButton(editor, button);
        View toolbar = editor.findViewById(bar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // The first pack's grid is found by its StickerTab0 tag inside the bar. If the tag is
        // missing, the result is null and the caller's next call on it throws.
        return toolbar.findViewWithTag("StickerTab0");
    }

    private void pick(GridView grid, int position) throws InterruptedException {
        // The count is read before the click, so the wait checks for exactly one new sticker,
        // which may arrive after the click has returned.
        int count = canvas.getStickerCount();
        // performItemClick with a null view runs the grid's item listener for that position, as a
        // tap on the item would.
        grid.performItemClick(null, position, position);
        Screens.waitFor(() -> canvas.getStickerCount() == count + 1);
    }

    /** The sticker's corners on the canvas: top-left, top-right, bottom-left, bottom-right. */
    private static float[] corners(StickerBase sticker) {
        // fillCorners gives the sticker's own corners as x, y pairs in 8 floats. mapPoints turns
        // them into canvas coordinates: indices 0-1 are top-left, 2-3 top-right, 4-5 bottom-left
        // and 6-7 bottom-right.
        float[] corners = new float[8];
        float[] source = new float[8];
        sticker.fillCorners(source);
        sticker.mapPoints(corners, source);
        return corners;
    }

    @Test
    public void stickersAndLovelyFacesComeFromTheirListsAndAddMoreUnlocksMore() throws InterruptedException {
        GridView love = pack("Sticker", R.id.stickerToolbar);
        // two of the three Love stickers, between two "add more" tiles
        assertEquals(4, love.getCount());
        // Position 0 is an add-more tile, so position 1 is the first real sticker.
        pick(love, 1);
        assertEquals("file:///android_asset/Shape/btn_addmore.png", love.getItemAtPosition(0));
        // Accepting the add-more offer removes both tiles and shows all three Love stickers. The
        // count therefore goes from 4 (2 stickers and 2 tiles) to 3.
        love.performItemClick(null, 0, 0);
        Screens.dialog(editor).findViewById(R.id.offer_accept).performClick();
        Screens.idle();
        assertEquals(3, love.getCount());
        assertEquals("file:///android_asset/Sticker/Love/Love03.png", love.getItemAtPosition(2));

        GridView faces = pack("Lovely Face", R.id.lovelyFaceToolbar);
        assertEquals(2, faces.getCount());
        // Picking a face adds a second sticker, which joins the Love sticker already on the
        // canvas.
        pick(faces, 0);
        assertEquals(2, canvas.getStickerCount());
    }

    @Test
    public void aStickersIconsAndToolbarFlipRotateRaiseFadeZoomReplaceAndDeleteIt() throws InterruptedException, IOException {
        GridView love = pack("Sticker", R.id.stickerToolbar);
        pick(love, 1);
        StickerBase first = canvas.getCurrentSticker();
        pick(love, 2);
        // the second sticker, over the first, is dragged aside
        long time = SystemClock.uptimeMillis();
        float[] centre = EditorTextTest.centre(first);
        touch(canvas, MotionEvent.ACTION_DOWN, centre[0], centre[1], time);
        // A 60 px move to the right uncovers the first sticker's centre.
        touch(canvas, MotionEvent.ACTION_MOVE, centre[0] + 60, centre[1], time + 50);
        touch(canvas, MotionEvent.ACTION_UP, centre[0] + 60, centre[1], time + 100);
        time += 1000;
        // With the top sticker moved aside, a tap at the first sticker's centre selects it and
        // opens the image toolbar.
        tap(canvas, EditorTextTest.centre(first), time);
        assertSame(first, canvas.getCurrentSticker());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.imageToolbar).getVisibility());

        Screens.tap(editor, R.string.flip_horizontal);
        assertTrue(first.isFlippedHorizontally());
        Screens.tap(editor, R.string.flip_vertical);
        assertTrue(first.isFlippedVertically());
        Screens.tap(editor, R.string.rotate);
        // Rotate turns the sticker a quarter turn. The sign is not checked, so either direction
        // passes within half a degree.
        assertEquals(90f, Math.abs(first.getRotation()), 0.5f);
        Screens.tap(editor, R.string.to_front);
        // To front moves it to index 1, the last of the two stickers.
        assertSame(first, canvas.getSticker(1));
        drag(editor.findViewById(R.id.seekBarOpacity), 120);
        // The opacity bar's value of 120 becomes the sticker's alpha unchanged.
        assertEquals(120, first.getAlpha());

        // the flip icon (top-right corner) flips it back
        float[] c = corners(first);
        // The corners were just recomputed, because the flips and the rotation have moved them.
        tap(canvas, new float[] {c[2], c[3]}, time + 1000);
        assertTrue(!first.isFlippedHorizontally());
        // dragging the zoom icon (bottom-right corner) outwards makes it larger
        c = corners(first);
        // The width is taken from the mapped bounds, the sticker's size on the canvas, so the
        // scaling from the zoom icon shows up in it.
        float width = first.getMappedBounds().width();
        touch(canvas, MotionEvent.ACTION_DOWN, c[6], c[7], time + 2000);
        // Dragging 40 px right and down from the bottom-right corner pulls away from the centre.
        touch(canvas, MotionEvent.ACTION_MOVE, c[6] + 40, c[7] + 40, time + 2100);
        touch(canvas, MotionEvent.ACTION_UP, c[6] + 40, c[7] + 40, time + 2200);
        assertTrue(first.getMappedBounds().width() > width);
        // the photo icon (bottom-left corner) puts a picked photo in its place
        c = corners(first);
        tap(canvas, new float[] {c[4], c[5]}, time + 2500);
        // The picked photo replaces the image inside the same StickerBase. The same object then
        // reports the new width of 8, and the image toolbar stays open.
        Screens.pick(editor, Screens.photo(editor.getCacheDir(), "picked.png"));
        assertEquals(8, first.getWidth());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.imageToolbar).getVisibility());
        // the delete icon (top-left corner) removes it and its toolbar
        c = corners(first);
        tap(canvas, new float[] {c[0], c[1]}, time + 3000);
        // Deleting leaves only the second sticker on the canvas.
        assertEquals(1, canvas.getStickerCount());
        assertNotEquals(View.VISIBLE, editor.findViewById(R.id.imageToolbar).getVisibility());
    }
}
