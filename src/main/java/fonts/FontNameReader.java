package fonts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads the name of a TrueType or OpenType font from its "name" table: the full name (id 4), or
 * else the family name (id 1).
 */
public class FontNameReader {
    private final String name;

    private FontNameReader(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Reads the whole stream, closing it, and finds the font's name; throws when there is none. */
    public static FontNameReader read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        } finally {
            in.close();
        }
        try {
            ByteBuffer font = ByteBuffer.wrap(bytes.toByteArray());
            int tables = font.getShort(4) & 0xFFFF;
            for (int i = 0; i < tables; i++) {
                int record = 12 + 16 * i;
                if (font.getInt(record) == 0x6E616D65) { // "name"
                    return new FontNameReader(readName(font, font.getInt(record + 8)));
                }
            }
        } catch (IndexOutOfBoundsException e) {
            throw new IOException("Not a font file", e);
        }
        throw new IOException("The font has no name table");
    }

    private static String readName(ByteBuffer font, int table) throws IOException {
        int count = font.getShort(table + 2) & 0xFFFF;
        int strings = table + (font.getShort(table + 4) & 0xFFFF);
        String family = null;
        for (int i = 0; i < count; i++) {
            int record = table + 6 + 12 * i;
            int platform = font.getShort(record) & 0xFFFF;
            int nameId = font.getShort(record + 6) & 0xFFFF;
            if (nameId != 1 && nameId != 4) continue;
            byte[] text = new byte[font.getShort(record + 8) & 0xFFFF];
            font.position(strings + (font.getShort(record + 10) & 0xFFFF));
            font.get(text);
            // Windows and Unicode names are UTF-16; Macintosh names are single-byte.
            String value = new String(text, platform == 1 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16BE);
            if (nameId == 4) return value;
            family = value;
        }
        if (family == null) throw new IOException("The font has no name");
        return family;
    }
}
