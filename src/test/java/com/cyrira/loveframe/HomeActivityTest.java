/*
 * Drives the home screen under Robolectric as a user would. Each case builds a fresh HomeActivity
 * through home(), taps controls by their visible text with Screens.tap, and then reads the intents
 * the screen queued on the activity's shadow. A GoHome extra of false keeps the splash container
 * up until the paused main looper is advanced; true shows the menu at once, so most cases pass
 * true and never wait. Launched screens are checked by class and by the extras they carry. Picker
 * flows are answered with a generated PNG through Screens.pick.
 */
package com.cyrira.loveframe;

import static com.cyrira.loveframe.Screens.pick;
import static com.cyrira.loveframe.Screens.started;
import static com.cyrira.loveframe.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Runs create, start and resume with the GoHome extra set. Callers build a new instance for
     * each case because a tapped button can finish the screen and leave its intent queued, which
     * would leak into the next check.
     */
    private static HomeActivity home(boolean goHome) {
        Intent intent = new Intent().putExtra("GoHome", goHome);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @Test
    public void aFreshStartShowsTheSplashThenTheMenu_goHomeSkipsIt() {
        HomeActivity activity = home(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerFlashLoading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.containerMain).getVisibility());
        // Robolectric's main looper is paused, so the splash only changes when time is advanced.
        // Two seconds of looper time is enough for the swap to the menu to have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.findViewById(R.id.containerFlashLoading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerMain).getVisibility());

        // With GoHome true the menu is visible right after setup, with no looper time advanced.
        assertEquals(View.VISIBLE, home(true).findViewById(R.id.containerMain).getVisibility());
    }

    @Test
    public void eachTemplateButtonOpensItsSelectionScreen() {
        // Each row holds the label resource, the expected screen class, the Folder extra and the
        // PhotoStyle extra. PhotoStyle must stay an int literal: assertEquals(Object, Object)
        // compares it with the boxed Integer from getIntExtra, and a long literal such as 1L would
        // never be equal.
        Object[][] buttons = {
                {R.string.home_button_greetingcard, SelectCategoryPhotoActivity.class, "GreetingCard", 1},
                {R.string.home_button_card, SelectCategoryPhotoActivity.class, "Card", 1},
                {R.string.home_button_write_text, SelectCategoryPhotoActivity.class, "TextOnPhoto", 1},
                {R.string.home_button_single_frame, SelectCategoryPhotoActivity.class, "SingleFrame", 0},
                {R.string.home_button_double_frame, SelectCategoryPhotoActivity.class, "DoubleFrame", 0},
                {R.string.home_button_holidayframe, SelectCategoryPhotoActivity.class, "HolidayFrame", 0},
                {R.string.home_button_anniversary_wedding, SelectCategoryPhotoActivity.class, "WeddingAnniversary", 0},
                {R.string.home_button_art_scrapbook, SelectCategoryPhotoActivity.class, "ObjectScrapbook", 6},
                {R.string.home_button_heart_scrapbook, SelectCategoryPhotoActivity.class, "HeartScrapbook", 6},
                {R.string.home_button_pip, SelectPhotoActivity.class, "PIP", 7},
                {R.string.home_button_double_pip, SelectPhotoActivity.class, "DoublePIP", 7},
                {R.string.home_button_singleartframe, SelectPhotoActivity.class, "SingleArtFrame", 9},
                {R.string.home_button_doubleartframes, SelectPhotoActivity.class, "DoubleArtFrame", 9},
                {R.string.home_button_love_effect, SelectPhotoActivity.class, "LoveEffect", 0},
        };
        for (Object[] button : buttons) {
            HomeActivity activity = home(true);
            tap(activity, (int) button[0]);
            Intent intent = started(activity, (Class<?>) button[1]);
            assertEquals(button[2], intent.getStringExtra("Folder"));
            // The default of -1 makes a missing PhotoStyle extra fail, including for rows that
            // expect 0.
            assertEquals(button[3], intent.getIntExtra("PhotoStyle", -1));
            // A missing CategoryName extra makes this line throw NullPointerException instead of
            // failing the assert.
            assertFalse(intent.getStringExtra("CategoryName").isEmpty());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void eachPickerButtonPicksPhotosThenOpensTheEditor_cancelRestoresTheButton() throws Exception {
        File photo = Screens.photo(new File(Environment.getExternalStorageDirectory(), "DCIM"), "photo.jpg");
        // Each row holds the label resource, the PhotoStyle the editor must receive, and whether
        // the picker must allow several photos. For example, photo grid expects style 2 and
        // EXTRA_ALLOW_MULTIPLE true.
        Object[][] buttons = {
                {R.string.home_button_photo_grid, 2, true}, {R.string.home_button_photo_editor, 3, false},
                {R.string.home_button_picture_frame, 4, true}, {R.string.home_button_lovely_face, 5, false},
                {R.string.home_button_scrapbook, 6, true}, {R.string.art_collage, 8, true},
        };
        for (Object[] button : buttons) {
            HomeActivity activity = home(true);
            tap(activity, (int) button[0]);
            // Answers the ACTION_GET_CONTENT request with the photo's file URI and returns the
            // picker intent, so its extras can be checked after the result is delivered.
            Intent picker = pick(activity, photo);
            assertEquals(button[2], picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
            Intent editor = started(activity, MainActivity.class);
            assertEquals(button[1], editor.getIntExtra("PhotoStyle", -1));
            // the picked photo comes back as a readable absolute path
            String path = editor.getStringArrayExtra("SelectedImages")[0];
            assertTrue(new File(path).isAbsolute());
            // Byte equality with the generated PNG shows that the editor receives this photo's
            // content at that path.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(path).toPath()));
        }

        // The cancel half. Tapping turns the button to home_button_active, and a pick answered
        // with no photos is sent back as RESULT_CANCELED. That must restore light_gray, start
        // nothing and keep the screen open.
        HomeActivity activity = home(true);
        View lovelyFace = activity.findViewById(R.id.btnLovelyFace);
        lovelyFace.performClick();
        assertEquals(activity.getColor(R.color.home_button_active), ((ColorDrawable) lovelyFace.getBackground()).getColor());
        pick(activity);
        assertEquals(activity.getColor(R.color.light_gray), ((ColorDrawable) lovelyFace.getBackground()).getColor());
        // Screens.pick already drained the picker's entry from the started queue, so a non-null
        // value here would be a second launch.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void freeStyleAndMoreFeaturesOpenTheirScreens() {
        // Free style opens the editor without a picker; its first selected image is a bundled
        // asset URL and its style is 10.
        HomeActivity activity = home(true);
        tap(activity, R.string.home_button_free_style);
        Intent editor = started(activity, MainActivity.class);
        assertEquals(10, editor.getIntExtra("PhotoStyle", -1));
        assertEquals("file:///android_asset/FreeStyleBg/Large/FreeStyleBg01.png", editor.getStringArrayExtra("SelectedImages")[0]);

        activity = home(true);
        tap(activity, R.string.home_button_more);
        started(activity, MoreFeaturesActivity.class);
    }

    @Test
    public void savedPhotosOpensTheGalleryOrSaysThereIsNone() throws Exception {
        // The CreativeLovePhoto folder is still empty at this point, so the toast branch runs
        // first. The same activity is then reused once a photo exists there.
        HomeActivity activity = home(true);
        tap(activity, R.string.home_button_saved);
        assertEquals(activity.getString(R.string.empty_saved_photo), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Screens.photo(new File(Environment.getExternalStorageDirectory(), "CreativeLovePhoto"), "saved.jpg");
        tap(activity, R.string.home_button_saved);
        started(activity, SavedPhotosActivity.class);
    }

    @Test
    public void storeAndPromoButtonsOpenTheStore_removeAdsGetsBillingsUnpaidAnswer() {
        HomeActivity activity = home(true);
        // Each store button starts a market URI intent, read from the shadow in the order the
        // buttons are tapped.
        tap(activity, R.string.home_button_cookie_star);
        assertEquals("market://details?id=com.asqteam.cookiestar", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(activity, R.string.free_apps);
        assertEquals("market://search?q=pub:CyriRa", shadowOf(activity).getNextStartedActivity().getDataString());
        // the promotion is the app's own dialog; accepting opens the store
        tap(activity, R.string.home_button_jewels);
        Screens.dialog(activity).findViewById(R.id.offer_accept).performClick();
        assertEquals("market://details?id=com.cyrira.jewelsancient", shadowOf(activity).getNextStartedActivity().getDataString());

        // The test expects the remove-ads tap to end in the unavailable toast, with isAdsRemoved
        // still false and the remove-ads row still shown.
        tap(activity, R.string.remove_ads);
        assertEquals("Purchases are not available", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isAdsRemoved());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnRemoveAds).getVisibility());
    }

    @Test
    public void backOpensTheExitDialog_whoseConfirmClosesTheApp() {
        HomeActivity activity = home(false);
        // Lets the splash run out first so that Back reaches the menu screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Screens.back(activity);
        // Back on its own does not finish the activity; it only shows the AlertDialog.
        assertFalse(activity.isFinishing());
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs any work the positive click posted before the finishing state is read.
        Screens.idle();
        assertTrue(activity.isFinishing());
    }
}
