package unnamed;

/** The streams waiting to run, first in, first out; ChunkDecoder.nextFrame takes them. */
final class Queue {
  int size = 0;
  Stream[] items = new Stream[8];

  Queue(ChunkDecoder decoder) {
  }

  void push(Stream stream) {
    // The array doubles when full (8, 16, 32, and so on), so a push is never refused.
    if (size == items.length) {
      Stream[] more = new Stream[size * 2];
      System.arraycopy(items, 0, more, 0, size);
      items = more;
    }
    items[size++] = stream;
  }
}
