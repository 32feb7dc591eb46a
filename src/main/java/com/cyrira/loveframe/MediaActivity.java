package com.cyrira.loveframe;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.cyrira.entity.OnPathsChosenListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * A screen that picks photos with the system picker. Each chosen image is copied into the cache
 * folder, and the absolute paths of the copies come back to onPickResult (or to the listener of
 * pickPaths); a cancelled pick calls onPickCancelled (or the listener's onCancel).
 */
public abstract class MediaActivity extends BaseActivity {
    /** The most photos a pick keeps: the grid editor holds nine (MainActivity hides Add at 9). */
    private static final int MAX_PHOTOS = 9;
    private static final int REQUEST_PICK = 4301;

    private OnPathsChosenListener pickListener;
    private int pickMax;

    public void pickImage(boolean multiple) {
        pickImages(multiple ? MAX_PHOTOS : 1);
    }

    /** Picks up to max photos for onPickResult. */
    public void pickImages(int max) {
        openPicker(max, new OnPathsChosenListener() {
            @Override
            public void onPathsChosen(String[] paths) {
                if (paths.length > 0) onPickResult(paths); else onPickCancelled();
            }

            @Override
            public void onCancel() {
                onPickCancelled();
            }
        });
    }

    public void pickPaths(boolean multiple, OnPathsChosenListener listener) {
        openPicker(multiple ? MAX_PHOTOS : 1, listener);
    }

    private void openPicker(int max, OnPathsChosenListener listener) {
        pickListener = listener;
        pickMax = max;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        startActivityForResult(intent, REQUEST_PICK);
    }

    /** The picked photos, as absolute paths; at least one. */
    protected abstract void onPickResult(String[] paths);

    protected void onPickCancelled() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || pickListener == null) return;
        OnPathsChosenListener listener = pickListener;
        pickListener = null;
        if (resultCode != RESULT_OK || data == null) {
            listener.onCancel();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            if (paths.size() == pickMax) break;
            String path = copyToCache(uri);
            if (path != null) paths.add(path);
        }
        listener.onPathsChosen(paths.toArray(new String[0]));
    }

    /** Copies the image into the cache folder; null when it can't be read. */
    private String copyToCache(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            File file = File.createTempFile("pick", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
