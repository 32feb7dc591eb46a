/*
 * Shows the images stored in one fixed directory on external storage, grouped into albums, with
 * tapping an album opening its images in the same list. onCreate must build the views and config
 * first, because the list manager, presenter and toolbar all read them. Loading runs through the
 * presenter, which reports back through the view callbacks that switch between progress, list and
 * empty states. Each resume re-checks storage permission and reloads once it is granted, and a
 * content observer registered in onStart reloads on media changes. onDestroy stops loading and
 * releases the observer and handler.
 */
package com.cyrira.loveframe;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.imagepicker.model.Album;
import com.cyrira.imagepicker.model.Config;
import com.cyrira.imagepicker.model.Image;
import com.cyrira.imagepicker.ui.imagepicker.ImageFileLoader;
import com.cyrira.imagepicker.ui.imagepicker.ImagePickerPresenter;
import com.cyrira.imagepicker.ui.imagepicker.ImagePickerView;
import com.cyrira.imagepicker.ui.imagepicker.RecyclerViewManager;
import com.cyrira.imagepicker.widget.ImagePickerToolbar;
import com.cyrira.imagepicker.widget.ProgressWheel;
import com.cyrira.imagepicker.widget.SnackBarView;

import vendor.image.picker.helper.Logger;
import vendor.image.picker.helper.PermissionHelper;
import vendor.image.picker.listener.OnBackActionListener;
import vendor.image.picker.listener.OnFolderClickListener;
import vendor.image.picker.listener.OnImageClickListener;
import vendor.image.picker.listener.OnImageSelectionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListAlbumActivity extends BaseActivity implements ImagePickerView {

    /**
     * Used only to hide its scroll view in initViews.
     */
    private LinearLayout selectImageLayout;
    /**
     * Built fresh in initViews with folder mode on, then shared by the list manager, toolbar and
     * fetch handling.
     */
    private Config config;
    private RecyclerViewManager recyclerViewManager;
    private ImagePickerPresenter imagePicker;
    private ImagePickerToolbar toolbar;
    private RecyclerView recyclerView;
    private ProgressWheel progressWheel;
    private View emptyView;
    private SnackBarView snackBarView;
    /**
     * Created in onStart on the main thread, so observer callbacks posted through it run there;
     * cleared in onDestroy.
     */
    private Handler handler;
    private ContentObserver contentObserver;
    private Logger logger = Logger.getInstance();
    private OnImageClickListener itemClickListener = new OnImageClickListener() {
        @Override
        public boolean onImageClick(View v, int position, boolean isSelected, Image image) {
            // A tap selects an image only while the manager still allows another selection.
            return recyclerViewManager.canSelectImage();
        }

        // No action is taken here on deselection.
        @Override
        public void onImageDeselected(Image image) {

        }
    };
    /**
     * Switches the same list from albums to the tapped album's images, titled with the album name.
     */
    private OnFolderClickListener albumClickListener = new OnFolderClickListener() {
        @Override
        public void onFolderClick(Album album) {
            showImages(album.getImages(),album.getName());
        }
    };

    /**
     * The toolbar's back arrow follows the same path as the system back key.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Cancelled captures and other request codes get only the base handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101: result of the camera capture request
        if (requestCode == 101 && resultCode == RESULT_OK) {
            imagePicker.finishCaptureImage(this,data,config);

        }
    }

    /**
     * The manager decides the outcome: if it is showing an album's images it steps back to the
     * album list and only the toolbar title needs refreshing, otherwise onFinish leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        recyclerViewManager.handleBack(new OnBackActionListener() {
            @Override
            public void onBackToFolder() {
                updateToolbar();
            }

            @Override
            public void onFinish() {
                // Leaves by opening HomeActivity with the GoHome flag rather than just finishing.
                Intent myIntent = new Intent(ListAlbumActivity.this, HomeActivity.class);
                myIntent.putExtra("GoHome", true);
                startActivity(myIntent);
                finish();
            }
        });
    }

    /**
     * The manager got the starting orientation at construction, so each later change must be
     * passed on here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        recyclerViewManager.changeOrientation(newConfig.orientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initViews must come first: initPresenter needs the recycler view and config, and
        // initToolbar needs the config.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.imagepicker_activity_picker);
        initViews();
        initPresenter();
        initToolbar();
    }

    @Override
    public void onDestroy() {
        // Aborting and detaching first keeps a load in progress from reporting into a destroyed
        // activity.
        super.onDestroy();
        if (imagePicker != null)
        {
            imagePicker.abortLoading();
            imagePicker.detachView();
        }
        if (contentObserver != null)
        {
            getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
        if (handler != null)
        {
            // A null token removes every pending callback, including queued observer changes.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Code 102 is the one requestStoragePermission uses; a grant starts loading, while a refusal
     * closes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102:
                if (PermissionHelper.hasGranted(grantResults)) {
                    logger.debug("Write External permission granted");
                    loadImages();
                    return;
                }
                // An empty result array logs "(empty)" instead of reading index 0.
                logger.error("Permission not granted: results len = " + grantResults.length +
                        " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

                finish();
                return;
        }
        logger.debug("Got unexpected permission result: " + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Checking on every resume means returning from app settings with permission granted triggers
     * a load.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestStoragePermission();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The handler is kept across stop and start, so only the observer is recreated.
        if (handler == null)
        {
            handler = new Handler();
        }
        // The observer of the last start is replaced, so only one is registered at a time.
        if (contentObserver != null) getContentResolver().unregisterContentObserver(contentObserver);
        // Any change reported for external images reloads the list, which also aborts a load
        // already running.
        contentObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                loadImages();
            }
        };
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                false, contentObserver);
    }

    @Override
    public void showEmpty() {
        progressWheel.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Passing true shows only the progress wheel; false shows only the list.
     */
    @Override
    public void showLoading(boolean isFetch) {
        progressWheel.setVisibility(isFetch ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isFetch ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showFetchCompleted(List<Image> images, List<Album> albums) {
        // With the config from initViews, folder mode is on, so albums are shown first.
        if (config.isFolderMode())
        {
            showAlbums(albums);
        }
        else
        {
            showImages(images,config.getImageTitle());
        }
    }

    @Override
    public void finishPickImages(List<Image> images) {
        Intent data = new Intent();
        // The cast requires the presenter to pass an ArrayList, or it throws ClassCastException.
        data.putParcelableArrayListExtra("ImagePickerImages",
                (ArrayList<? extends Parcelable>) images);
        setResult(RESULT_OK, data);
        finish();
    }
    @Override
    public void showCapturedImage(List<Image> images) {
        // Captured images join the selection only while the manager allows more.
        if (recyclerViewManager.canSelectImage())
        {
            recyclerViewManager.addSelectedImages(images);
        }
        // Re-checking permission reloads the list so the new photo appears.
        requestStoragePermission();
    }

    @Override
    public void showError(Throwable throwable) {
        String errorMsg = getString(R.string.imagepicker_error_unknown);
        // A NullPointerException is reported as missing images; any other error, or null, gets the
        // generic message.
        if (throwable != null && throwable instanceof NullPointerException)
        {
            errorMsg = getString(R.string.imagepicker_error_images_not_exist);
        }
        Toast.makeText(this,errorMsg, Toast.LENGTH_SHORT).show();
    }

    private void loadImages() {
            // Aborting first keeps two loads from running at once when a reload is requested
            // mid-load.
            imagePicker.abortLoading();
            imagePicker.loadImages(config.isFolderMode());
    }

    private void requestStoragePermission() {
        // Write and read are requested together under code 102, answered in
        // onRequestPermissionsResult.
        final String[] permissions = new String[] {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE };
        PermissionHelper.checkPermission(this,
                permissions,
                new PermissionHelper.PermissionListener() {
                    @Override public void onPermissionNeeded() {
                        PermissionHelper.requestAllPermissions(ListAlbumActivity.this,
                                permissions,
                                102);
                    }

                    @Override public void onPermissionGranted() {
                        loadImages();
                    }

                    // A prior denial is handled like a first request: both ask again.
                    @Override public void onPermissionDeniedBefore() {
                        PermissionHelper.requestAllPermissions(ListAlbumActivity.this,
                                permissions,
                                102);
                    }

                    // When the system will no longer show the dialog, the snackbar's action sends
                    // the user to app settings.
                    @Override public void onPermissionBlocked() {
                            snackBarView.show(R.string.imagepicker_msg_no_write_external_storage_permission,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            PermissionHelper.openAppSettings(ListAlbumActivity.this);
                                        }
                                    });
                    }
                });
    }


    /**
     * The title comes from the manager, so it reflects album list or open album; the done button
     * stays hidden.
     */
    private void updateToolbar() {
        toolbar.setTitle(recyclerViewManager.getTitle());
        toolbar.showDoneButton(false);
    }

    private void finishSelection()
    {
        imagePicker.finishPickImages(recyclerViewManager.getSelectedImages());
    }

    private void showAlbums(List<Album> albums)
    {
        recyclerViewManager.setAlbumAdapter(albums);
        updateToolbar();
    }

    private void showImages(List<Image> images,String title)
    {
        recyclerViewManager.setImageAdapter(images,title);
        updateToolbar();
    }

    private void initPresenter() {

        // The manager starts with the current orientation. onConfigurationChanged keeps it
        // updated afterwards.
        recyclerViewManager = new RecyclerViewManager(recyclerView,config,
                getResources().getConfiguration().orientation);
        recyclerViewManager.setupAdapters(itemClickListener,albumClickListener);
        recyclerViewManager.setOnImageSelectionListener(new OnImageSelectionListener() {
            @Override
            public void onSelectionUpdate(final List<Image> list) {
                // The Thread is never started; runOnUiThread only calls its run method, so the
                // toolbar update happens on the UI thread.
                runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateToolbar();
                    }
                }));
                // In single-selection mode the first pick ends the selection
                if(!config.isMultipleMode() && !list.isEmpty())
                {
                    finishSelection();
                }
            }
        });
        ImageFileLoader imageFileLoader = new ImageFileLoader(this);
        // Only this folder under external storage is scanned.
        imageFileLoader.setDirectory(Environment.getExternalStorageDirectory() + File.separator + "CreativeLovePhoto");
        imagePicker = new ImagePickerPresenter(imageFileLoader);
        // Attaching lets the presenter's callbacks reach this activity until onDestroy detaches
        // it.
        imagePicker.attachView(this);
    }

    private void initToolbar() {
        toolbar.setup(config);
        toolbar.setOnBackClickListener(backClickListener);
    }

    private void initViews() {
        config = new Config();
        config.setFolderMode(true);
        config.setFolderTitle(getString(R.string.list_albums));
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        progressWheel = findViewById(R.id.progressWheel);
        emptyView = findViewById(R.id.layout_empty);
        snackBarView = findViewById(R.id.snackbar);
        // Colours come from the default config values, as only the folder settings are changed.
        progressWheel.setBarColor(config.getProgressBarColor());
        findViewById(R.id.container).setBackgroundColor(config.getBackgroundColor());
        selectImageLayout = findViewById(R.id.listSelectImage);
        // The selected-images strip is hidden, leaving only the album and image list.
        selectImageLayout.findViewById(R.id.scrollView).setVisibility(View.GONE);
    }
}
