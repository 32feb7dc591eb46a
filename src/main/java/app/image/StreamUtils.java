package app.image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copy operations.
 */
public class StreamUtils {

    private static int bufferSize = 4096;
    private static int EOF = -1;

    /**
     * Copy a stream, return as an int
     *
     * @param input  the input stream
     * @param output the output stream
     * @return the copied size as int, or -1 if it does not fit in an int
     * @throws IOException on error
     * @see #copyLong(InputStream, OutputStream)
     */

    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLong(input, output);
        // The data is fully copied even when -1 is returned; only the count is lost.
        if (count > Integer.MAX_VALUE) return -1;
        return (int) count;
    }

    /**
     * Copy a stream
     *
     * @param input  the input stream
     * @param output the output stream
     * @return the copied size as long
     * @throws IOException on error
     */
    public static long copyLong(InputStream input, OutputStream output)
            throws IOException {
        // A fresh 4096-byte buffer is allocated per call.
        byte[] buffer = new byte[bufferSize];
        return copyWithBuffer(input, output, buffer);
    }

    /**
     * Copy a stream with a custom size buffer
     *
     * @param input    the input stream
     * @param output   the output stream
     * @param data     the buffer to use for copying
     * @return the copied size as long
     * @throws IOException on error
     */
    public static long copyWithBuffer(InputStream input, OutputStream output, byte data[])
            throws IOException {
        long count = 0;
        int n = 0;
        // Neither stream is closed here; the caller owns both. The loop ends only when read
        // returns -1, so it blocks on a stream that never ends.
        while (EOF != (n = input.read(data))) {
            output.write(data, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Get the contents of an <code>InputStream</code> as a byte[].
     *
     * @param input the <code>InputStream</code> to read from
     * @return the requested byte array
     * @throws java.io.IOException if an I/O error occurs
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        // The entire stream is held in memory.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        return output.toByteArray();
    }

}
