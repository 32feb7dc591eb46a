/*
 * Robolectric tests drive SelectCategoryPhotoActivity through its category list, its unlock offer,
 * its template grid and its back navigation. Each test opens the activity with the same intent for
 * the GreetingCard folder. The helpers find list rows inside the ScrollView's single LinearLayout,
 * click a row's image or a grid item, and answer the offer dialog, calling Screens.idle after each
 * action and before any assertion. The grid and offer helpers are package-visible because
 * SelectPhotoActivityTest reuses them. The last test serves template files from a local HttpServer
 * and writes a fetched list into the app's files folder, so the activity picks remote templates.
 */
package com.cyrira.loveframe;

import static com.cyrira.loveframe.Screens.idle;
import static com.cyrira.loveframe.Screens.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SelectCategoryPhotoActivityTest {
    /**
     * setup() takes the activity through create, start and resume. The extras give the asset
     * folder, the title that the list shows ("Greeting Card"), and photo style 1, which reappears
     * on the editor intent.
     */
    private static SelectCategoryPhotoActivity open() {
        Intent intent = new Intent().putExtra("Folder", "GreetingCard").putExtra("CategoryName", "Greeting Card").putExtra("PhotoStyle", 1);
        return Robolectric.buildActivity(SelectCategoryPhotoActivity.class, intent).setup().get();
    }

    /**
     * Rows are the children of the one LinearLayout inside the listCategory ScrollView, in list
     * order: the categories come first and the promotions follow.
     */
    private static View row(SelectCategoryPhotoActivity activity, int index) {
        return ((LinearLayout) ((ScrollView) activity.findViewById(R.id.listCategory)).getChildAt(0)).getChildAt(index);
    }

    /**
     * The click goes to the row's categoryImage child, not to the row view. Screens.idle runs
     * before returning, so the offer dialog or grid is in place for the caller.
     */
    private static void tapRow(SelectCategoryPhotoActivity activity, int index) {
        row(activity, index).findViewById(R.id.categoryImage).performClick();
        idle();
    }

    static GridView grid(BaseActivity activity) {
        return activity.findViewById(R.id.galleryGridView);
    }

    /**
     * performItemClick needs an item view, so the adapter builds a fresh one with no recycled
     * view. The position also serves as the item id.
     */
    static void tapGrid(BaseActivity activity, int position) {
        GridView grid = grid(activity);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    /** Accepts or cancels the unlock offer that is showing. */
    static void answerOffer(BaseActivity activity, boolean accept) {
        // Call this only while an offer is showing, which means after tapping a locked row or an
        // add-more tile.
        Screens.dialog(activity).findViewById(accept ? R.id.offer_accept : R.id.offer_cancel).performClick();
        idle();
    }

    /**
     * Row 1 starts locked and row 0 does not. Cancelling leaves the lock and a hidden grid.
     * Accepting clears the lock and opens Birthday's grid, and later taps on that row skip the
     * offer.
     */
    @Test
    public void theCategoriesAreListed_aLockedOneUnlocksOnlyOnAccept() {
        SelectCategoryPhotoActivity activity = open();
        // the folder's two categories, then the two promotions
        assertEquals(4, ((LinearLayout) row(activity, 0).getParent()).getChildCount());
        assertEquals("Love", ((TextView) row(activity, 0).findViewById(R.id.categoryName)).getText().toString());
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.category_lock).getVisibility());
        View lock = row(activity, 1).findViewById(R.id.category_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());

        tapRow(activity, 1);
        answerOffer(activity, false);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.GONE, grid(activity).getVisibility());

        tapRow(activity, 1);
        answerOffer(activity, true);
        assertEquals(View.GONE, lock.getVisibility());
        assertEquals(View.VISIBLE, grid(activity).getVisibility());
        // The unlocked category's grid holds two items.
        assertEquals(2, grid(activity).getAdapter().getCount());
        assertEquals("Birthday", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        // unlocked now: the row opens its grid at once
        Screens.back(activity);
        // No offer is answered here: the grid is visible straight after the tap.
        tapRow(activity, 1);
        assertEquals(View.VISIBLE, grid(activity).getVisibility());
    }

    @Test
    public void aCategoryOpensItsGrid_theAddMoreTileUnlocksMore_aTemplateOpensTheEditor() {
        SelectCategoryPhotoActivity activity = open();
        tapRow(activity, 0);
        // two of three templates, between two add-more tiles
        assertEquals(4, grid(activity).getAdapter().getCount());
        // Position 0 is the leading add-more tile. After accepting, the count goes from 4 (2
        // templates + 2 tiles) to 3 (all 3 templates, no tiles), so position 2 is the third
        // template, LoveCard03.
        tapGrid(activity, 0);
        answerOffer(activity, true);
        assertEquals(3, grid(activity).getAdapter().getCount());

        tapGrid(activity, 2);
        Intent editor = started(activity, MainActivity.class);
        assertEquals("LoveCard", editor.getStringExtra("Folder"));
        assertEquals("GreetingCard", editor.getStringExtra("CategoryFolder"));
        assertEquals("Love", editor.getStringExtra("CategoryName"));
        assertEquals(1, editor.getIntExtra("PhotoStyle", -1));
        assertArrayEquals(new String[]{"file:///android_asset/LoveCard/Large/LoveCard03.png"}, editor.getStringArrayExtra("SelectedImages"));
    }

    @Test
    public void backGoesFromTheGridToTheListThenHome() {
        SelectCategoryPhotoActivity activity = open();
        tapRow(activity, 0);
        Screens.back(activity);
        assertEquals(View.GONE, grid(activity).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listCategory).getVisibility());
        assertEquals("Greeting Card", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        // The first back only returns from the grid to the list and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The second back starts HomeActivity with GoHome set to true and finishes this activity.
        Screens.back(activity);
        assertTrue(started(activity, HomeActivity.class).getBooleanExtra("GoHome", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRemoteTemplateIsDownloadedFromThisMachineBeforeTheEditorOpens() throws Exception {
        byte[] card = {1, 2, 3};
        // The server holds only /RemoteCard.png, so the list's second entry, /Gone.png, has
        // nothing to serve and its fetch fails.
        HttpServer server = Screens.serve(Map.of("/RemoteCard.png", card));
        String thumb = "file:///android_asset/LoveCard/Thumb/LoveCard01.png";
        SelectCategoryPhotoActivity activity = open();
        // a list fetched before stands in the files folder, and is read before the shipped one
        Files.writeString(new File(activity.getFilesDir(), "LoveCard.xml").toPath(), "[{\"Large\":\"" + Screens.url(server, "/RemoteCard.png")
                + "\",\"Thumb\":\"" + thumb + "\"},{\"Large\":\"" + Screens.url(server, "/Gone.png") + "\",\"Thumb\":\"" + thumb + "\"}]");
        // The finally block stops the server even when an assertion fails.
        try {
            tapRow(activity, 0);
            tapGrid(activity, 0);
            // The editor starts only once the download is done, after the tap returns, so the test
            // polls for a recorded start instead of relying on idle.
            Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent editor = started(activity, MainActivity.class);
            // For a remote template, SelectedImages holds the downloaded file's bare name, not a
            // URL as for the asset templates.
            assertArrayEquals(new String[]{"RemoteCard.png"}, editor.getStringArrayExtra("SelectedImages"));
            assertArrayEquals(card, Files.readAllBytes(Screens.downloaded(activity, "RemoteCard.png").toPath()));

            // a failed fetch says so and opens nothing
            SelectCategoryPhotoActivity failing = open();
            tapRow(failing, 0);
            tapGrid(failing, 1);
            Screens.waitFor(() -> failing.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(failing).getNextStartedActivity());
            // The file is looked up through the first activity; both activities share the
            // application's files folder. A failed fetch leaves no file behind.
            assertFalse(Screens.downloaded(activity, "Gone.png").exists());
        } finally {
            server.stop(0);
        }
        // a file already there is used at once, with no server
        SelectCategoryPhotoActivity again = open();
        tapRow(again, 0);
        tapGrid(again, 0);
        // No waitFor is needed: the earlier download is used while the server is already stopped.
        assertArrayEquals(new String[]{"RemoteCard.png"}, started(again, MainActivity.class).getStringArrayExtra("SelectedImages"));
    }
}
