package unnamed;

/** A read position over the script's data; positions are absolute in that data. */
final class Stream {
  private final byte[] data;
  private int pos = 0, end;

  Stream(byte[] data) {
    this.data = data;
    end = data.length;
  }

  static Stream copyOf(Stream stream) {
    Stream copy = new Stream(stream.data);
    // The copy starts at the same position and range but moves on its own.
    copy.setRange(stream.pos, stream.end);
    return copy;
  }

  /** Reads from from up to to. */
  void setRange(int from, int to) {
    pos = from;
    end = to;
  }

  boolean isAtEnd() {
    return pos >= end;
  }

  byte readByte() {
    // end is not checked here; callers test isAtEnd first.
    return data[pos++];
  }

  int position() {
    return pos;
  }

  void seek(int position) {
    pos = position;
  }
}
