/*
 * A folder's name and the image list that callers fill in place; the list starts empty and is
 * handed out as it is.
 */
package com.cyrira.imagepicker.model;

import java.util.ArrayList;
import java.util.List;

/** The images of one folder. */
public class Album {
    private final String name;
    private final List<Image> images = new ArrayList<>();

    public Album(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Image> getImages() {
        return images;
    }
}
