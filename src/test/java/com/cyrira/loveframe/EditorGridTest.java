/*
 * Checks the layout tools of the photo grid (style 2) and of the art collage and art frame editors
 * (styles 8 and 9) by reading pixels of the rendered composition. Photos come from Screens.photo,
 * and each photo's own top-left colour, read by color, is what a region of the rendering must
 * match. The editor is opened and driven with the helpers imported from EditorBackgroundsTest, so
 * their waits and the tolerance of 3 per colour byte apply here too.
 */
package com.cyrira.loveframe;

import static com.cyrira.loveframe.EditorBackgroundsTest.assertColor;
import static com.cyrira.loveframe.EditorBackgroundsTest.button;
import static com.cyrira.loveframe.EditorBackgroundsTest.open;
import static com.cyrira.loveframe.EditorBackgroundsTest.page;
import static com.cyrira.loveframe.EditorBackgroundsTest.rendered;
import static com.cyrira.loveframe.EditorBackgroundsTest.slide;
import static com.cyrira.loveframe.EditorBackgroundsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The photo grid's toolbar (style 2) and the art collage and art frame toolbars (styles 8, 9). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorGridTest {
    /**
     * Decodes the file again and takes pixel (0, 0) as the photo's colour; decodeFile gives null
     * for an unreadable file, and the call then throws a NullPointerException.
     */
    static int color(File photo) {
        return BitmapFactory.decodeFile(photo.getPath()).getPixel(0, 0);
    }

    /**
     * Two photos on a grid: layout, aspect ratio, corner radius, spacing and stroke are each set
     * from a toolbar page and checked on the canvas.
     */
    @Test
    public void gridToolbarChangesLayoutRatioCornersSpacingAndStroke() throws Exception {
        File a = Screens.photo(RuntimeEnvironment.getApplication().getCacheDir(), "a.png"), b = Screens.photo(RuntimeEnvironment.getApplication().getCacheDir(), "b.png");
        MainActivity editor = open(2, 0, "SelectedImages", new String[] {a.getPath(), b.getPath()});
        StickerView canvas = editor.getStickerView();
        // At first the photos lie side by side: a a quarter across, b three quarters across, both
        // at mid height.
        assertColor(color(a), rendered(canvas, .25f, .5f));
        assertColor(color(b), rendered(canvas, .75f, .5f));
        ViewGroup layouts = page(editor.findViewById(R.id.gridToolbar), 0).findViewById(R.id.filterLinear);
        assertEquals(2, layouts.getChildCount());
        // The second layout stacks them, so a moves to the top quarter and b to the bottom
        // quarter.
        layouts.getChildAt(1).performClick();
        assertColor(color(a), rendered(canvas, .5f, .25f));
        assertColor(color(b), rendered(canvas, .5f, .75f));

        ViewGroup ratios = page(editor.findViewById(R.id.gridToolbar), 1).findViewById(R.id.filterLinear);
        // Child 10 of the ratio list is the one the next assertion expects to be 16:9, taken from
        // the background's width over height within .01.
        ratios.getChildAt(10).performClick();
        assertEquals(16 / 9f, (float) canvas.getBackgroundSticker().getWidth() / canvas.getBackgroundSticker().getHeight(), .01f);

        View format = page(editor.findViewById(R.id.gridToolbar), 2);
        // Half the bar gives a corner radius of .5 within .05, so the radius runs from 0 to 1
        // across the bar.
        slide(format.findViewById(R.id.seekBarRoundedCorner), .5f);
        assertEquals(.5f, canvas.getPhotoGridCornerRadius(), .05f);
        // A quarter of the spacing bar gives a distance of .25 in the same way.
        slide(format.findViewById(R.id.seekBarScale), .25f);
        assertEquals(.25f, canvas.getPhotoGridDistance(), .05f);

        // Pixel (20, 150) of the rendering lies inside photo a before any stroke is drawn.
        assertColor(color(a), canvas.renderBitmap().getPixel(20, 150));
        View stroke = page(editor.findViewById(R.id.gridToolbar), 3);
        RecyclerView colors = stroke.findViewById(R.id.recyclerView);
        // The colour at position 2 is the one the last assertion expects to be black; it is picked
        // before the width is set.
        colors.findViewHolderForAdapterPosition(2).itemView.performClick();
        slide(stroke.findViewById(R.id.seekBarStroke), 1);
        // A full bar gives width 1, and the stroke then covers pixel (20, 150).
        assertEquals(1, canvas.getGridStrokeWidth(), .05f);
        assertColor(Color.BLACK, canvas.renderBitmap().getPixel(20, 150));
    }

    /**
     * Nine photos fill a grid; deleting the first leaves eight, laid out again, and the Add button
     * is shown.
     */
    @Test
    public void deletingACellLaysTheRestOutAsTheGridForOneFewerAndBringsAddBack() throws Exception {
        String[] photos = new String[9];
        // (char) ('a' + i) gives 'a' for 0 through 'i' for 8, so photos[1] is b.png and photos[8]
        // is i.png.
        for (int i = 0; i < 9; i++) photos[i] = Screens.photo(RuntimeEnvironment.getApplication().getCacheDir(), (char) ('a' + i) + ".png").getPath();
        MainActivity editor = open(2, 0, "SelectedImages", photos);
        StickerView canvas = editor.getStickerView();
        RectF area = canvas.getBackgroundSticker().getMappedBounds();
        // A point at one sixth of the width and height is the centre of the top-left cell of a
        // three by three layout, so this tap selects photo a.
        EditorTextTest.tap(canvas, new float[] {area.left + area.width() / 6, area.top + area.height() / 6}, 1000);
        RectF cell = canvas.getCurrentClipSticker().getShapeBounds();
        // The delete icon sits at the top-left corner of the selected cell's shape bounds.
        EditorTextTest.tap(canvas, new float[] {cell.left, cell.top}, 3000); // the delete icon
        // Grid/8: b in the top-left third, i in the bottom row's right half
        assertEquals(8, canvas.getClipStickerCount());
        assertColor(color(new File(photos[1])), rendered(canvas, .15f, .15f));
        assertColor(color(new File(photos[8])), rendered(canvas, .6f, .9f));
        // With eight cells there is room again, so Add is visible.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.defaultToolbar).findViewWithTag("Add").getVisibility());
    }

    /**
     * An art collage (style 8) with two photos: a new layout shows a photo in the corner, and a
     * mask shadow darkens the fill at the edge. Then an art frame editor (style 9) changes frames
     * and accepts an offer.
     */
    @Test
    public void artCollageAndArtFrameLayoutsAndMaskShadow() throws Exception {
        File a = Screens.photo(RuntimeEnvironment.getApplication().getCacheDir(), "a.png"), b = Screens.photo(RuntimeEnvironment.getApplication().getCacheDir(), "b.png");
        MainActivity editor = open(8, 0, "CategoryName", "Art Collage", "SelectedImages", new String[] {a.getPath(), b.getPath()});
        StickerView canvas = editor.getStickerView();
        // The fill colour is read at (.1, .1) before the layout changes, since that spot falls
        // inside the rounded square afterwards.
        int fill = rendered(canvas, .1f, .1f);
        assertColor(color(a), rendered(canvas, .25f, .5f));
        button(editor, "Grid", R.id.artgridToolbar);
        // ArtCollage2_1, a circle, then ArtCollage2_2, a rounded square: its corner shows the photo
        assertEquals(2, tap(page(editor.findViewById(R.id.artgridToolbar), 0), 1));
        assertColor(color(a), rendered(canvas, .1f, .1f));
        assertColor(color(b), rendered(canvas, .75f, .5f));
        // the rounded square's shadow darkens the fill along its edge, and goes with the switch
        assertTrue(Color.red(rendered(canvas, .02f, .5f)) < Color.red(fill) - 20);
        // Switching the shadow on and then off leaves none, so the edge pixel is the fill again.
        View shadow = page(editor.findViewById(R.id.artgridToolbar), 1);
        ((CompoundButton) shadow.findViewById(R.id.switchShadow)).setChecked(true);
        ((CompoundButton) shadow.findViewById(R.id.switchShadow)).setChecked(false);
        assertColor(fill, rendered(canvas, .02f, .5f));
        // Moving the shadow bar to its end sets the mask shadow percent to 1 within .05 and
        // darkens the edge again, even though the switch was last turned off.
        slide(shadow.findViewById(R.id.seekBarShadow), 1);
        assertEquals(1, canvas.getPaintMaskShadowPercent(), .05f);
        assertTrue(Color.red(rendered(canvas, .02f, .5f)) < Color.red(fill) - 20);

        // Style 9 puts the art frame list on artgridToolbar's first page without pressing Grid.
        MainActivity frame = open(9, 0, "Folder", "SingleArtFrame", "CategoryName", "Single Art Frame", "SelectedImages", new String[] {EditorBackgroundsTest.ASSET + "SingleArtFrame/Large/SingleArtFrame01.png"});
        View frames = page(frame.findViewById(R.id.artgridToolbar), 0);
        // The first rendering is kept to show that position 2 puts a different frame on the
        // canvas.
        Bitmap frame01 = frame.getStickerView().renderBitmap();
        assertEquals(4, tap(frames, 2));
        assertFalse(frame01.sameAs(frame.getStickerView().renderBitmap()));
        // Position 0 brings up the offer; once accepted, the list is one item shorter, at three.
        tap(frames, 0);
        EditorBackgroundsTest.offer(frame, R.id.offer_accept);
        assertEquals(3, ((RecyclerView) frames.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
