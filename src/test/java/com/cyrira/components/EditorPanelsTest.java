/*
 * Drives the editor panels on a real activity under Robolectric and checks what they hand back.
 * Each panel is placed as the activity's content, laid out by idling the main looper, and then
 * operated by clicks and key presses. The filter tests read results from a small Editor double.
 * The crop test reads a listener, and the settings tests read handlers that store each value they
 * receive in an array. setUp must report OpenGL ES 2.0 before any panel builds a GPUImage.
 */
package com.cyrira.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.entity.BitmapListener;
import com.cyrira.entity.ShapeAdjuster;
import com.cyrira.entity.ImageEditor;
import com.cyrira.entity.SliderListener;
import com.cyrira.loveframe.BaseActivity;
import com.cyrira.loveframe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Native graphics mode gives bitmaps real pixel storage, so getPixel sees drawn colours, and the
 * GPUImage shadow filters without OpenGL.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGPUImage.class)
public class EditorPanelsTest {
    private BaseActivity activity;

    /** An editor like the screens': it filters its thumbnail and reset brings the photo back. */
    static class Editor implements ImageEditor {
        /**
         * shown holds the last bitmap passed to saveBitmap and filterName its name; reset points
         * both back to the unfiltered photo.
         */
        final Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Bitmap shown = photo;
        String filterName;

        Editor() {
            // A single flat colour means any filter's change shows up at any one pixel.
            photo.eraseColor(Color.rgb(200, 120, 60));
        }

        @Override public void saveBitmap(Bitmap bitmap, String name) { shown = bitmap; filterName = name; }
        @Override public Bitmap getBitmap() { return photo; }
        @Override public Bitmap getThumbnail() { return photo; }
        @Override public void reset() { shown = photo; filterName = null; }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // GPUImage checks the device's reqGlEsVersion, in which 0x20000 encodes major version 2 in
        // the high 16 bits; without it, building a filter fails.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
    }

