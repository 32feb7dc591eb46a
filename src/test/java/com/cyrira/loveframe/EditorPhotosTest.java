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
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.time.Duration;

/** The photo jobs of the editor: photo stickers, cells, their toolbars, filter, effect, blur, crop, blend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGPUImage.class)
public class EditorPhotosTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File photo;

    @Before
    public void setUp() throws IOException {
        photo = photo("a.png", Color.BLUE);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
    }

    /** A 120 x 90 photo of one colour. */
    private File photo(String name, int color) throws IOException {
        File file = new File(context.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The editor as the screens start it, after its first layout and first toolbar. */
    private MainActivity open(int style, int extraSetting, String... selected) {
        Intent intent = new Intent(context, MainActivity.class).putExtra("PhotoStyle", style).putExtra("ExtraSetting", extraSetting)
                .putExtra("SelectedImages", selected.length > 0 ? selected : new String[] {photo.getPath()});
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return editor;
    }

    private static void press(MainActivity editor, String button) {
        View view = editor.findViewById(R.id.defaultToolbar).findViewWithTag(button);
        assertNotNull(button, view);
        view.performClick();
        Screens.idle();
    }

    /** Opens tab i of a tab bar and returns its page's view. */
    private static <T extends View> T tab(MainActivity editor, int bar, int i, int pageId) {
        IconTextSmartTab tabs = editor.findViewById(bar);
        tabs.getTabViews().getTabAt(i).performClick();
        Screens.idle();
        T page = tabs.getViewPager().findViewById(pageId);
        assertNotNull("tab " + i, page);
        return page;
    }

    private static void drag(SeekBar bar) {
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    private static void tapItem(View list, int position) {
        RecyclerView recycler = list instanceof RecyclerView ? (RecyclerView) list : list.findViewById(R.id.recyclerView);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 2000, 200);
        View item = recycler.findViewHolderForAdapterPosition(position).itemView;
        while (!item.isClickable() && item instanceof ViewGroup) item = ((ViewGroup) item).getChildAt(0);
        item.performClick();
        Screens.idle();
    }

    private static int pixel(Drawable drawable) {
        Bitmap bitmap = BitmapUtils.toBitmap(drawable);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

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

        SeekBar opacity = tab(editor, R.id.userStickerToolbar, 0, R.id.stickerSettingViewId).findViewWithTag("opacity");
        opacity.setProgress(100);
        drag(opacity);
        assertEquals(101, photoSticker.getAlpha2());

        ViewGroup shapes = tab(editor, R.id.userStickerToolbar, 1, R.id.shapeSettingViewId).findViewWithTag("shape_group");
        shapes.getChildAt(shapes.getChildCount() - 1).performClick();
        assertEquals(100, photoSticker.getShapeType());

        drag(tab(editor, R.id.userStickerToolbar, 2, R.id.strokeSettingViewId).findViewById(R.id.seekBarStroke));
        assertTrue(photoSticker.getStrokeWidth() > 0);

        int before = pixel(photoSticker.getDrawable());
        tapItem(tab(editor, R.id.userStickerToolbar, 3, R.id.frameComboFilterId).findViewById(R.id.comboFilterTabId), 2);
        assertNotEquals(before, pixel(photoSticker.getDrawable()));

        Bitmap unframed = canvas.renderBitmap();
        tapItem(tab(editor, R.id.userStickerToolbar, 4, R.id.frameBorderViewId), 1);
        assertFalse(unframed.sameAs(canvas.renderBitmap()));

        drag(tab(editor, R.id.userStickerToolbar, 5, R.id.shadowSettingViewId).findViewById(R.id.seekBarShadow));
        assertTrue(photoSticker.getGlowRadius() > 0);
    }
}
