/*
 * Runs a list of image header parsers, in order, over one image source to find its orientation,
 * its image type, or a true result from hasJpegMpf. Each public method takes a file descriptor
 * rewinder, an InputStream or a ByteBuffer. It wraps the per-parser call in a small callback and
 * hands that to one of three loop helpers, which stop at the first useful answer. Between parsers
 * the source goes back to its start: the descriptor is rewound, the stream is reset to a mark set
 * once up front, and the buffer is rewound, so every parser reads from the beginning.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import pool.ArrayPool;

import util.ByteBufferUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {
  // Read limit kept while the parsers look at the header of a stream.
  private static final int STREAM_HEADER_LENGTH = 5242880;

  /**
   * Each parser gets a fresh buffered stream opened on the descriptor right after rewinding it,
   * with the stream's buffer drawn from byteArrayPool.
   */
  public static int getOrientationFromDescriptor(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder rewinder,
      final ArrayPool byteArrayPool)
      throws IOException {
    return runOrientationParsers(
        parsers,
        new OrientationParser() {
          @Override
          public int parseOrientation(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream is = null;
            try {
              is = new RecyclableBufferedInputStream(
                  new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                  byteArrayPool);
              return parser.getOrientation(is, byteArrayPool);
            } finally {
              // The wrapper is released even when the parser throws, and the descriptor is rewound
              // again so the next parser, or the caller after the last one, sees it at its start;
              // is stays null if opening failed, hence the check.
              if (is != null) {
                is.release();
              }
              rewinder.rewindAndGet();
            }
          }
        });
  }

  public static int getOrientationFromStream(
      List<ImageHeaderParser> parsers,
      InputStream imageStream,
      final ArrayPool byteArrayPool)
      throws IOException {
    // A null stream yields the unknown value -1 without consulting any parser.
    if (imageStream == null) {
      return -1;
    }
    // Resetting between parsers needs mark support, so only streams without it get a buffered
    // wrapper; streams that already support marks are used as they are.
    final InputStream is =
        imageStream.markSupported() ? imageStream : new RecyclableBufferedInputStream(imageStream, byteArrayPool);
    // One mark serves all parsers, and reset can only return to it while a parser has read within
    // this limit of 5 * 1024 * 1024 bytes.
    is.mark(STREAM_HEADER_LENGTH);
    return runOrientationParsers(
        parsers,
        new OrientationParser() {
          @Override
          public int parseOrientation(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(is, byteArrayPool);
            } finally {
              // Resetting in finally means the next parser, and the caller after the last one,
              // start at the mark even if this parser threw.
              is.reset();
            }
          }
        });
  }

  public static int getOrientationFromBuffer(
      List<ImageHeaderParser> parsers,
      final ByteBuffer buffer,
      final ArrayPool byteArrayPool)
      throws IOException {
    // A null buffer yields -1 with no parser run.
    if (buffer == null) {
      return -1;
    }
    return runOrientationParsers(
        parsers,
        new OrientationParser() {
          @Override
          public int parseOrientation(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(buffer, byteArrayPool);
            } finally {
              // The buffer is rewound after every parser, even a failing one, so the next parser
              // reads it from the start.
              ByteBufferUtil.rewind(buffer);
            }
          }
        });
  }

  // Returns the first known orientation; -1 means unknown.
  private static int runOrientationParsers(
      List<ImageHeaderParser> parsers, OrientationParser orientationParser)
      throws IOException {
    // Starting at -1 makes an empty list return unknown, and a parser exception propagates and
    // ends the loop; parsers returning -1 and then 6 give 6, and any later parsers are skipped.
    int result = -1;
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      result = orientationParser.parseOrientation(parser);
      if (result != -1) {
        break;
      }
    }
    return result;
  }

  /**
   * Follows the same per-parser open, release and rewind steps as the orientation lookup from a
   * descriptor, asking each parser for getType instead.
   */
  public static ImageHeaderParser.ImageType getTypeFromDescriptor(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder rewinder,
      final ArrayPool byteArrayPool)
      throws IOException {
    return runTypeParsers(
        parsers,
        new ImageTypeParser() {
          @Override
          public ImageHeaderParser.ImageType parseType(ImageHeaderParser parser)
              throws IOException {
            RecyclableBufferedInputStream reader = null;
            try {
              reader = new RecyclableBufferedInputStream(
                  new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                  byteArrayPool);
              return parser.getType(reader);
            } finally {
              if (reader != null) {
                reader.release();
              }
              rewinder.rewindAndGet();
            }
          }
        });
  }

  public static ImageHeaderParser.ImageType getTypeFromStream(
      List<ImageHeaderParser> parsers,
      InputStream imageStream,
      final ArrayPool byteArrayPool)
      throws IOException {
    // A null stream yields UNKNOWN with no parser run.
    if (imageStream == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    final InputStream is =
        imageStream.markSupported() ? imageStream : new RecyclableBufferedInputStream(imageStream, byteArrayPool);
    is.mark(STREAM_HEADER_LENGTH);
    return runTypeParsers(
        parsers,
        new ImageTypeParser() {
          @Override
          public ImageHeaderParser.ImageType parseType(ImageHeaderParser parser)
              throws IOException {
            try {
              return parser.getType(is);
            } finally {
              is.reset();
            }
          }
        });
  }

  public static ImageHeaderParser.ImageType getTypeFromBuffer(
      List<ImageHeaderParser> parsers, final ByteBuffer buffer)
      throws IOException {
    // This variant takes no pool because getType on a buffer is not given one.
    if (buffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    return runTypeParsers(
        parsers,
        new ImageTypeParser() {
          @Override
          public ImageHeaderParser.ImageType parseType(ImageHeaderParser parser)
              throws IOException {
            try {
              return parser.getType(buffer);
            } finally {
              ByteBufferUtil.rewind(buffer);
            }
          }
        });
  }

  private static ImageHeaderParser.ImageType runTypeParsers(
      List<ImageHeaderParser> parsers, ImageTypeParser typeParser)
      throws IOException {
    // The first type other than UNKNOWN wins; an empty list, or parsers that all return UNKNOWN,
    // give UNKNOWN.
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageHeaderParser.ImageType type = typeParser.parseType(parser);
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * Returns true as soon as a parser's hasJpegMpf reports true on the descriptor, using the same
   * open, release and rewind steps for each parser.
   */
  public static boolean hasAlphaFromDescriptor(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder rewinder,
      final ArrayPool byteArrayPool)
      throws IOException {
    return runTransparencyParsers(
        parsers,
        new TransparencyParser() {
          @Override
          public boolean parseTransparency(ImageHeaderParser parser) throws IOException {
            RecyclableBufferedInputStream is = null;
            try {
              is = new RecyclableBufferedInputStream(
                  new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                      byteArrayPool);
              return parser.hasJpegMpf(is, byteArrayPool);
            } finally {
              if (is != null) {
                is.release();
              }
              rewinder.rewindAndGet();
            }
          }
        });
  }

  public static boolean hasAlphaFromStream(
      List<ImageHeaderParser> parsers, InputStream imageStream, final ArrayPool byteArrayPool)
      throws IOException {
    if (imageStream == null) {
      return false;
    }

    if (!imageStream.markSupported()) {
      imageStream = new RecyclableBufferedInputStream(imageStream, byteArrayPool);
    }

    imageStream.mark(STREAM_HEADER_LENGTH);
    // The reassigned parameter is copied into a final local because the anonymous class below can
    // only capture effectively final variables.
    final InputStream is = imageStream;
    return runTransparencyParsers(
        parsers,
        new TransparencyParser() {
          @Override
          public boolean parseTransparency(ImageHeaderParser parser) throws IOException {
            try {
              return parser.hasJpegMpf(is, byteArrayPool);
            } finally {
              is.reset();
            }
          }
        });
  }

  public static boolean hasAlphaFromBuffer(
          List<ImageHeaderParser> parsers, final ByteBuffer buffer, final ArrayPool byteArrayPool)
          throws IOException {
    // A null buffer yields false with no parser run.
    if (buffer == null) {
      return false;
    }
    return runTransparencyParsers(
            parsers,
            new TransparencyParser() {
              @Override
              public boolean parseTransparency(ImageHeaderParser parser) throws IOException {
                try {
                  return parser.hasJpegMpf(buffer, byteArrayPool);
                } finally {
                  ByteBufferUtil.rewind(buffer);
                }
              }
            });
  }

  private static boolean runTransparencyParsers(
          List<ImageHeaderParser> parsers, TransparencyParser alphaParser)
          throws IOException {
    // Stops at the first true; an empty list, or parsers that all report false, give false.
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      boolean currentResult = alphaParser.parseTransparency(parser);
      if (currentResult) {
        return true;
      }
    }

    return false;
  }

  /**
   * The three callback interfaces let one loop helper per result kind drive any of the three
   * source kinds.
   */
  private interface OrientationParser {
    int parseOrientation(ImageHeaderParser parser) throws IOException;
  }

  private interface ImageTypeParser {
    ImageHeaderParser.ImageType parseType(ImageHeaderParser parser) throws IOException;
  }

  private interface TransparencyParser {
    boolean parseTransparency(ImageHeaderParser parser) throws IOException;
  }

}
