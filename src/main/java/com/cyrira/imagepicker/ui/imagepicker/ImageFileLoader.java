package com.cyrira.imagepicker.ui.imagepicker;

import android.content.Context;

import com.cyrira.imagepicker.model.Album;
import com.cyrira.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Lists the image files under its directory on disk, and groups them in one album per folder. */
public class ImageFileLoader {
    private static final List<String> EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "webp", "gif", "bmp");
    private String directory;

    public ImageFileLoader(Context context) {
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    /** The images under the directory and its sub-folders, sorted by path. */
    public List<Image> loadImages() {
        List<Image> images = new ArrayList<>();
        collect(new File(directory), images);
        return images;
    }

    private void collect(File folder, List<Image> images) {
        File[] files = folder.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, images);
            } else {
                String name = file.getName();
                String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                if (EXTENSIONS.contains(extension)) images.add(new Image(name, file.getAbsolutePath()));
            }
        }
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
