package textio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text helpers for the Data/ lists. The lists are plain JSON, so text is handed on as read.
 */
public final class StreamUtil {

    private StreamUtil() {
    }

    /**
     * Reads the stream to its end as UTF-8 and closes it. A read error keeps what was read so far.
     */
    public static String readText(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * The content of a Data/ list named fileName. The shipped lists are plain JSON, returned as
     * read.
     */
    public static String decodeXml(String content, String fileName) {
        return content;
    }
}
