package com.cyrira.imagepicker.ui.imagepicker;

import android.content.Context;

import com.cyrira.imagepicker.model.Album;
import com.cyrira.imagepicker.model.Image;

import utils.AssetLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Lists the image files of its directory on disk, and groups them in one album per folder. */
public class ImageFileLoader {
    private static final List<String> EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "webp", "gif", "bmp");
    private String directory;

    public ImageFileLoader(Context context) {
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    /** The images of the directory itself, in the order the detail screen walks (AssetLoader.loadImages). */
    public List<Image> loadImages() {
        List<Image> images = new ArrayList<>();
        for (String path : AssetLoader.loadImages(directory)) {
            String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if (EXTENSIONS.contains(extension)) images.add(new Image(new File(path).getName(), path));
        }
        return images;
    }

    /** One album per folder, named after it, in the order the images come. */
    public List<Album> toAlbums(List<Image> images) {
        Map<String, Album> albums = new LinkedHashMap<>();
        for (Image image : images) {
            File folder = new File(image.getPath()).getParentFile();
            Album album = albums.get(folder.getPath());
            if (album == null) {
                album = new Album(folder.getName());
                albums.put(folder.getPath(), album);
            }
            album.getImages().add(image);
        }
        return new ArrayList<>(albums.values());
    }
}
