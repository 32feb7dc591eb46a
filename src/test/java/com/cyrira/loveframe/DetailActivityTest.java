/*
 * Runs the photo detail screen under Robolectric over three photos saved in the app's external
 * folder. Each test opens the screen on one file through the ImagePath extra, then clicks its
 * buttons or dispatches touches and checks the result. The photo shown is read back through the
 * share button, which starts a chooser carrying the file's URI, so share must keep working for the
 * other checks to mean anything. setUp clears the FileProvider's cached roots before the photos
 * are saved.
 */
package com.cyrira.loveframe;

import static com.cyrira.loveframe.Screens.idle;
import static com.cyrira.loveframe.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.graphics.drawable.Drawable;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.components.ShadowGPUImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * The folder the screen walks; files saved here are the photos it steps through.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "CreativeLovePhoto");
    private File a, b, c;

    @Before
    public void saveThreePhotos() throws Exception {
        // each test is a new install: the FileProvider would keep the folders of the first one
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so reflection has to open it before the map can be
        // cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The three files give the order a, b, c that the navigation checks rely on.
        a = Screens.photo(folder, "a.png");
        b = Screens.photo(folder, "b.png");
        c = Screens.photo(folder, "c.png");
    }

    private static DetailActivity open(File photo) {
        // setup runs create, start and resume, so the screen is showing the photo when it returns.
        Intent intent = new Intent().putExtra("ImagePath", photo.getAbsolutePath());
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** The file the share button sends: the photo shown. */
    private static String shown(DetailActivity activity) {
        // Each call starts a chooser, which getNextStartedActivity consumes; its inner send intent
        // carries the file's URI, whose last segment is the file name.
        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        return share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getLastPathSegment();
    }

    private static void swipe(DetailActivity activity, float fromX, float toX) {
        // Down, a move to the midpoint and up across 60 ms at a fixed height of 200, then idle, so
        // the screen's gesture handling sees a complete horizontal fling.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 200, 0));
        idle();
    }

    @Test
    public void showsThePhoto_nextAndPreviousByButtonAndSwipeWalkTheSaveFolder() throws Exception {
        DetailActivity activity = open(b);
        Screens.waitFor(() -> ((android.widget.ImageView) activity.findViewById(R.id.imgDetail)).getDrawable() != null);
        // From b, Next goes to c and then wraps to a; Back wraps from a to c.
        assertEquals("b.png", shown(activity));
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals("c.png", shown(activity));
        activity.findViewById(R.id.btnNext).performClick();
        assertEquals("a.png", shown(activity));
        activity.findViewById(R.id.btnBack).performClick();
        assertEquals("c.png", shown(activity));
        // A swipe from right to left acts as Next (c wraps to a); left to right acts as Back (a to
        // c).
        swipe(activity, 280, 40);
        assertEquals("a.png", shown(activity));
        swipe(activity, 40, 280);
        assertEquals("c.png", shown(activity));
    }

    @Test
    public void deleteAsks_removesTheFile_andMovesOn() {
        DetailActivity activity = open(c);
        activity.findViewById(R.id.btnDelete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The file must still exist while the dialog is open; only the positive button deletes it.
        assertTrue(c.exists());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(c.exists());
        assertEquals(activity.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // After c is deleted, the screen moves on to b.
        assertEquals("b.png", shown(activity));
    }

    @Test
    public void shareSendsTheFileThroughTheFileProvider_toEachAppOnlyWhereItIsInstalled() {
        DetailActivity activity = open(b);
        // With no messaging app installed, its share row stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.containerMessenger).getVisibility());
        activity.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The URI's authority must be the app's FileProvider, not a raw file path.
        assertEquals(activity.getString(R.string.file_provider_authority), uri.getAuthority());
        assertEquals("b.png", uri.getLastPathSegment());

        // The package is installed and given an activity that answers a text/plain send, the two
        // things the screen checks for.
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(messenger);
        ResolveInfo sender = new ResolveInfo();
        sender.activityInfo = new ActivityInfo();
        sender.activityInfo.packageName = messenger.packageName;
        sender.activityInfo.name = "com.facebook.orca.ShareActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sender);
        // The screen is opened again because the check is made when the screen starts.
        activity = open(b);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerMessenger).getVisibility());
        activity.findViewById(R.id.btnShareMessenger).performClick();
        Intent targeted = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // The targeted intent is fixed to that package and carries the same file URI.
        assertEquals("com.facebook.orca", targeted.getPackage());
        assertEquals("b.png", targeted.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getLastPathSegment());
    }

    @Test
    public void wallpaperSetsThePhoto_homeGoesHome() {
        DetailActivity activity = open(b);
        activity.findViewById(R.id.btnWallpaper).performClick();
        idle();
        // Robolectric's WallpaperManager shadow keeps the bitmap it was given for the system
        // wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals("Wallpaper has been set", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnHome).performClick();
        // Home starts the home screen with GoHome set to true.
        assertTrue(started(activity, HomeActivity.class).getBooleanExtra("GoHome", false));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShadowGPUImage.class)
    public void theFilterToolbarAppliesAFilterAndSavesItOverThePhoto() throws Exception {
        // The filters build a GPUImage, which checks for OpenGL ES 2.0 through the application's
        // ActivityManager.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        DetailActivity activity = open(b);
        ImageView photo = activity.findViewById(R.id.imgDetail);
        Screens.waitFor(() -> photo.getDrawable() != null);
        Drawable original = photo.getDrawable();
        Screens.tap(activity, R.string.detail_filter);
        View toolbar = activity.findViewById(R.id.filterToolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        Screens.settle(); // the photo loads again for the filters

        RecyclerView filters = toolbar.findViewById(R.id.comboFilterTabId).findViewById(R.id.recyclerView);
        // Measuring and laying out the list by hand at 1000 by 100 pixels creates its view
        // holders, so position 2 can be found.
        filters.measure(0, 0);
        filters.layout(0, 0, 1000, 100);
        filters.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image_main).performClick();
        idle();
        // A new drawable shows that the filtered bitmap replaced the original on screen.
        assertNotSame(original, photo.getDrawable());
        toolbar.findViewWithTag("apply").performClick();
        idle();
        byte[] saved = Files.readAllBytes(b.toPath());
        // The saved file must start with the JPEG start-of-image marker, so the filtered bitmap
        // was written over b as a JPEG.
        assertEquals((byte) 0xFF, saved[0]);
        assertEquals((byte) 0xD8, saved[1]);
        // Apply must also hide the toolbar, leaving it INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, toolbar.getVisibility());
    }
}
