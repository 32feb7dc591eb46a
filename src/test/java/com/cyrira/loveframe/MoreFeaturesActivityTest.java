/*
 * Checks every button on the more-features screen. Each button opens the system picker, is
 * answered with one generated photo, and must start the editor with a style and a setting of its
 * own, flagged as coming from this screen. The buttons are found through their shared parent and
 * walked by child index. A fresh activity is built for each button, so no started intent carries
 * over. A final case checks that Back returns home with GoHome set.
 */
package com.cyrira.loveframe;

import static com.cyrira.loveframe.Screens.pick;
import static com.cyrira.loveframe.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreFeaturesActivityTest {
    /**
     * Finds the button row through the one child tagged "3 1" and takes its parent. This relies on
     * that tag existing and on all the buttons sharing one parent.
     */
    private static ViewGroup buttons(MoreFeaturesActivity activity) {
        return (ViewGroup) activity.getWindow().getDecorView().findViewWithTag("3 1").getParent();
    }

    @Test
    public void eachButtonPicksPhotosThenOpensTheEditorWithItsOwnStart_backGoesHome() throws Exception {
        File photo = Screens.photo(new File(Environment.getExternalStorageDirectory(), "DCIM"), "photo.jpg");
        List<String> starts = new ArrayList<>();
        // This first instance is only used to count the buttons.
        MoreFeaturesActivity activity = Robolectric.buildActivity(MoreFeaturesActivity.class).setup().get();
        for (int i = 0; i < buttons(activity).getChildCount(); i++) {
            activity = Robolectric.buildActivity(MoreFeaturesActivity.class).setup().get();
            buttons(activity).getChildAt(i).performClick();
            pick(activity, photo);
            Intent editor = started(activity, MainActivity.class);
            // the editor comes back to this screen
            assertTrue(editor.getBooleanExtra("FROM_MORE_FEATURES", false));
            // Records each launch as "PhotoStyle ExtraSetting", plus " text" when DEFAULT_TEXT is
            // set and " background" when IS_DISPLAY_BACKGROUND is true. For example, style 1,
            // setting 0 with a default text gives "1 0 text".
            starts.add(editor.getIntExtra("PhotoStyle", -1) + " " + editor.getIntExtra("ExtraSetting", -1)
                    + (editor.getStringExtra("DEFAULT_TEXT") != null ? " text" : "")
                    + (editor.getBooleanExtra("IS_DISPLAY_BACKGROUND", false) ? " background" : ""));
        }
        // The list is in child order, so moving a button in the layout changes the expected order.
        assertEquals(Arrays.asList("3 1", "3 7", "3 6", "3 14", "3 2", "3 3", "5 4", "5 5", "5 9", "5 8", "6 11", "11 0",
                "1 0 text", "1 0 background"), starts);

        activity = Robolectric.buildActivity(MoreFeaturesActivity.class).setup().get();
        Screens.back(activity);
        assertTrue(started(activity, HomeActivity.class).getBooleanExtra("GoHome", false));
    }
}
