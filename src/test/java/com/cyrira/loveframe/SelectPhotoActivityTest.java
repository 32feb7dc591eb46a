/*
 * Robolectric tests cover SelectPhotoActivity, a single-grid screen opened with folder, name and
 * photo-style extras. They reuse the grid, tap and offer helpers of
 * SelectCategoryPhotoActivityTest and the Screens helpers. The first test checks the add-more
 * tiles and the back path to HomeActivity. The second writes a fetched list whose one template
 * names a frame and a mask on a local HTTP server, and checks that both files are stored before
 * the editor opens.
 */
package com.cyrira.loveframe;

import static com.cyrira.loveframe.SelectCategoryPhotoActivityTest.answerOffer;
import static com.cyrira.loveframe.SelectCategoryPhotoActivityTest.grid;
import static com.cyrira.loveframe.SelectCategoryPhotoActivityTest.tapGrid;
import static com.cyrira.loveframe.Screens.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SelectPhotoActivityTest {
    private static SelectPhotoActivity open(String folder) {
        Intent intent = new Intent().putExtra("Folder", folder).putExtra("CategoryName", "PIP").putExtra("PhotoStyle", 7);
        // Photo style 7 is checked again on the editor intent in the mask test.
        return Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
    }

    @Test
    public void theTemplatesShowWithAddMoreTiles_whichUnlockMoreOnAccept_backGoesHome() {
        SelectPhotoActivity activity = open("PIP");
        assertEquals(4, grid(activity).getAdapter().getCount());
        // Position 3 is the trailing add-more tile. Accepting its offer takes the grid from 4
        // items to 3.
        tapGrid(activity, 3);
        answerOffer(activity, true);
        assertEquals(3, grid(activity).getAdapter().getCount());

        // With no category list to return to, one back goes straight home.
        Screens.back(activity);
        assertTrue(started(activity, HomeActivity.class).getBooleanExtra("GoHome", false));
    }

    @Test
    public void aTemplateWithAMaskFetchesBothBeforeTheEditorOpens() throws Exception {
        byte[] frame = {1, 2}, mask = {3, 4};
        HttpServer server = Screens.serve(Map.of("/Frame.png", frame, "/FrameMask.png", mask));
        // The list is written before the activity opens, so it is in place when the grid loads.
        File list = new File(RuntimeEnvironment.getApplication().getFilesDir(), "PIP.xml");
        Files.writeString(list.toPath(), "[{\"Large\":\"" + Screens.url(server, "/Frame.png") + "\",\"Mask\":\""
                + Screens.url(server, "/FrameMask.png") + "\",\"Thumb\":\"file:///android_asset/PIP/Thumb/PIP01.png\"}]");
        SelectPhotoActivity activity = open("PIP");
        tapGrid(activity, 0);
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The server stops only after the editor start is seen, and both files are checked
        // afterwards, so both fetches must finish before the editor opens.
        server.stop(0);
        Intent editor = started(activity, MainActivity.class);
        // Only the frame's name goes to the editor. The mask is stored in the files folder but is
        // not named on the intent.
        assertArrayEquals(new String[]{"Frame.png"}, editor.getStringArrayExtra("SelectedImages"));
        assertEquals("PIP", editor.getStringExtra("Folder"));
        assertEquals(7, editor.getIntExtra("PhotoStyle", -1));
        assertArrayEquals(frame, Files.readAllBytes(Screens.downloaded(activity, "Frame.png").toPath()));
        assertArrayEquals(mask, Files.readAllBytes(Screens.downloaded(activity, "FrameMask.png").toPath()));
    }
}
