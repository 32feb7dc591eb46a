/*
 * Robolectric tests for how the editor is left: saving the composed picture to the save folder and
 * opening it in the detail screen, the Back dialog's cancel, discard and save buttons, and the
 * double-Back exit. Each test opens MainActivity through open(), which builds the launch intent
 * with the photo written in setUp and then runs two seconds of main-looper time, so start-up work
 * posted with a delay has run. setUp resets FileProvider's static root cache and grants both
 * storage permissions, so every test starts from the same state unless it denies them itself.
 */
package com.cyrira.loveframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/** Saving the editor's picture, and leaving the editor with Back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorSaveTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Expected parent of every saved file: a CreativeLovePhoto folder directly under external
     * storage. The save test compares whole File objects, so the path must match exactly.
     */
    private final File saveFolder = new File(Environment.getExternalStorageDirectory(), "CreativeLovePhoto");
    /**
     * Granted in setUp, then denied and granted again in the Back test. The editor's permission
     * request is compared to this array with Arrays.asList equality, so the order of the two
     * entries matters.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Source photo in the cache dir, written again before each test. open() puts it in
     * SelectedImages unless an extra of that key replaces it.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        // each test is a new install: the FileProvider would keep the folders of the first one
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private. If it were renamed, getDeclaredField would throw and every test in
        // the class would fail in setUp.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // With both permissions granted up front, the save test does not go through the permission
        // request that the Back test exercises.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Its pixel at (4, 4) later serves as the colour reference for the centre of the saved
        // picture.
        photo = Screens.photo(context.getCacheDir(), "a.png");
    }

    /** The editor as the screens start it, after its first layout and first toolbar. */
    private MainActivity open(int style, String... extras) {
        // These are the defaults. putExtra replaces a value by key, so an extra passed later under
        // the same key overwrites one of them.
        Intent intent = new Intent(context, MainActivity.class).putExtra("PhotoStyle", style).putExtra("ExtraSetting", 0)
                .putExtra("SelectedImages", new String[] {photo.getPath()});
        // Extras come as key, value pairs. An odd count reads past the end of the array and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            // SelectedImages must stay a String array, so a single path is wrapped in one. Every
            // other value goes in as a plain String; for example "Folder", "PIP" puts the String
            // "PIP".
            if (extras[i].equals("SelectedImages")) intent.putExtra(extras[i], new String[] {extras[i + 1]});
            else intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() takes the activity through create, start, resume and visible before the test
        // touches it.
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Two seconds of simulated looper time let delayed posts run before the test acts, such as
        // the first toolbar opening after layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return editor;
    }

    /**
     * Taps Back and requires the save dialog to be showing, then returns the dialog's view so
     * callers can press one of its buttons. The test fails here if Back did not open the dialog.
     */
    private static View askSave(MainActivity editor) {
        Screens.tap(editor, R.string.back);
        assertTrue(editor.currentShowcase.isShowing());
        return Screens.dialog(editor);
    }

    @Test
    public void saveWritesThePictureIntoTheSaveFolderAndOpensItsDetail() throws InterruptedException {
        // Style 3, the plain photo editor, with the cache photo as its only image.
        MainActivity editor = open(3);
        Screens.tap(editor, R.string.save);
        // The editor finishing marks the save as done. The test waits for it before reading the
        // intent the editor started.
        Screens.waitFor(editor::isFinishing);
        String path = Screens.started(editor, DetailActivity.class).getStringExtra("ImagePath");
        File saved = new File(path);
        assertEquals(saveFolder, saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(path);
        // The saved picture must be square to within 0.01. For example, 1000x1005 gives 0.995 and
        // passes, while 1000x1020 gives about 0.98 and fails.
        assertEquals(1f, (float) picture.getWidth() / picture.getHeight(), 0.01f);
        // The centre of the saved picture should carry the source's colour. The red and blue
        // channels may each differ by 12, to allow for resampling.
        int expected = BitmapFactory.decodeFile(photo.getPath()).getPixel(4, 4);
        int got = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        assertEquals(Color.red(expected), Color.red(got), 12);
        assertEquals(Color.blue(expected), Color.blue(got), 12);

        // The detail screen is built directly with the saved path, not from the editor's intent,
        // and then its share button is pressed.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("ImagePath", path)).setup().get();
        detail.findViewById(R.id.btnShare).performClick();
        // The share goes out through a chooser. The started intent wraps the real share intent
        // under EXTRA_INTENT, and that intent's stream URI must end with the saved file's name.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(saved.getName(), share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getLastPathSegment());
    }

    @Test
    public void backAsksToSave_cancelStays_discardAndSaveLeave() throws InterruptedException {
        // Style 0 with the SingleFrame category extras and a bundled frame as its image, so
        // Discard has a category screen to return to.
        MainActivity editor = open(0, "CategoryFolder", "SingleFrame", "CategoryName", "Love", "Folder", "LoveFrame",
                "SelectedImages", "file:///android_asset/LoveFrame/Large/LoveFrame01.png");
        // Cancel only closes the dialog: the editor stays open and no activity is started.
        askSave(editor).findViewById(R.id.dlg_cancel).performClick();
        // One second of looper time lets the dialog's dismissal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(editor.currentShowcase.isShowing());
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // Discard leaves without saving. In the intent it sends, the CategoryFolder it received,
        // SingleFrame, comes back under the key Folder, not the LoveFrame it received as Folder.
        askSave(editor).findViewById(R.id.dlg_discard).performClick();
        Intent back = Screens.started(editor, SelectCategoryPhotoActivity.class);
        assertEquals("SingleFrame", back.getStringExtra("Folder"));
        // A default of -1 makes a missing extra fail, distinct from style 0.
        assertEquals(0, back.getIntExtra("PhotoStyle", -1));
        assertTrue(editor.isFinishing());

        // saving without storage access asks for it first, and saves once it is given
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        MainActivity again = open(3);
        askSave(again).findViewById(R.id.dlg_save).performClick();
        // The request must name both storage permissions, in STORAGE's order, and the editor must
        // stay open while it waits.
        ShadowActivity.PermissionsRequest asked = shadowOf(again).getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(asked.requestedPermissions));
        assertFalse(again.isFinishing());
        // The shadow is granted before the result is delivered, so any later permission check
        // agrees with the grant results passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The result is delivered by hand with the editor's own request code, so its handler can
        // match the request.
        again.onRequestPermissionsResult(asked.requestCode, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Screens.waitFor(again::isFinishing);
        // The save went through after the grant, and the file at the detail path exists on disk.
        assertTrue(new File(Screens.started(again, DetailActivity.class).getStringExtra("ImagePath")).exists());
    }

    @Test
    public void secondBackWithinTheIntervalGoesBackWhereTheEditorCameFrom() {
        // Style 7 with the PIP extras. The Folder and CategoryName given here are what the final
        // exit must send back.
        MainActivity editor = open(7, "Folder", "PIP", "CategoryName", "PIP Frame", "SelectedImages", "file:///android_asset/PIP/Large/PIP01.png");
        Screens.back(editor); // closes the PIP frames the editor opened on
        // This press only shows the warning toast and starts the exit interval.
        Screens.back(editor);
        assertEquals(editor.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        // After 1.5 s the interval has run out, so the next press only warns again and the editor
        // stays. The press after it, 0.5 s later, falls inside the interval. Together they place
        // the interval between 0.5 s and 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Screens.back(editor);
        assertFalse(editor.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Screens.back(editor);
        // The exit returns to the photo selection screen with the same Folder and CategoryName the
        // editor received.
        Intent back = Screens.started(editor, SelectPhotoActivity.class);
        assertEquals("PIP", back.getStringExtra("Folder"));
        assertEquals("PIP Frame", back.getStringExtra("CategoryName"));
        assertTrue(editor.isFinishing());
    }
}
