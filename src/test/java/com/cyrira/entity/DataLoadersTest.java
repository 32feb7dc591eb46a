/*
 * Checks the JSON list loaders against the files the app ships and against copies stored on the
 * device. The first test parses each list, then opens every asset path it names, so a missing file
 * fails as an IOException. The second test writes small lists into the files and cache folders and
 * checks that each loader returns those, not the assets. The tests share only the activity whose
 * context reaches both folders.
 */
package com.cyrira.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLoadersTest {
    /**
     * Paths in the lists may carry this prefix, which open strips to get a path inside the assets.
     */
    private static final String ASSET = "file:///android_asset/";
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    @Test
    public void loadersReadTheShippedLists() throws IOException {
        // The background list is expected to hold two tabs, the first named "Free Style" with
        // style -1.
        ArrayList<StyleItem> tabs = StyleItem.loadStyles(activity, "MultiBackground.xml");
        assertEquals(2, tabs.size());
        assertEquals("Free Style", tabs.get(0).name);
        assertEquals(-1, tabs.get(0).style);
        // each background tab opens a list of its folder, with an unlocked count named after it
        for (StyleItem tab : tabs) {
            ArrayList<MaskTemplate> templates = MaskTemplate.loadMaskTemplates(activity, tab.folder + ".xml");
            // getIdentifier gives 0 when no integer resource carries the folder's name, and
            // getInteger then throws, so each tab needs that resource.
            int count = activity.getResources().getInteger(activity.getResources().getIdentifier(tab.folder, "integer", activity.getPackageName()));
            assertNotEquals(0, count);
            for (MaskTemplate template : templates) {
                open(template.large);
                open(template.thumb);
            }
        }

        ArrayList<MaskTemplate> backgrounds = MaskTemplate.loadMaskTemplates(activity, "FreeStyleBg.xml");
        assertEquals(3, backgrounds.size());
        // findByLarge must match a bare file name, as here, as well as the full asset URI on the
        // next line, and return the list's own object.
        assertSame(backgrounds.get(1), MaskTemplate.findByLarge(backgrounds, "FreeStyleBg02"));
        assertSame(backgrounds.get(2), MaskTemplate.findByLarge(backgrounds, ASSET + "FreeStyleBg/Large/FreeStyleBg03.png"));
        for (MaskTemplate effect : MaskTemplate.loadMaskTemplates(activity, "Effect.xml")) open(effect.large);

        ArrayList<StickerGroup> groups = StickerGroup.loadDefaultStickers(activity);
        assertEquals("Love", groups.get(0).folder);
        assertEquals(2, groups.get(0).number);
        for (StickerGroup group : groups) {
            open(group.icon);
            for (String sticker : group.stickers) open(sticker);
        }

        assertArrayEquals(new String[] {"Love", "Wishes"}, MessageEntry.getTitles(MessageEntry.loadMessages(activity)));

        // The second cell is expected to be type 1 with points (0.5, ·) and (·, 1), as written in
        // the shipped grid file.
        List<PathConfig> cells = PathConfig.loadPathConfigs(activity, "Grid/2/2_000.json");
        assertEquals(2, cells.size());
        assertEquals(1, cells.get(1).type);
        assertEquals(0.5f, cells.get(1).points.get(0).x, 0f);
        assertEquals(1f, cells.get(1).points.get(1).y, 0f);
    }

    @Test
    public void storedCopiesWinOverTheAssets() throws IOException {
        // Lists are stored in the files folder; the grid below goes into the cache folder, under
        // the same relative path it has in the assets.
        store(activity.getFilesDir(), "FreeStyleBg.xml", "[{\"Large\":\"a.png\",\"Configs\":[{\"Type\":2}]}]");
        store(activity.getFilesDir(), "MultiBackground.xml", "[{\"Style\":2,\"Name\":\"Stored\",\"Folder\":\"F\"}]");
        store(activity.getFilesDir(), "Sticker.xml", "[{\"folder\":\"Stored\",\"number\":5,\"stickers\":[]}]");
        store(activity.getFilesDir(), "MessageStore.xml", "[{\"title\":\"Stored\",\"messages\":[\"m\"]}]");
        store(new File(activity.getCacheDir(), "Grid/2"), "2_000.json", "[{\"Points\":[{\"x\":0.25,\"y\":0}],\"Type\":3,\"Rotation\":45}]");

        MaskTemplate template = MaskTemplate.loadMaskTemplates(activity, "FreeStyleBg.xml").get(0);
        assertEquals("a.png", template.large);
        assertEquals(2, template.configs.get(0).type);
        StyleItem style = StyleItem.loadStyles(activity, "MultiBackground.xml").get(0);
        assertEquals(2, style.style);
        assertEquals("F", style.folder);
        assertEquals(5, StickerGroup.loadDefaultStickers(activity).get(0).number);
        assertEquals("m", MessageEntry.loadMessages(activity).get(0).messages.get(0));
        PathConfig cell = PathConfig.loadPathConfigs(activity, "Grid/2/2_000.json").get(0);
        assertEquals(3, cell.type);
        assertEquals(45f, cell.rotation, 0f);
        assertEquals(0.25f, cell.points.get(0).x, 0f);
    }

    /**
     * Opening and closing at once only proves the asset exists.
     */
    private void open(String uri) throws IOException {
        activity.getAssets().open(uri.replace(ASSET, "")).close();
    }

    private static void store(File folder, String name, String json) throws IOException {
        // mkdirs creates nested folders such as Grid/2; try-with-resources closes the writer, so
        // the file is complete before a loader reads it.
        folder.mkdirs();
        try (FileWriter writer = new FileWriter(new File(folder, name))) {
            writer.write(json);
        }
    }
}
