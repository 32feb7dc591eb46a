/*
 * Robolectric tests for the editor's text tools: the add-text popup and its colour list,
 * re-editing a text sticker with a double tap, the message store and its locked packs, the text
 * toolbar's eight tabs and the format buttons. open, tapButton, drag, touch, tap and centre are
 * static so that EditorStickersTest can reuse them. Each helper ends by letting the main looper
 * run, so the editor's posted work is done before the next assertion. Results are checked either
 * through the TextSticker's getters or on canvas.renderBitmap(), by searching for an exact colour
 * or by comparing the rendering before and after a step. Native graphics mode makes those rendered
 * pixels real.
 */
package com.cyrira.loveframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyrira.components.IconTextSmartTab;
import com.cyrira.sticker.StickerBase;
import com.cyrira.sticker.StickerView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;


import stickers.TextSticker;

/** The editor's text jobs, from the Text button of the photo editor (style 3) to the canvas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTextTest {
    /**
     * Exact ARGB value of the red swatch. hasPixel needs an exact match, so the text must render
     * at least one fully opaque pixel of this colour.
     */
    private static final int RED = 0xFFF44336;
    private MainActivity editor;
    private StickerView canvas;

    @Before
    public void openEditor() throws InterruptedException {
        editor = open(3);
        canvas = editor.getStickerView();
    }

    /** The editor as Home opens it for the style, on a plain pink picture, after its start-up. */
    static MainActivity open(int style) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PhotoStyle", style)
                .putExtra("SelectedImages", new String[] {"file:///android_asset/FreeStyleBg/Large/BlenderBg_001.png"});
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The test waits until the background image has loaded, then lets the rest of start-up
        // settle, so callers find the default toolbar ready.
        Screens.waitFor(() -> editor.getStickerView().hasBackgroundImage());
        Screens.settle();
        return editor;
    }

    static void tapButton(MainActivity editor, String title) {
        // Buttons in the default toolbar are found by a tag equal to their title, such as "Text"
        // or "Sticker".
        editor.findViewById(R.id.defaultToolbar).findViewWithTag(title).performClick();
        Screens.idle();
    }

    /** A user's drag of the bar to the value. */
    static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // setProgress reports its change as not coming from the user. Calling the listener again
        // with fromUser true reproduces a finger drag, for listeners that act only on user
        // changes.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        Screens.idle();
    }

    /** A finger's touch on the canvas at the time given. */
    static void touch(StickerView canvas, int action, float x, float y, long time) {
        // Down time and event time are the same value, and meta state is 0. Callers pass growing
        // times so that successive gestures stay distinct.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        canvas.dispatchTouchEvent(event);
        // The event is recycled right after dispatch, so the canvas must not hold on to it.
        event.recycle();
        Screens.idle();
    }

    static void tap(StickerView canvas, float[] point, long time) {
        touch(canvas, MotionEvent.ACTION_DOWN, point[0], point[1], time);
        // Up comes 50 ms after down, at the same point, with no move in between.
        touch(canvas, MotionEvent.ACTION_UP, point[0], point[1], time + 50);
    }

    static float[] centre(StickerBase sticker) {
        float[] centre = new float[2];
        // Maps the middle of the sticker's own width and height through its matrix to get its
        // centre on the canvas. For example, a 200x100 sticker shifted by (50, 30) with no scaling
        // gives (150, 80).
        sticker.getMatrix().mapPoints(centre, new float[] {sticker.getWidth() / 2f, sticker.getHeight() / 2f});
        return centre;
    }

    private View popup() {
        return editor.findViewById(R.id.editTextToolbar);
    }

    private TextSticker addText(String text) {
        tapButton(editor, "Text");
        ((EditText) popup().findViewById(R.id.add_text_edit_text)).setText(text);
        popup().findViewById(R.id.add_text_done_tv).performClick();
        Screens.idle();
        // The new text becomes the current sticker, so it is returned from there.
        return (TextSticker) canvas.getCurrentSticker();
    }

    /** The page of the text toolbar's tab, after a tap on the tab. */
    private View textTab(int position) {
        IconTextSmartTab toolbar = editor.findViewById(R.id.textToolbar);
        // The page is read from the adapter after the tab click, so the pager has created it by
        // then.
        toolbar.getTabViews().getTabAt(position).performClick();
        Screens.idle();
        ViewPager pager = toolbar.getViewPager();
        assertEquals(View.VISIBLE, pager.getVisibility());
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(position).getView();
    }

    /** The page of the font dialog that the font tab's "more" button opens, after a tap on its tab. */
    private RecyclerView fontPage(RecyclerView fonts, int page) {
        // Item 0 of the font list is the "more" button that opens the font dialog.
        item(fonts, 0).itemView.performClick();
        Screens.idle();
        View dialog = Screens.dialog(editor);
        ((SmartTabLayout) dialog.findViewById(R.id.viewpagerSelectFonttab)).getTabAt(page).performClick();
        Screens.idle();
        ViewPager pager = dialog.findViewById(R.id.viewpagerSelectFont);
        View list = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(page).getView();
        // The page's view must be the pager's own child, which shows that the dialog's page is the
        // one on display.
        assertSame(pager, list.getParent());
        return (RecyclerView) list;
    }

    private static RecyclerView.ViewHolder item(RecyclerView list, int position) {
        // Returns null when the position is not laid out, so callers use positions near the start
        // of the lists.
        return list.findViewHolderForAdapterPosition(position);
    }

    private static boolean hasPixel(Bitmap bitmap, int colour) {
        // Scans row by row and stops at the first exact match. An empty bitmap returns false.
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) == colour) return true;
        return false;
    }

    /** Asserts that the step changes what the canvas shows. */
    private void assertRedraws(String what, Runnable step) {
        // Renders before the step, runs it, lets the looper finish, then requires a different
        // rendering. A step that changes state without redrawing the canvas fails.
        Bitmap before = canvas.renderBitmap();
        step.run();
        Screens.idle();
        assertFalse(what, before.sameAs(canvas.renderBitmap()));
    }

    @Test
    public void thePopupsColourListColoursTheNewTextSticker() {
        tapButton(editor, "Text");
        assertEquals(View.VISIBLE, popup().getVisibility());
        RecyclerView colours = popup().findViewById(R.id.add_text_color_picker_recycler_view);
        // Position 2 of the popup's colour list gives RED, and it colours the edit field at once.
        item(colours, 2).itemView.performClick();
        EditText field = popup().findViewById(R.id.add_text_edit_text);
        assertEquals(RED, field.getCurrentTextColor());

        field.setText("HELLO");
        popup().findViewById(R.id.add_text_done_tv).performClick();
        Screens.idle();
        TextSticker text = (TextSticker) canvas.getCurrentSticker();
        assertEquals("HELLO", text.getText());
        // The red must appear in the rendered canvas too, which shows the colour reached the
        // sticker and not only the field.
        assertTrue(hasPixel(canvas.renderBitmap(), RED));
        assertNotEquals(View.VISIBLE, popup().getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textToolbar).getVisibility());
    }

    @Test
    public void aDoubleTapReEditsTheTextStickerInPlace() {
        TextSticker text = addText("first");
        long time = SystemClock.uptimeMillis();
        // Two taps 150 ms apart at the sticker's centre reopen the popup with the sticker's text
        // in it.
        tap(canvas, centre(text), time);
        tap(canvas, centre(text), time + 150);
        EditText field = popup().findViewById(R.id.add_text_edit_text);
        assertEquals(View.VISIBLE, popup().getVisibility());
        assertEquals("first", field.getText().toString());

        field.setText("second");
        popup().findViewById(R.id.add_text_done_tv).performClick();
        Screens.idle();
        // Done after a re-edit changes the existing sticker: there is still one sticker, it is the
        // same object, and it holds the new text.
        assertEquals(1, canvas.getStickerCount());
        assertSame(text, canvas.getSticker(0));
        assertEquals("second", text.getText());
    }

    @Test
    public void theMessageStoreFillsTheTextAndUnlocksItsLockedPack() {
        tapButton(editor, "Text");
        popup().findViewById(R.id.add_text_store).performClick();
        Screens.idle();
        IconTextSmartTab store = editor.findViewById(R.id.message_store_tab);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.message_store_group).getVisibility());
        ViewPager pager = store.getViewPager();
        // The pager's first child is the Love pack's list.
        RecyclerView love = (RecyclerView) pager.getChildAt(0);
        // two free messages between the two download rows
        assertEquals(4, love.getAdapter().getItemCount());
        ((TextView) item(love, 1).itemView.findViewById(R.id.store_messaage_text_view)).performClick();
        Screens.idle();
        assertEquals("I love you", ((EditText) popup().findViewById(R.id.add_text_edit_text)).getText().toString());
        assertNotEquals(View.VISIBLE, editor.findViewById(R.id.message_store_group).getVisibility());

        // "Wishes" is locked: its tab shows a lock and offers the pack
        popup().findViewById(R.id.add_text_store).performClick();
        Screens.idle();
        // Tab 1 is Wishes. Once its offer is accepted, the lock disappears and the pack's list has
        // items.
        View wishes = store.getTabViews().getTabAt(1);
        assertEquals(View.VISIBLE, wishes.findViewById(R.id.image_lock).getVisibility());
        wishes.performClick();
        Screens.idle();
        Screens.dialog(editor).findViewById(R.id.offer_accept).performClick();
        Screens.idle();
        assertEquals(View.GONE, wishes.findViewById(R.id.image_lock).getVisibility());
        RecyclerView pack = (RecyclerView) pager.getChildAt(1);
        assertTrue(pack.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aPackAwayFromTheFirstPagesUnlocksAndShowsMore() throws IOException {
        // a third pack, locked, of 26 messages; its page stands in the pager only near the current one
        StringBuilder messages = new StringBuilder("\"m0\"");
        // Builds the 26 quoted strings "m0" through "m25", separated by commas.
        for (int i = 1; i < 26; i++) messages.append(",\"m").append(i).append('"');
        // Written before the store is opened. The third pack, Later, holds the 26 messages.
        Files.writeString(new File(editor.getFilesDir(), "MessageStore.xml").toPath(), "[{\"number\":2,\"title\":\"Love\",\"messages\":[\"a\",\"b\",\"c\"]},"
                + "{\"number\":2,\"title\":\"Wishes\",\"messages\":[\"a\",\"b\",\"c\"]},{\"number\":0,\"title\":\"Later\",\"messages\":[" + messages + "]}]");
        tapButton(editor, "Text");
        popup().findViewById(R.id.add_text_store).performClick();
        Screens.idle();
        IconTextSmartTab store = editor.findViewById(R.id.message_store_tab);
        // the user goes to it tab by tab, so the pager lets the first page go
        store.getTabViews().getTabAt(1).performClick();
        Screens.idle();
        store.getTabViews().getTabAt(2).performClick();
        Screens.idle();
        // Reaching Later brings up its offer, which is accepted here.
        Screens.dialog(editor).findViewById(R.id.offer_accept).performClick();
        Screens.idle();
        // The page comes from the adapter rather than from the pager's children, because after the
        // tab-by-tab moves those children no longer begin with the first page.
        RecyclerView later = (RecyclerView) ((FragmentPagerItemAdapter) store.getViewPager().getAdapter()).getPage(2).getView();
        // 25 messages between the two download rows
        assertEquals(27, later.getAdapter().getItemCount());
        // Tapping the first row brings up a second offer, and accepting it takes the list from 27
        // rows to 26.
        item(later, 0).itemView.findViewById(R.id.store_messaage_text_view).performClick();
        Screens.idle();
        Screens.dialog(editor).findViewById(R.id.offer_accept).performClick();
        Screens.idle();
        assertEquals(26, later.getAdapter().getItemCount());
    }

    @Test
    public void theTextToolbarsEightTabsChangeTheText() {
        TextSticker text = addText("Tabs");
        // format: opacity
        SeekBar opacity = textTab(0).findViewById(R.id.seekBarTextOpacity);
        drag(opacity, 100);
        assertEquals(100, text.getAlpha());
        drag(opacity, 255);
        // font: a font of the Fonts folder
        RecyclerView fonts = (RecyclerView) textTab(1);
        // The last font item is used, and the check asks only that the canvas changes.
        assertRedraws("font", () -> item(fonts, fonts.getAdapter().getItemCount() - 1).itemView.performClick());
        // its "more" button opens the font dialog: a font of the Default page goes on the text
        RecyclerView defaults = fontPage(fonts, 0);
        assertRedraws("dialog font", () -> item(defaults, 0).itemView.performClick());
        // Choosing a font in the dialog closes it, leaving no current showcase.
        assertNull(editor.currentShowcase);
        // the System page lists the fonts of the system's fonts folder
        assertTrue(fontPage(fonts, 1).getAdapter().getItemCount() > 0);
        // colour: red from the solid colours
        item(textTab(2).findViewById(R.id.recyclerView), 3).itemView.performClick();
        assertTrue(hasPixel(canvas.renderBitmap(), RED));
        // shadow, stroke, spacing
        drag(textTab(3).findViewById(R.id.seekBarShadow), 50);
        assertTrue(text.getShadowRadius() > 0);
        drag(textTab(4).findViewById(R.id.seekBarShadow), 50);
        assertTrue(text.getStrokeWidth() > 0);
        drag(textTab(5).findViewById(R.id.seekBarSpacing), 20);
        // A spacing of 20 is stored exactly as the extra line spacing.
        assertEquals(20f, text.getLineSpacingExtra(), 0f);
        // background: blue
        item(textTab(6).findViewById(R.id.recyclerView), 8).itemView.performClick();
        assertTrue(hasPixel(canvas.renderBitmap(), 0xFF2196F3));
        // border: width, then a green colour and a dotted style
        View border = textTab(7);
        drag(border.findViewById(R.id.seekBarStroke), 10);
        assertTrue(text.getBorderWidth() > 0);
        // Position 9 of the border colour list gives the green that the next check looks for.
        item(border.findViewById(R.id.recyclerView), 9).itemView.performClick();
        assertTrue(hasPixel(canvas.renderBitmap(), 0xFF4CAF50));
        ViewGroup styles = border.findViewById(R.id.horizontalLineType);
        // A click on the second child of the line-type row must redraw the canvas.
        assertRedraws("border style", () -> styles.getChildAt(1).performClick());
    }

    @Test
    public void formatButtonsAlignAndStyleTheText() {
        // The two lines differ in length, so left, right and centre alignment place the shorter
        // line differently.
        addText("Two\nlines of text");
        View format = textTab(0);
        // Each button is found by its label text inside the format page and must change the
        // rendering. Right comes before centre, so each alignment differs from the one before it.
        for (int label : new int[] {R.string.align_right, R.string.align_center, R.string.bold, R.string.italic, R.string.underline, R.string.strike}) {
            assertRedraws(editor.getString(label), () -> Screens.find(format, editor.getString(label)).performClick());
        }
    }
}
