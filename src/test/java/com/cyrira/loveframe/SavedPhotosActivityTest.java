/*
 * Checks the saved-photos screen against files written under the CreativeLovePhoto folder in
 * external storage. The grid first lists albums; tapping one swaps the same RecyclerView's adapter
 * contents to that album's photos. Back returns to the album list, and tapping a photo starts
 * DetailActivity with its path and finishes the screen. A pause, stop, start and resume cycle must
 * leave exactly one MediaStore content observer registered.
 */
package com.cyrira.loveframe;

import static com.cyrira.loveframe.Screens.idle;
import static com.cyrira.loveframe.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SavedPhotosActivityTest {
    /**
     * A RecyclerView creates no view holders until it has been measured and laid out. measure(0,
     * 0) passes UNSPECIFIED specs, and a fixed 320x480 layout gives it room to bind tiles, so
     * findViewHolderForAdapterPosition does not return null. idle then runs the click's posted
     * work.
     */
    private static void tapTile(RecyclerView grid, int position) {
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 480);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void theSaveFoldersPhotosAreListedByAlbum_aTapOpensDetailOnIt() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "CreativeLovePhoto");
        Screens.photo(folder, "a.png");
        File b = Screens.photo(folder, "b.png");
        // a sub-folder's photo is not one the detail screen walks: it is not listed
        Screens.photo(new File(folder, "album"), "c.png");
        // Storage permissions are granted before setup so that the screen's first load can read
        // the folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SavedPhotosActivity> screen = Robolectric.buildActivity(SavedPhotosActivity.class).setup();
        SavedPhotosActivity activity = screen.get();
        // leaving the screen and coming back leaves one watcher of the photo store
        screen.pause().stop().start().resume();
        assertEquals(1, shadowOf(activity.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size());
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // a.png and b.png sit directly in the folder and c.png sits in a sub-folder, yet one tile
        // is expected at album level.
        assertEquals(1, grid.getAdapter().getItemCount());

        tapTile(grid, 0);
        // Opening the album shows two photos, a.png and b.png; c.png is not among them.
        assertEquals(2, grid.getAdapter().getItemCount());
        // Back returns to the albums, then home
        activity.onBackPressed();
        assertEquals(1, grid.getAdapter().getItemCount());
        tapTile(grid, 0);

        // Position 1 is expected to be b.png, so this assumes a.png is listed first.
        tapTile(grid, 1);
        assertEquals(b.getAbsolutePath(), started(activity, DetailActivity.class).getStringExtra("ImagePath"));
        assertTrue(activity.isFinishing());
    }
}