    private <T extends View> T show(T view) {
        // Idling the main looper lets layout and posted work run, so the RecyclerView has created
        // its view holders before a test looks them up.
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private View filterTile(ComboFilter combo, int position) {
        RecyclerView list = combo.findViewById(R.id.comboFilterTabId).findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // so this works only after show.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private ComboFilter showComboFilter(Editor editor) {
        ComboFilter combo = new ComboFilter(activity);
        combo.setHandler(editor);
        return show(combo);
    }

    @Test
    public void comboFilterChangesTheBitmapAndNormalRestoresIt() {
        Editor editor = new Editor();
        ComboFilter combo = showComboFilter(editor);

        // Position 2 is expected to be Amaro; the pixel comparison proves the bitmap given to
        // saveBitmap was really filtered, not only renamed.
        combo.refreshFilter(2);
        assertEquals("Amaro", editor.filterName);
        assertNotEquals(editor.photo.getPixel(5, 5), editor.shown.getPixel(5, 5));

        // The first tile resets the editor, so shown is the very same photo object again.
        filterTile(combo, 0).findViewById(R.id.image_main).performClick();
        assertEquals(editor.photo, editor.shown);
    }

    @Test
    public void lockedFilterStaysLockedUntilItsOfferIsAccepted() {
        Editor editor = new Editor();
        ComboFilter combo = showComboFilter(editor);
        View hudson = filterTile(combo, 1);
        // Tile 1 starts locked, so a tap opens the offer instead of applying the filter.
        assertEquals(View.VISIBLE, hudson.findViewById(R.id.image_lock).getVisibility());

        hudson.findViewById(R.id.image_main).performClick();
        activity.findViewById(R.id.offer_cancel).performClick();
        // Running the main looper a second ahead lets delayed work from the cancel finish before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, hudson.findViewById(R.id.image_lock).getVisibility());
        assertEquals(editor.photo, editor.shown);

        hudson.findViewById(R.id.image_main).performClick();
        activity.findViewById(R.id.offer_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, hudson.findViewById(R.id.image_lock).getVisibility());
        assertEquals("Hudson", editor.filterName);
        // The unlock is kept in the app settings under the plain key UnlockHudson, so it outlasts
        // this panel.
        assertTrue(activity.getSettings().getBoolean("UnlockHudson"));
    }

    @Test
    public void cropPanelCutsTheChosenRatioAndAnOvalLeavesTheCornersClear() {
        CropImageCtrlView crop = show(new CropImageCtrlView(activity));
        // A 4:3 blue photo: a 16:9 crop is wider, so it trims height only, and every pixel of a
        // rectangular result still comes from the photo.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // A one-element array lets the anonymous listener hand the bitmap back to the test method.
        final Bitmap[] result = new Bitmap[1];
        crop.setImage(photo, new BitmapListener() {
            @Override public void onStart() { }
            @Override public void onBitmapReady(Bitmap bitmap) { result[0] = bitmap; }
        });
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout ratios = crop.findViewById(R.id.cropLayout);
        ratios.getChildAt(11).performClick(); // 16:9
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewWithTag("onApplyClick").performClick();
        // The aspect must be within 0.03 of 16/9, about 1.778, leaving room for rounding the pixel
        // size.
        assertEquals(16 / 9f, (float) result[0].getWidth() / result[0].getHeight(), 0.03f);
        assertEquals(Color.BLUE, result[0].getPixel(0, 0));

        // With the oval shape the corner pixel must be fully transparent while the centre stays
        // blue.
        crop.findViewWithTag("setOvalShapeClick").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewWithTag("onApplyClick").performClick();
        assertEquals(0, Color.alpha(result[0].getPixel(0, 0)));
        assertEquals(Color.BLUE, result[0].getPixel(result[0].getWidth() / 2, result[0].getHeight() / 2));
    }

    private static void drag(SeekBar bar) {
        // A right-arrow key press moves a SeekBar by its key increment and reports the change as
        // coming from the user, as a drag does.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    private static float fraction(View bar) {
        // Progress as a fraction of the bar's max, the form the handlers receive.
        return (float) ((SeekBar) bar).getProgress() / ((SeekBar) bar).getMax();
    }

    @Test
    public void shapeSettingsReportTheirBarsAndRestoreTheVisibleOne() {
        // got[0] is the corner scale, got[1] the stroke ratio, got[2] and got[3] the width and
        // height segment ratios.
        final float[] got = new float[4];
        ShapeSettingView shape = show(new ShapeSettingView(activity));
        shape.setHandler(new ShapeAdjuster() {
            // restoreState reads these getters; 0.4 from getCornerScale is checked on the corner
            // bar below.
            @Override public float getHeightRatio() { return 0.1f; }
            @Override public float getWidthRatio() { return -0.9f; }
            @Override public float getStrokeRatio() { return 0.55f; }
            @Override public void setStrokeRatio(float ratio) { got[1] = ratio; }
            @Override public void setLineStyle(int style) { }
            @Override public void setShapeType(int type) { }
            @Override public void setCornerScale(float scale) { got[0] = scale; }
            @Override public void setSegmentRatios(float widthRatio, float heightRatio) { got[2] = widthRatio; got[3] = heightRatio; }
            @Override public float getCornerScale() { return 0.4f; }
        });
        View corner = shape.findViewById(R.id.seekBarRoundedCorner);
        drag((SeekBar) corner);
        assertTrue(got[0] > 0);
        assertEquals(fraction(corner), got[0], 1e-6);
        drag((SeekBar) shape.findViewById(R.id.seekBarStarRadius));
        assertEquals(fraction(shape.findViewById(R.id.seekBarStarRadius)), got[1], 1e-6);
        ((SeekBar) shape.findViewById(R.id.seekBarPaperRadius2)).setProgress(30);
        drag((SeekBar) shape.findViewById(R.id.seekBarPaperRadius));
        assertEquals(fraction(shape.findViewById(R.id.seekBarPaperRadius)), got[2], 1e-6);
        assertEquals(0.3f, got[3], 1e-6);

        // restoreState(1, 0) must show the corner bar and set it from the handler's corner scale
        // of 0.4.
        shape.restoreState(1, 0);
        assertEquals(View.VISIBLE, corner.getVisibility());
        assertEquals(0.4f, fraction(corner), 1e-6);
        // With 99 and 1 the star-radius bar is expected near 0.5, not at the handler's stroke
        // ratio of 0.55.
        shape.restoreState(99, 1);
        assertEquals(0.5f, fraction(shape.findViewById(R.id.seekBarStarRadius)), 0.01f);
    }

    @Test
    public void strokeSettingsReportTheirBarAndSwitch() {
        // got[0] holds the last value and got[1] the last enabled state.
        final Object[] got = new Object[2];
        StrokeSettingView stroke = show(new StrokeSettingView(activity));
        stroke.setHandler(new SliderListener() {
            @Override public void onValueChange(float value) { got[0] = value; }
            @Override public void onColorChange(int color) { }
            @Override public void onStyleChange(int style) { }
            @Override public void onEnabledChange(boolean enabled) { got[1] = enabled; }
        });
        SeekBar bar = stroke.findViewById(R.id.seekBarStroke);
        // Each press must report the bar's new fraction, checked after a first and a second step.
        drag(bar);
        assertEquals(fraction(bar), (Float) got[0], 1e-6);
        drag(bar);
        assertEquals(fraction(bar), (Float) got[0], 1e-6);

        // Setting the value to zero turns the stroke off: the handler hears enabled false and the
        // switch ends unchecked.
        stroke.setValue(0f);
        assertEquals(false, got[1]);
        assertFalse(((androidx.appcompat.widget.SwitchCompat) stroke.findViewById(R.id.switchStroke)).isChecked());
    }
}
