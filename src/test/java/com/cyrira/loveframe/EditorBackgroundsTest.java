/*
 * Drives MainActivity under Robolectric through the item lists its default toolbar opens for
 * backgrounds, greeting cards, frames, frame effects and PIP frames. Each test builds the editor
 * from an intent carrying a style, an extra setting and string extras. It then presses a toolbar
 * button by its tag and taps items in the RecyclerView that the button brings up. Results are read
 * as pixels from the canvas's background bitmap or from its full rendering, and offers are
 * answered through the dialog Screens.dialog returns. EditorGridTest imports these static helpers,
 * so a change to their arguments or waits reaches both files.
 */
package com.cyrira.loveframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyrira.components.IconTextSmartTab;
import com.cyrira.sticker.StickerView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The editor's background, card, frame, frame-effect and PIP lists, from their buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorBackgroundsTest {
    /**
     * Prefix for the app's bundled assets; joined with a folder path such as
     * FreeStyleBg/Large/FreeStyleBg01.png to make a SelectedImages entry.
     */
    static final String ASSET = "file:///android_asset/";

    /** The editor as the sender starts it, once its first toolbar is up. */
    static MainActivity open(int style, int extraSetting, Object... extras) throws InterruptedException {
        // Every editor gets PhotoStyle and ExtraSetting here; everything else in the intent comes
        // from the extras pairs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PhotoStyle", style).putExtra("ExtraSetting", extraSetting);
        // Extras come as key, value pairs, so their count must be even, or the last key throws
        // ArrayIndexOutOfBoundsException. Each value must be a String or a String[]; anything else
        // fails the String cast.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof String[]) intent.putExtra((String) extras[i], (String[]) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        // setup() takes the activity through create, start, resume and visible before the test
        // gets it.
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Advances the main looper's simulated clock by one second and runs every task due by
        // then, including ones posted with a delay during setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.settle();
        return editor;
    }

    /**
     * Clicks the default toolbar's child tagged with the title, then asserts that the view with
     * the toolbar id is visible, with the title as the failure message; that view is returned for
     * the test to search.
     */
    static View button(MainActivity editor, String title, int toolbar) {
        editor.findViewById(R.id.defaultToolbar).findViewWithTag(title).performClick();
        Screens.idle();
        View view = editor.findViewById(toolbar);
        assertEquals(title, View.VISIBLE, view.getVisibility());
        return view;
    }

    /** The list's items, after a tap on the one at the position (loads run in the background). */
    static int tap(View list, int position) throws InterruptedException {
        RecyclerView items = list.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a position that has no bound holder,
        // so a position not laid out ends in a NullPointerException here.
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.settle();
        // The count is read after the wait, so it reflects items the tap added or removed; in
        // these tests a pick at position 2 leaves four.
        return items.getAdapter().getItemCount();
    }

    static void offer(BaseActivity activity, int button) throws InterruptedException {
        // The button id chooses the answer to the open offer dialog, offer_accept or offer_cancel.
        Screens.dialog(activity).findViewById(button).performClick();
        Screens.settle();
    }

    /** Drags the bar's thumb to the fraction of its length and lets go. */
    static void slide(SeekBar bar, float fraction) {
        // The touch lands that fraction along the track between the paddings. With a width of 300,
        // padding 16 on each side and a fraction of .5, x is 16 + .5 * 268 = 150.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // Down and up share the same x, 50 ms apart, at the bar's vertical centre, so the progress
        // comes from this one position.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        Screens.idle();
    }

    /**
     * Compares the colours byte by byte, blue at shift 0, then green, red and alpha, each within
     * 3. For example 0xFFF44336 against 0xFFF24437 passes: red 244 and 242, green 67 and 68, blue
     * 54 and 55. A failure reports the actual colour as eight hex digits.
     */
    static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(String.format("%08x", actual), expected >> shift & 0xFF, actual >> shift & 0xFF, 3);
        }
    }

    /** The colour of the background image at the fraction of its size. */
    static int background(StickerView canvas, float x, float y) {
        // The cast needs the background sticker's drawable to be a BitmapDrawable; any other
        // drawable type throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) canvas.getBackgroundSticker().getDrawable()).getBitmap();
        // Scaling by size minus one keeps a fraction of 1 on the last pixel: with a width of 100,
        // x .5 reads column 49 and x 1 reads column 99.
        return bitmap.getPixel((int) (x * (bitmap.getWidth() - 1)), (int) (y * (bitmap.getHeight() - 1)));
    }

    /** The colour of the saved composition at the fraction of its size. */
    static int rendered(StickerView canvas, float x, float y) {
        // Unlike background, this reads the whole composition, so stickers, cell photos and frames
        // drawn over the background count.
        Bitmap bitmap = canvas.renderBitmap();
        return bitmap.getPixel((int) (x * (bitmap.getWidth() - 1)), (int) (y * (bitmap.getHeight() - 1)));
    }

    /** The user taps the frame's cell and picks a photo for it; the photo's colour. */
    static int photoInCell(MainActivity editor) throws Exception {
        // The touch goes to the canvas centre, where the single cell lies in the frames these
        // tests open.
        StickerView canvas = editor.getStickerView();
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The listener's onStickerReleased is called directly with the selected cell, then
        // Screens.pick hands the editor a cell.png made by Screens.photo in the cache.
        canvas.getStickerListener().onStickerReleased(canvas.getCurrentClipSticker());
        Screens.pick(editor, Screens.photo(editor.getCacheDir(), "cell.png"));
        Screens.settle();
        // The cell's own bitmap at its top-left pixel stands as the photo's colour, which callers
        // then look for in the rendering.
        return ((BitmapDrawable) canvas.getCurrentClipSticker().getDrawable()).getBitmap().getPixel(0, 0);
    }

    /**
     * Style 10 with the FreeStyleBg folder gives a Background button whose tab bar has two pages.
     * A pick on each page replaces the background, and the offer is tried with both answers.
     */
    @Test
    public void multiBackgroundTabsPlaceTheirBackgroundsAndAcceptedOffersUnlockMore() throws InterruptedException {
        MainActivity editor = open(10, 0, "Folder", "FreeStyleBg", "CategoryName", "Free Style", "SelectedImages", new String[] {ASSET + "FreeStyleBg/Large/FreeStyleBg01.png"});
        IconTextSmartTab tabs = (IconTextSmartTab) button(editor, "Background", R.id.multiBackgroundToolbar);
        assertEquals(2, tabs.getViewPager().getAdapter().getCount());
        View freeStyle = tabs.getViewPager().getChildAt(0);
        // add more, FreeStyleBg01, FreeStyleBg02, add more
        assertEquals(4, tap(freeStyle, 2));
        // The centre of the background bitmap shows that the pick replaced the first background
        // image.
        assertColor(Color.rgb(200, 230, 201), background(editor.getStickerView(), .5f, .5f));
        // Position 0 brings up an offer; cancelling it leaves the list alone, so the next tap
        // still sees four items.
        tap(freeStyle, 0);
        offer(editor, R.id.offer_cancel);
        assertEquals(4, tap(freeStyle, 3));
        // After the accepted offer the list holds three items, one fewer than before.
        offer(editor, R.id.offer_accept);
        assertEquals(3, ((RecyclerView) freeStyle.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // Once the second tab is selected and the wait has run, its page is child 1 of the
        // ViewPager.
        tabs.getTabViews().getTabAt(1).performClick();
        Screens.settle();
        tap(tabs.getViewPager().getChildAt(1), 1);
        assertColor(Color.rgb(206, 147, 216), background(editor.getStickerView(), .5f, .5f));
    }

    /**
     * Style 2 with two cache photos gives a grid whose Background toolbar has four fill pages.
     * Each fill is checked at the top-left corner of the rendering, which the assertions take to
     * show the fill.
     */
    @Test
    public void gridBackgroundTabsFillWithSolidColoursGradientsAndPatterns() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        MainActivity editor = open(2, 0, "SelectedImages", new String[] {Screens.photo(dir, "a.png").getPath(), Screens.photo(dir, "b.png").getPath()});
        StickerView canvas = editor.getStickerView();
        View fills = button(editor, "Background", R.id.gridBackgroundToolbar);
        ViewPager pages = fills.findViewWithTag("viewpager");
        // Only pages 0, 1 and 2 are used below, each reached through page.
        assertEquals(4, pages.getAdapter().getCount());
        // the picker, then the colour list: white, black, red
        tap(page(fills, 0), 3);
        assertColor(0xFFF44336, rendered(canvas, 0, 0));
        // gradient 0 runs from a light orange in the top left corner; the third tile is add more
        assertEquals(3, tap(page(fills, 1), 0));
        assertColor(Color.rgb(255, 200, 166), rendered(canvas, 0, 0));
        // the plain patterns alone, the second behind an offer
        assertEquals(2, tap(page(fills, 2), 0));
        assertColor(Color.rgb(252, 228, 236), rendered(canvas, 0, 0));
    }

    /** The tab's page, once the tab is tapped. */
    static View page(View tabs, int tab) throws InterruptedException {
        ((SmartTabLayout) tabs.findViewWithTag("viewpagertab")).getTabAt(tab).performClick();
        // The click only selects the tab; the wait lets the page's fragment be created before its
        // view is read.
        Screens.settle();
        // getPage gives the adapter's fragment for the position, so the pager's adapter must be a
        // FragmentPagerItemAdapter; that fragment's view is the page the test taps in.
        return ((FragmentPagerItemAdapter) ((ViewPager) tabs.findViewWithTag("viewpager")).getAdapter()).getPage(tab).getView();
    }

    /**
     * Three editors in turn: blending (style 11), a greeting card (style 1) and a single frame
     * (style 0). In each, a pick at position 2 leaves a list of four and sets the background, and
     * an accepted offer leaves three.
     */
    @Test
    public void backgroundCardAndFrameListsPlaceTheirPickAndAcceptedOffersUnlockMore() throws Exception {
        File photo = Screens.photo(RuntimeEnvironment.getApplication().getCacheDir(), "blend.png");
        // Style 11 reads the FreeStyleBg folder under the Scrapbook name, with a cache photo as
        // its only image.
        MainActivity blend = open(11, 0, "Folder", "FreeStyleBg", "CategoryName", "Scrapbook", "SelectedImages", new String[] {photo.getPath()});
        // Here Background opens the plain backgroundToolbar with no tabs, yet position 2 gives the
        // same colour as on the free-style page.
        assertEquals(4, tap(button(blend, "Background", R.id.backgroundToolbar), 2));
        assertColor(Color.rgb(200, 230, 201), background(blend.getStickerView(), .5f, .5f));

        // Style 1 takes CategoryFolder, CategoryName and Folder for the card assets; the Card
        // button opens their list.
        MainActivity card = open(1, 0, "CategoryFolder", "GreetingCard", "CategoryName", "Love", "Folder", "LoveCard", "SelectedImages", new String[] {ASSET + "LoveCard/Large/LoveCard01.png"});
        View cards = button(card, "Card", R.id.cardToolbar);
        assertEquals(4, tap(cards, 2));
        assertColor(Color.rgb(63, 81, 181), background(card.getStickerView(), .5f, .5f));
        // Position 0 of the card list brings up the offer, which is accepted at once.
        tap(cards, 0);
        offer(card, R.id.offer_accept);
        assertEquals(3, ((RecyclerView) cards.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        MainActivity frame = open(0, 0, "CategoryFolder", "SingleFrame", "CategoryName", "Love", "Folder", "LoveFrame", "SelectedImages", new String[] {ASSET + "LoveFrame/Large/LoveFrame01.png"});
        View frames = button(frame, "Frame", R.id.frameToolbar);
        assertEquals(4, tap(frames, 2));
        // The frame's colour is read at the corner, since the middle of the bitmap is the frame's
        // opening.
        assertColor(Color.rgb(96, 125, 139), background(frame.getStickerView(), 0, 0));
        // The picked frame has one cell, the clip sticker that photoInCell fills next.
        assertEquals(1, frame.getStickerView().getClipStickerCount());
        // the photo shows in the frame's opening, the frame around it
        assertColor(photoInCell(frame), rendered(frame.getStickerView(), .5f, .5f));
        assertColor(Color.rgb(96, 125, 139), rendered(frame.getStickerView(), 0, 0));
        // Here position 3 brings up the offer.
        tap(frames, 3);
        offer(frame, R.id.offer_accept);
        assertEquals(3, ((RecyclerView) frames.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * Extra setting 16 makes the Frame button open the frame-effect toolbar, and the frame toolbar
     * is then absent from the layout, as the null lookup shows.
     */
    @Test
    public void frameEffectsBecomeTheBackgroundAtTheBarsOpacity() throws InterruptedException {
        MainActivity editor = open(0, 16, "CategoryName", "Love Effect", "Folder", "LoveEffect", "SelectedImages", new String[] {ASSET + "LoveEffect/Large/LoveEffect01.png"});
        View effects = button(editor, "Frame", R.id.frameEffectToolbar);
        assertNull(editor.findViewById(R.id.frameToolbar));
        // The opacity is set before any pick, and the pick takes it on: half the bar gives 255 *
        // .5 = 127.5, checked as 128 within 3.
        slide(effects.findViewById(R.id.seekBarEffectOpacity), .5f);
        assertEquals(4, tap(effects, 2));
        assertColor(Color.rgb(96, 125, 139), background(editor.getStickerView(), 0, 0));
        assertEquals(128, editor.getStickerView().getBackgroundSticker().getAlpha(), 3);
        // Moving the bar after the pick changes the placed background's alpha too, to exactly 255
        // at the end.
        slide(effects.findViewById(R.id.seekBarEffectOpacity), 1);
        assertEquals(255, editor.getStickerView().getBackgroundSticker().getAlpha());
        tap(effects, 0);
        offer(editor, R.id.offer_accept);
        assertEquals(3, ((RecyclerView) effects.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * Style 7 with a PIP asset. Blur needs a photo first; then a picked PIP frame shows the cell's
     * photo inside its mask, and the blur bar reworks that photo.
     */
    @Test
    public void pipFramesShowThePhotoInTheirMaskOverItsBlurAndTheBlurBarNeedsAPhoto() throws Exception {
        MainActivity editor = open(7, 0, "Folder", "PIP", "CategoryName", "PIP Frame", "SelectedImages", new String[] {ASSET + "PIP/Large/PIP01.png"});
        StickerView canvas = editor.getStickerView();
        // Blur is pressed while no PIP photo is in place, and the blur_pip_error toast is
        // expected.
        editor.findViewById(R.id.defaultToolbar).findViewWithTag("Blur").performClick();
        assertEquals(editor.getString(R.string.blur_pip_error), ShadowToast.getTextOfLatestToast());

        // The PIP button opens the frame toolbar, and position 2 places a frame whose corner
        // colour is checked next.
        tap(button(editor, "PIP", R.id.frameToolbar), 2);
        assertColor(Color.rgb(63, 81, 181), background(canvas, 0, 0));
        int photo = photoInCell(editor);
        assertColor(photo, rendered(canvas, .5f, .5f));
        assertColor(Color.rgb(63, 81, 181), rendered(canvas, 0, 0));
        // A point 15% across still lies inside the mask, so the photo shows there too.
        assertColor(photo, rendered(canvas, .15f, .5f));

        View blur = button(editor, "Blur", R.id.blurPipToolbar);
        // a photo in stripes, so that a blur shows
        Bitmap sharp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Even columns are red and odd ones white, so any blur mixes neighbours and changes
        // pixels.
        for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) sharp.setPixel(x, y, x % 2 == 0 ? Color.RED : Color.WHITE);
        // The cell's photo is swapped for the stripes, so the blur bar works on them.
        canvas.setCurrentFrameImage(new BitmapDrawable(editor.getResources(), sharp));
        slide(blur.findViewById(R.id.seekBarBlurPip), .8f);
        // sameAs compares size, config and every pixel, so any blurred copy fails it.
        assertFalse(sharp.sameAs(((BitmapDrawable) canvas.getCurrentClipSticker().getDrawable()).getBitmap()));
        // each blur starts from the sharp photo, so none gives it back
        slide(blur.findViewById(R.id.seekBarBlurPip), 0);
        // At zero the cell holds pixels identical to the stripes again.
        assertTrue(sharp.sameAs(((BitmapDrawable) canvas.getCurrentClipSticker().getDrawable()).getBitmap()));
    }
}
