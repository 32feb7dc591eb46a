package fonts;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The fonts installed on the device, listed from the system font folder.
 */
public class FontCatalog {
    public static class FontItem {
        public String name;
        public String path;
    }

    /**
     * The TrueType and OpenType files of the system folder's fonts (/system/fonts on a device), named
     * from their name tables, by name.
     */
    public static List<FontItem> listFonts() throws IOException {
        List<FontItem> fonts = new ArrayList<>();
        File[] files = new File(Environment.getRootDirectory(), "fonts").listFiles();
        if (files == null) return fonts;
        for (File file : files) {
            String fileName = file.getName().toLowerCase();
            if (!fileName.endsWith(".ttf") && !fileName.endsWith(".otf")) continue;
            FontItem item = new FontItem();
            item.path = file.getAbsolutePath();
            try {
                item.name = FontNameReader.read(new FileInputStream(file)).getName();
            } catch (IOException e) {
                item.name = file.getName();
            }
            fonts.add(item);
        }
        fonts.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        return fonts;
    }
}
