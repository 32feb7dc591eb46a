/*
 * Exercises the photo tools of MainActivity under Robolectric with GPUImage replaced by
 * ShadowGPUImage. It covers photo stickers and their tab bars, frame and grid cells, filter,
 * effect, blur, crop, blend, and loading a photo by MediaStore id. Every editor starts from a
 * striped photo written to the cache, and other photos come from the same writer in other colours.
 * Tests press default-toolbar buttons by tag, switch IconTextSmartTab tabs, move seek bars by a
 * touch or a key press, and tap list items after forcing a layout. Results are read from sticker
 * properties, centre pixels of drawables, or whole renderings compared with sameAs.
 */
package com.cyrira.loveframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.image.BitmapLoadUtils;
import app.image.BitmapUtils;
import app.sticker.StickerDrawable;

import com.cyrira.components.IconTextSmartTab;
import com.cyrira.components.ShadowGPUImage;
import com.cyrira.sticker.StickerBase;
import com.cyrira.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/** The photo jobs of the editor: photo stickers, cells, their toolbars, filter, effect, blur, crop, blend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGPUImage.class)
public class EditorPhotosTest {
    /**
     * The application context, used for the cache directory, system services and the content
     * resolver.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The default photo, blue and white stripes, written anew before each test and put into every
     * editor's SelectedImages by open.
     */
    private File photo;

    @Before
    public void setUp() throws IOException {
        photo = photo("a.png", Color.BLUE);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in the high 16 bits and the minor in the low 16,
        // so 0x20000 reports OpenGL ES 2.0 through ActivityManager's device configuration.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
    }

    /** A 120 x 90 photo in stripes of the colour and white, so that a blur shows. */
    private File photo(String name, int color) throws IOException {
        File file = new File(context.getCacheDir(), name);
        // Stripes are 10 pixels wide: x / 10 % 2 is 0 for columns 0 to 9, 20 to 29 and so on,
        // which take the colour, and 1 for the white ones between, twelve stripes across.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 90; y++) bitmap.setPixel(x, y, x / 10 % 2 == 0 ? color : Color.WHITE);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the stripes read back exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The editor as the screens start it, after its first layout and first toolbar. */
    private MainActivity open(int style, int extraSetting, Object... extras) {
        // Unlike the open in EditorBackgroundsTest, this one always puts the default photo in
        // SelectedImages; a later putExtra with the same key replaces it.
        Intent intent = new Intent(context, MainActivity.class).putExtra("PhotoStyle", style).putExtra("ExtraSetting", extraSetting)
                .putExtra("SelectedImages", new String[] {photo.getPath()});
        for (int i = 0; i < extras.length; i += 2) {
            // A single String for SelectedImages is wrapped into a one-item array, so that extra
            // stays a String[] like the default one.
            if (extras[i + 1] instanceof String[]) intent.putExtra((String) extras[i], (String[]) extras[i + 1]);
            else if (extras[i].equals("SelectedImages")) intent.putExtra("SelectedImages", new String[] {(String) extras[i + 1]});
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs two seconds of the main looper's simulated clock and every task due by then; there
        // is no Screens.settle call here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return editor;
    }

    private static void press(MainActivity editor, String button) {
        View view = editor.findViewById(R.id.defaultToolbar).findViewWithTag(button);
        // A missing tag fails with the button's name as the message instead of a
        // NullPointerException.
        assertNotNull(button, view);
        view.performClick();
        Screens.idle();
    }

    /** Opens tab i of a tab bar and returns its page's view. */
    private static <T extends View> T tab(MainActivity editor, int bar, int i, int pageId) {
        IconTextSmartTab tabs = editor.findViewById(bar);
        // The tab is clicked and the looper run before the search, so the page's views exist when
        // it is made.
        tabs.getTabViews().getTabAt(i).performClick();
        Screens.idle();
        // findViewById gives the first match anywhere in the pager's tree, so pageId should be
        // found on page i alone among the loaded pages.
        T page = tabs.getViewPager().findViewById(pageId);
        assertNotNull("tab " + i, page);
        return page;
    }

    private static void drag(SeekBar bar) {
        // One DPAD_RIGHT press raises the progress by the bar's key increment and reports it as
        // from the user; in the blend test that step takes the progress from 55 to 56.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    private static void tapItem(View list, int position) {
        RecyclerView recycler = list instanceof RecyclerView ? (RecyclerView) list : list.findViewById(R.id.recyclerView);
        // A forced measure and layout at 2000 by 200 pixels make the list bind its holders even if
        // the toolbar was never laid out, so the position's holder exists.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 2000, 200);
        View item = recycler.findViewHolderForAdapterPosition(position).itemView;
        while (!item.isClickable() && item instanceof ViewGroup) item = ((ViewGroup) item).getChildAt(0);
        // The click goes to the first clickable view on the first-child path down from the item's
        // root, or to the leaf that path ends on.
        item.performClick();
        Screens.idle();
    }

    /**
     * Event time in milliseconds shared by the touches of one test; it starts at 1000 and each
     * touch moves it on by 1000.
     */
    private long time = 1000;

    /** A finger down and up at the point of the view. */
    private void touch(View view, float x, float y) {
        // So the first touch uses 2000 and the next 3000; the down and up of one touch carry the
        // same time.
        time += 1000;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
            // Each event is recycled once dispatched, so a view must not keep a reference to it.
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        Screens.idle();
    }

    /** Slides a bar to the fraction of its length, as a finger does. */
    private void slide(SeekBar bar, float fraction) {
        // Same track arithmetic as the slide in EditorBackgroundsTest, but here down and up come
        // from touch with one shared time.
        touch(bar, bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()), bar.getHeight() / 2f);
    }

    private static int pixel(Drawable drawable) {
        // The drawable is turned into a bitmap and its centre read; for a 120 x 90 bitmap that is
        // pixel (60, 45).
        Bitmap bitmap = BitmapUtils.toBitmap(drawable);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The alpha of the sticker drawn alone, at the fraction of its own size. */
    private static int alphaAt(StickerBase sticker, float x, float y) {
        // The bitmap has the sticker's own size, so the result reflects the sticker's own pixels,
        // not the canvas.
        Bitmap bitmap = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix undo = new Matrix();
        // Concatenating the inverse of the sticker's matrix cancels the placement its draw
        // applies, so the sticker lands at the bitmap's origin; a matrix that cannot be inverted
        // leaves undo as identity.
        sticker.getMatrix().invert(undo);
        canvas.concat(undo);
        sticker.draw(canvas);
        // Same fraction-to-pixel scaling as elsewhere: .5 of a width of 200 reads column 99.
        return Color.alpha(bitmap.getPixel((int) (x * (bitmap.getWidth() - 1)), (int) (y * (bitmap.getHeight() - 1))));
    }

    /**
     * Style 3 opens the plain editor. Photo adds the picked image as a StickerDrawable and brings
     * up the sticker toolbar, whose tabs 0 to 5 are each used in turn.
     */
    @Test
    public void photoAddsAStickerWhoseSixTabsEditIt() throws IOException {
        MainActivity editor = open(3, 0);
        StickerView canvas = editor.getStickerView();
        press(editor, "Photo");
        Screens.pick(editor, photo("b.png", Color.GREEN));
        StickerBase sticker = canvas.getCurrentSticker();
        assertTrue(sticker instanceof StickerDrawable);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.userStickerToolbar).getVisibility());
        StickerDrawable photoSticker = (StickerDrawable) sticker;

        slide(tab(editor, R.id.userStickerToolbar, 0, R.id.stickerSettingViewId).findViewWithTag("opacity"), 0.5f);
        // Half the opacity bar gives alpha 127.5, checked as 128 within 3.
        assertEquals(128, photoSticker.getAlpha(), 3);

        ViewGroup shapes = tab(editor, R.id.userStickerToolbar, 1, R.id.shapeSettingViewId).findViewWithTag("shape_group");
        // The last child of the shape group gives shape type 100.
        shapes.getChildAt(shapes.getChildCount() - 1).performClick();
        assertEquals(100, photoSticker.getShapeType());

        // One key step on the stroke bar is enough for a width above zero.
        drag(tab(editor, R.id.userStickerToolbar, 2, R.id.strokeSettingViewId).findViewById(R.id.seekBarStroke));
        assertTrue(photoSticker.getStrokeWidth() > 0);

        int before = pixel(photoSticker.getDrawable());
        // Item 2 of the filter list changes the centre pixel of the sticker's own drawable.
        tapItem(tab(editor, R.id.userStickerToolbar, 3, R.id.frameComboFilterId).findViewById(R.id.comboFilterTabId), 2);
        assertNotEquals(before, pixel(photoSticker.getDrawable()));

        Bitmap unframed = canvas.renderBitmap();
        // Border item 1 only has to change the rendering somewhere; no single pixel is checked.
        tapItem(tab(editor, R.id.userStickerToolbar, 4, R.id.frameBorderViewId), 1);
        assertFalse(unframed.sameAs(canvas.renderBitmap()));

        drag(tab(editor, R.id.userStickerToolbar, 5, R.id.shadowSettingViewId).findViewById(R.id.seekBarShadow));
        // One key step on the shadow bar takes the glow radius above zero.
        assertTrue(photoSticker.getGlowRadius() > 0);
    }

    /**
     * Style 6 with extra setting 13 and a MASK_INDEX asset gives an art scrapbook whose new photo
     * sticker is cut to the mask. Its tab bar has settings at 0, shape at 1, shadow at 2 and
     * filter at 3.
     */
    @Test
    public void artScrapbookPhotoTakesItsShapeAndShadowFromItsTabs() throws IOException, InterruptedException {
        MainActivity editor = open(6, 13, "MASK_INDEX", "file:///android_asset/ArtScrapbook/Large/ScrapLove.png");
        StickerView canvas = editor.getStickerView();
        press(editor, "Photo");
        Screens.pick(editor, photo("b.png", Color.GREEN));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.artUserStickerToolbar).getVisibility());
        // the photo shows in the mask's shape, and not around it
        assertEquals(255, alphaAt(canvas.getCurrentSticker(), .5f, .5f));
        assertEquals(0, alphaAt(canvas.getCurrentSticker(), .05f, .05f));

        Bitmap love = canvas.renderBitmap();
        tapItem(tab(editor, R.id.artUserStickerToolbar, 1, R.id.shapeSettingViewId), 1);
        // The second rendering is taken only once it differs from the first, after Screens.waitFor
        // returns.
        Screens.waitFor(() -> !love.sameAs(canvas.renderBitmap()));
        Bitmap heart = canvas.renderBitmap();

        // On tab 2 the shadow bar itself carries the page id, so the bar is what tab returns.
        slide(tab(editor, R.id.artUserStickerToolbar, 2, R.id.seekBarShadow), 1f);
        assertFalse(heart.sameAs(canvas.renderBitmap()));

        StickerBase sticker = canvas.getCurrentSticker();
        slide(tab(editor, R.id.artUserStickerToolbar, 0, R.id.stickerSettingViewId).findViewWithTag("opacity"), 0.5f);
        assertEquals(128, sticker.getAlpha(), 3);
        int before = pixel(sticker.getDrawable());
        tapItem(tab(editor, R.id.artUserStickerToolbar, 3, R.id.frameComboFilterId).findViewById(R.id.comboFilterTabId), 2);
        assertNotEquals(before, pixel(sticker.getDrawable()));
    }

    /**
     * Style 0 with a LoveFrame asset builds a frame with one cell. Tapping the cell selects it,
     * and the photo icon at the bottom-left of its shape leads to the pick.
     */
    @Test
    public void framePhotoIconFillsTheTappedCell() throws IOException {
        MainActivity editor = open(0, 0, "Folder", "LoveFrame", "SelectedImages", "file:///android_asset/LoveFrame/Large/LoveFrame01.png");
        StickerView canvas = editor.getStickerView();
        assertEquals(1, canvas.getClipStickerCount());
        // The bounds are copied into a new RectF, and their centre is the point that selects the
        // cell.
        RectF cell = new RectF(canvas.getBackgroundSticker().getMappedBounds());
        touch(canvas, cell.centerX(), cell.centerY());
        RectF shape = canvas.getCurrentClipSticker().getShapeBounds();
        Bitmap empty = canvas.renderBitmap();
        touch(canvas, shape.left, shape.bottom); // the photo icon
        Screens.pick(editor, photo("b.png", Color.GREEN));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frameActionToolbar).getVisibility());
        Bitmap filled = canvas.renderBitmap();
        assertFalse(empty.sameAs(filled));

        // This bar is found by the id seekBarOpacity, while the sticker toolbars find theirs by
        // the opacity tag.
        slide(tab(editor, R.id.frameActionToolbar, 0, R.id.stickerSettingViewId).findViewById(R.id.seekBarOpacity), 0.5f);
        assertEquals(128, canvas.getCurrentClipSticker().getAlpha(), 3);
        Bitmap faded = canvas.renderBitmap();
        // The pager is taken before the tab switch, and the filter list is searched in it
        // afterwards.
        View filter = ((IconTextSmartTab) editor.findViewById(R.id.frameActionToolbar)).getViewPager();
        tab(editor, R.id.frameActionToolbar, 1, R.id.comboFilterTabId);
        tapItem(filter.findViewById(R.id.comboFilterTabId), 2);
        // faded is taken after the opacity change, so the difference comes from the filter alone.
        assertFalse(faded.sameAs(canvas.renderBitmap()));
    }

    /**
     * Add on a two-photo grid makes a third cell from the pick and opens the frame action toolbar,
     * whose shadow tab 2 and shape tab 3 each change the rendering. An art collage takes Add
     * twice, up to four cells, and then hides the button.
     */
    @Test
    public void addMakesOneMoreCellInGridAndArtCollage() throws IOException {
        String a = photo.getPath(), b = photo("b.png", Color.RED).getPath();
        MainActivity grid = open(2, 0, "SelectedImages", new String[] {a, b});
        StickerView canvas = grid.getStickerView();
        press(grid, "Add");
        Screens.pick(grid, photo("c.png", Color.GREEN));
        assertEquals(3, canvas.getClipStickerCount());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.frameActionToolbar).getVisibility());
        Bitmap plain = canvas.renderBitmap();
        slide(tab(grid, R.id.frameActionToolbar, 2, R.id.shadowSettingViewId).findViewById(R.id.seekBarShadow), 1f);
        Bitmap shadowed = canvas.renderBitmap();
        assertFalse(plain.sameAs(shadowed));
        ViewGroup shapes = tab(grid, R.id.frameActionToolbar, 3, R.id.shapeSettingViewId).findViewWithTag("shape_group");
        shapes.getChildAt(shapes.getChildCount() - 1).performClick();
        assertFalse(shadowed.sameAs(canvas.renderBitmap()));

        MainActivity collage = open(8, 0, "CategoryName", "Art Collage", "SelectedImages", new String[] {a, b});
        press(collage, "Add");
        Screens.pick(collage, photo("c.png", Color.GREEN));
        assertEquals(3, collage.getStickerView().getClipStickerCount());
        assertEquals(View.VISIBLE, collage.findViewById(R.id.frameActionToolbar).getVisibility());
        press(collage, "Add");
        Screens.pick(collage, photo("d.png", Color.YELLOW));
        assertEquals(4, collage.getStickerView().getClipStickerCount());
        assertEquals(View.GONE, collage.findViewById(R.id.defaultToolbar).findViewWithTag("Add").getVisibility()); // the most an art collage holds
    }

    /**
     * Filter item 2 recolours the background's centre pixel, and close brings it back.
     */
    @Test
    public void filterRecoloursTheBackgroundAndCloseBringsItBack() {
        MainActivity editor = open(3, 0);
        StickerView canvas = editor.getStickerView();
        int original = pixel(canvas.getBackgroundSticker().getDrawable());
        press(editor, "Filter");
        View filters = editor.findViewById(R.id.filterToolbar);
        tapItem(filters.findViewById(R.id.comboFilterTabId), 2);
        assertNotEquals(original, pixel(canvas.getBackgroundSticker().getDrawable()));
        filters.findViewWithTag("close").performClick();
        Screens.idle();
        // These are ints compared with no tolerance, so the original pixel must return exactly.
        assertEquals(original, pixel(canvas.getBackgroundSticker().getDrawable()));
    }

    @Test
    public void effectLaysItsOverlayOnTheCanvas() throws InterruptedException {
        MainActivity editor = open(3, 0);
        StickerView canvas = editor.getStickerView();
        Bitmap before = canvas.renderBitmap();
        press(editor, "Effect");
        tapItem(editor.findViewById(R.id.effectToolbar), 1);
        // The test waits until getEffectSticker is not null before comparing renderings.
        Screens.waitFor(() -> canvas.getEffectSticker() != null);
        assertFalse(before.sameAs(canvas.renderBitmap()));
    }

    @Test
    public void blurTabsShapeTheNewBackgroundAndCascadeRepeatsThePhoto() {
        MainActivity editor = open(3, 0);
        StickerView canvas = editor.getStickerView();
        press(editor, "Blur");
        View blur = editor.findViewById(R.id.blurToolbar);
        assertEquals(View.VISIBLE, blur.getVisibility());
        // Tab 1 of the blur tab bar holds the ratio list; the view found by its 16:9 label is
        // clicked through its parent.
        ViewGroup ratios = tab(editor, R.id.blurTab, 1, R.id.filterLinear);
        ((View) Screens.find(ratios, "16:9").getParent()).performClick();
        StickerView blurCanvas = blur.findViewById(R.id.blurImageView);
        Bitmap square = blurCanvas.renderBitmap();
        // The shape in tab 2 and the stroke in tab 3 are each checked against the rendering just
        // before them.
        ViewGroup shapes = tab(editor, R.id.blurTab, 2, R.id.shapeSettingViewId).findViewWithTag("shape_group");
        shapes.getChildAt(shapes.getChildCount() - 1).performClick();
        Bitmap oval = blurCanvas.renderBitmap();
        assertFalse(square.sameAs(oval));
        drag(tab(editor, R.id.blurTab, 3, R.id.strokeSettingViewId).findViewById(R.id.seekBarStroke));
        assertFalse(oval.sameAs(blurCanvas.renderBitmap()));
        // After Apply the main background has the 16:9 ratio within .02, and the blur toolbar is
        // no longer visible.
        blur.findViewWithTag("onApplyClick").performClick();
        Screens.idle();
        assertEquals(16 / 9f, (float) canvas.getBackgroundSticker().getWidth() / canvas.getBackgroundSticker().getHeight(), 0.02f);
        assertNotEquals(View.VISIBLE, blur.getVisibility());

        // Extra settings 6 and 14 open the blur toolbar at once, with the cascade row shown on tab
        // 0; a full cascade bar changes the rendering.
        for (int mode : new int[] {6, 14}) { // cascades of the photo, the second in a heart
            MainActivity cascade = open(3, mode);
            View cascadeBlur = cascade.findViewById(R.id.blurToolbar);
            assertEquals(View.VISIBLE, cascadeBlur.getVisibility());
            StickerView cascadeCanvas = cascadeBlur.findViewById(R.id.blurImageView);
            Bitmap five = cascadeCanvas.renderBitmap();
            View format = tab(cascade, R.id.blurTab, 0, R.id.lnCascade);
            assertEquals(View.VISIBLE, format.getVisibility());
            slide(format.findViewById(R.id.seekBarCascade), 1f);
            assertFalse(five.sameAs(cascadeCanvas.renderBitmap()));
        }
    }

    @Test
    public void cropCutsTheRatioAndStyleFiveGoesOnToLovelyFaces() {
        MainActivity editor = open(3, 0);
        StickerView canvas = editor.getStickerView();
        press(editor, "Crop");
        // Child 11 of the crop layout is the choice the later ratio check expects to be 16:9,
        // within .03.
        View crop = editor.findViewById(R.id.cropToolbar);
        ((ViewGroup) crop.findViewById(R.id.cropLayout)).getChildAt(11).performClick(); // 16:9
        Screens.idle();
        crop.findViewWithTag("onApplyClick").performClick();
        Screens.idle();
        assertEquals(16 / 9f, (float) canvas.getBackgroundSticker().getWidth() / canvas.getBackgroundSticker().getHeight(), 0.03f);
        // The same crop toolbar view serves the second crop, now in the oval shape, after which
        // the corner pixel is fully transparent.
        press(editor, "Crop");
        crop.findViewWithTag("setOvalShapeClick").performClick();
        Screens.idle();
        crop.findViewWithTag("onApplyClick").performClick();
        Screens.idle();
        Bitmap oval = BitmapUtils.toBitmap(canvas.getBackgroundSticker().getDrawable());
        assertEquals(0, Color.alpha(oval.getPixel(0, 0)));

        // Style 5 opens with the crop toolbar already shown, and closing it leads to the lovely
        // face toolbar.
        MainActivity lovely = open(5, 0);
        View startCrop = lovely.findViewById(R.id.cropToolbar);
        assertEquals(View.VISIBLE, startCrop.getVisibility());
        startCrop.findViewWithTag("onCloseClick").performClick();
        Screens.idle();
        assertNotEquals(View.VISIBLE, startCrop.getVisibility());
        assertEquals(View.VISIBLE, lovely.findViewById(R.id.lovelyFaceToolbar).getVisibility());
        // The first back hides the lovely face toolbar; the second, with no bar open, shows the
        // press_again_to_exit toast.
        Screens.back(lovely);
        assertNotEquals(View.VISIBLE, lovely.findViewById(R.id.lovelyFaceToolbar).getVisibility());
        Screens.back(lovely); // nothing open: the default bar is current again
        assertNotEquals(View.VISIBLE, startCrop.getVisibility());
        assertEquals(lovely.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Style 11 places the default photo faded. Touching its centre opens the blend toolbar, whose
     * alpha bar runs inverted: progress is 255 minus alpha.
     */
    @Test
    public void blendBarShowsTheFadedPhotosOpacityAndDeletingItClosesTheBar() {
        MainActivity editor = open(11, 0, "Folder", "FreeStyleBg", "CategoryName", "Scrapbook");
        StickerView canvas = editor.getStickerView();
        StickerBase faded = canvas.getCurrentSticker();
        touch(canvas, faded.getMappedBounds().centerX(), faded.getMappedBounds().centerY());
        View blend = editor.findViewById(R.id.blendToolbar);
        assertEquals(View.VISIBLE, blend.getVisibility());
        SeekBar alpha = blend.findViewById(R.id.seekBarAlpha);
        // 255 - 200 = 55, so the photo starts at alpha 200.
        assertEquals(255 - 200, alpha.getProgress());
        drag(alpha);
        assertEquals(255 - alpha.getProgress(), faded.getAlpha());
        // One key step takes the progress to 56 and the alpha to 255 - 56 = 199.
        assertEquals(199, faded.getAlpha());

        RectF bounds = faded.getMappedBounds();
        // The top-left of the mapped bounds holds the delete icon; deleting the only sticker
        // empties the canvas and closes the bar.
        touch(canvas, bounds.left, bounds.top); // the delete icon
        assertEquals(0, canvas.getStickerCount());
        assertNotEquals(View.VISIBLE, blend.getVisibility());
    }

    @Test
    public void aPhotoKnownByItsMediaStoreIdIsTurnedAsItsExifSays() throws IOException {
        File file = photo("turned.png", Color.BLUE);
        ExifInterface exif = new ExifInterface(file.getPath());
        // EXIF orientation 6 means the image must be turned 90 degrees clockwise to show upright.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        byte[] bytes = Files.readAllBytes(file.toPath());
        // The saved bytes, EXIF included, are registered on the content resolver's shadow under
        // the MediaStore images URI ending in 42.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), () -> new ByteArrayInputStream(bytes));
        // The photo is asked for by its bare id, 42, with a 500 by 500 limit larger than either
        // side, and the assertions expect the 120 x 90 stripes back as 90 x 120.
        Bitmap photo = BitmapLoadUtils.loadSampledBitmap(context, "42", 500, 500);
        assertEquals(90, photo.getWidth());
        assertEquals(120, photo.getHeight());
    }
}
