package unnamed;

/**
 * One offset table of the script: the entry count as an unsigned byte, then each entry's length,
 * unsigned and high byte first, in width bytes, then the entries' bytes one after the other.
 */
final class Reader {
  int count = 0;
  /** count + 1 positions: entry k runs from offsets[k] to offsets[k + 1]. */
  int[] offsets = null;
  /** Over the same data. */
  Stream stream = null;

  Reader(ChunkDecoder decoder) {
  }

  /** Returns the position after the table. */
  int parse(byte[] data, int offset, int width) {
    // & 255 reads the count unsigned, from 0 to 255.
    count = data[offset++] & 255;
    offsets = new int[count + 1];
    // The entries start right after the lengths. With the count at offset 9 and 3 entries of width
    // 2, the data starts at 10 + 6 = 16.
    offsets[0] = offset + count * width;
    for (int k = 0; k < count; k++) {
      int length = 0;
      for (int b = 0; b < width; b++) {
        // The length is read high byte first: bytes 1, 44 give 300.
        length = length << 8 | data[offset++] & 255;
      }
      offsets[k + 1] = offsets[k] + length;
    }
    stream = new Stream(data);
    // This is the end of the last entry, where the next table starts.
    return offsets[count];
  }
}
