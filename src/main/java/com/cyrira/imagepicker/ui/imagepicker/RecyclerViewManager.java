/*
 * Drives one RecyclerView through a single grid layout manager, whose span count follows what is
 * shown and the orientation. Which list shows rests on shared state: in folder mode a null images
 * field means the album list. setAlbumAdapter and setImageAdapter switch between the lists by
 * setting that field and installing a new GridAdapter that reads the same fields. Taps reach
 * onItemClick, which opens an album through the folder listener or toggles an image in
 * selectedImages; handleBack walks the switch backwards.
 */
package com.cyrira.imagepicker.ui.imagepicker;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrira.imagepicker.model.Album;
import com.cyrira.imagepicker.model.Config;
import com.cyrira.imagepicker.model.Image;
import com.cyrira.loveframe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vendor.image.picker.helper.Logger;
import vendor.image.picker.listener.OnBackActionListener;
import vendor.image.picker.listener.OnFolderClickListener;
import vendor.image.picker.listener.OnImageClickListener;
import vendor.image.picker.listener.OnImageSelectionListener;

/**
 * The picker's grid: the albums (2 columns, 4 in landscape) or one album's images (3 columns, 5
 * in landscape), and the selection.
 */
public class RecyclerViewManager {
    private final RecyclerView recyclerView;
    private final Config config;
    private final GridLayoutManager layoutManager;
    /**
     * Picked images in pick order; onItemClick adds an image only if an equal one, by path, is not
     * already here.
     */
    private final ArrayList<Image> selectedImages = new ArrayList<>();
    private OnImageClickListener imageClickListener;
    private OnFolderClickListener folderClickListener;
    private OnImageSelectionListener selectionListener;
    /**
     * The last orientation given, kept so that a switch of list can work out the span count again.
     */
    private int orientation;
    private List<Album> albums;
    private List<Image> images;
    private String imageTitle;

    public RecyclerViewManager(RecyclerView recyclerView, Config config, int orientation) {
        this.recyclerView = recyclerView;
        this.config = config;
        this.orientation = orientation;
        // A span count of 1 is only a start; both adapter setters call changeOrientation before
        // they install an adapter.
        layoutManager = new GridLayoutManager(recyclerView.getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setupAdapters(OnImageClickListener imageClickListener, OnFolderClickListener folderClickListener) {
        this.imageClickListener = imageClickListener;
        this.folderClickListener = folderClickListener;
    }

    public void setOnImageSelectionListener(OnImageSelectionListener listener) {
        selectionListener = listener;
    }

    private boolean isShowingAlbums() {
        // Outside folder mode this is always false, so the image list shows.
        return config.isFolderMode() && images == null;
    }

    public void changeOrientation(int orientation) {
        this.orientation = orientation;
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        // For example, the album list in portrait gets 2 columns and an album's images in
        // landscape get 5.
        layoutManager.setSpanCount(isShowingAlbums() ? (landscape ? 4 : 2) : (landscape ? 5 : 3));
    }

    public void setAlbumAdapter(List<Album> albums) {
        this.albums = albums;
        // images is cleared before changeOrientation, so the span count is worked out for the
        // album list.
        images = null;
        changeOrientation(orientation);
        recyclerView.setAdapter(new GridAdapter());
    }

    public void setImageAdapter(List<Image> images, String title) {
        this.images = images;
        imageTitle = title;
        changeOrientation(orientation);
        recyclerView.setAdapter(new GridAdapter());
    }

    public String getTitle() {
        return isShowingAlbums() ? config.getFolderTitle() : imageTitle;
    }

    /** In single mode a new selection replaces the last one, so an image may always be selected. */
    public boolean canSelectImage() {
        // Called for its side effect: in single mode it empties the selection, so adding one image
        // then leaves one selected.
        if (!config.isMultipleMode()) selectedImages.clear();
        return true;
    }

    public void addSelectedImages(List<Image> images) {
        selectedImages.addAll(images);
        // Reports the whole list after each add; with no listener nothing is reported.
        if (selectionListener != null) selectionListener.onSelectionUpdate(selectedImages);
    }

    public List<Image> getSelectedImages() {
        return selectedImages;
    }

    /** From an album's images back to the albums; from the albums (or without them) out. */
    public void handleBack(OnBackActionListener listener) {
        // Only an album's image list in folder mode goes back to the albums; the album list, or
        // any list outside folder mode, finishes.
        if (config.isFolderMode() && !isShowingAlbums()) {
            setAlbumAdapter(albums);
            listener.onBackToFolder();
        } else {
            listener.onFinish();
        }
    }

    private void onItemClick(View view, int position) {
        if (isShowingAlbums()) {
            folderClickListener.onFolderClick(albums.get(position));
            return;
        }
        Image image = images.get(position);
        // A tap deselects a selected image; an unselected one is added only when the click
        // listener returns true.
        boolean isSelected = selectedImages.contains(image);
        if (isSelected) {
            selectedImages.remove(image);
            imageClickListener.onImageDeselected(image);
            selectionListener.onSelectionUpdate(selectedImages);
        } else if (imageClickListener.onImageClick(view, position, false, image)) {
            Logger.getInstance().debug("Selected " + image.getPath());
            addSelectedImages(Collections.singletonList(image));
        }
    }

    /** One tile per album (its first image and its name with the count) or per image. */
    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagepicker_item_image, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView name = holder.itemView.findViewById(R.id.name);
            Image image;
            if (isShowingAlbums()) {
                Album album = albums.get(position);
                // An album's first image is its cover; albums built by ImageFileLoader.toAlbums
                // always hold at least one image.
                image = album.getImages().get(0);
                name.setText(album.getName() + " (" + album.getImages().size() + ")");
                name.setVisibility(View.VISIBLE);
            } else {
                image = images.get(position);
                name.setVisibility(View.GONE);
            }
            Glide.with(holder.itemView).load(new File(image.getPath())).centerCrop()
                    .into((ImageView) holder.itemView.findViewById(R.id.image));
            // The position is looked up at tap time, so a tile that has moved since binding still
            // maps to its current item.
            holder.itemView.setOnClickListener(v -> onItemClick(v, holder.getBindingAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            // Counts whichever list the shared state selects, matching what onBindViewHolder
            // reads.
            return isShowingAlbums() ? albums.size() : images.size();
        }
    }
}
