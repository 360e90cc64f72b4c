package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** A text table read from a resource: a text file with one entry a line. */
public final class ImageSet {
  private final byte[][] texts;

  /** Throws when the resource is missing. */
  public ImageSet(String path) {
    byte[] data = read(path);
    // n newlines give n + 1 entries, so a trailing newline adds an empty last entry.
    int count = 1;
    for (int p = 0; p < data.length; p++) {
      if (data[p] == '\n') {
        count++;
      }
    }
    texts = new byte[count][];
    int start = 0;
    for (int k = 0; k < count; k++) {
      int end = start;
      // The last entry has no newline of its own and ends at the end of the data.
      while (end < data.length && data[end] != '\n') {
        end++;
      }
      texts[k] = new byte[end - start];
      System.arraycopy(data, start, texts[k], 0, end - start);
      // This skips the newline.
      start = end + 1;
    }
  }

  /** The bytes of a resource; throws when it is missing. */
  static byte[] read(String path) {
    InputStream in = ImageSet.class.getResourceAsStream(path);
    if (in == null) {
      throw new IllegalArgumentException(path);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // The size is not known beforehand, so the resource is read to its end one byte at a time.
      for (int b; (b = in.read()) >= 0; ) {
        out.write(b);
      }
      in.close();
    } catch (IOException ex) {
      throw new IllegalArgumentException(path);
    }
    return out.toByteArray();
  }

  public byte[] text(int i) {
    return texts[i];
  }

  /** The texts from..to. */
  public byte[][] textRange(int from, int to) {
    // Both ends are included, so textRange(2, 4) gives three texts.
    byte[][] range = new byte[to - from + 1][];
    System.arraycopy(texts, from, range, 0, range.length);
    return range;
  }
}
