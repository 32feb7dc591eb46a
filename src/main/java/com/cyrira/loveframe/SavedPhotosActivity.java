package com.cyrira.loveframe;

import android.content.Intent;

import com.cyrira.imagepicker.model.Image;

import java.util.List;

/**
 * The saved photos: the save folder's albums as ListAlbumActivity lists them. The photo tapped
 * opens in DetailActivity.
 */
public class SavedPhotosActivity extends ListAlbumActivity {
    @Override
    public void finishPickImages(List<Image> images) {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("ImagePath", images.get(0).getPath());
        startActivity(intent);
        finish();
    }
}
