/*
 * Decodes a byte-coded script held in static state that every subclass instance shares. readHeader
 * parses two offset tables and a table of byte chunks, and it must run before anything else.
 * fetchSegment drains one primary range: opcodes that index the secondary table queue those
 * sub-ranges, and other opcodes go to onOp. nextFrame then takes queued streams in order and stops
 * at each data op, reporting it through onData. It leaves the entry lengths pending until
 * seekEntry turns one entry into the current stream. A subclass can call requestFlush so that an
 * empty queue falls back to segment 1.
 */
package unnamed;

import rpg.C;

public abstract class ChunkDecoder {
  private static Reader primaryBuf = null, secondaryBuf = null;
  private static Queue queue = null;
  private static Stream current = null;
  /**
   * Lengths of the entries from the last data op. While non-null, nextFrame returns true at once
   * without reading.
   */
  private static byte[] pendingBytes = null;
  /**
   * Stream position where the first pending entry's bytes begin.
   */
  private static int baseOffset = 0;
  private static byte[][] chunks = null;
  private static boolean flushRequested = false;

  public final int readHeader(byte[] data, int offset) {
    reset();
    current = null;
    queue = new Queue(this);
    primaryBuf = new Reader(this);
    secondaryBuf = new Reader(this);
    // Each parse returns the position just past its table, so the secondary table and then the
    // chunk table follow in sequence.
    int pos = primaryBuf.parse(data, offset, 1);
    int p = secondaryBuf.parse(data, pos, 2);
    // lengths are stored as unsigned bytes
    int chunkCount = data[p] < 0 ? 256 + data[p] : (int) data[p];
    p++;
    chunks = null;
    // All length bytes come first and the bodies follow. Each body is trailed by one byte that is
    // skipped. Example: lengths 3 and 1 put the bodies at p..p+2 and p+4.
    if (chunkCount > 0) {
      chunks = new byte[chunkCount][];
      for (int c = 0; c < chunkCount; c++) {
        int len = data[p] < 0 ? 256 + data[p] : (int) data[p];
        p++;
        chunks[c] = new byte[len];
      }
      for (int c = 0; c < chunkCount; c++) {
        System.arraycopy(data, p, chunks[c], 0, chunks[c].length);
        p += chunks[c].length + 1;
      }
    }
    queue.size = 0;
    return p;
  }

  public static void reset() {
    primaryBuf = null;
    secondaryBuf = null;
    queue = null;
    current = null;
    pendingBytes = null;
    baseOffset = 0;
    chunks = null;
    flushRequested = false;
  }

  protected static boolean isReady() {
    if (primaryBuf == null || secondaryBuf == null || queue == null) {
      return false;
    }
    return true;
  }

  protected static void requestFlush() {
    flushRequested = true;
  }

  /**
   * The index must not be negative. A missing table or an index past the end gives C.emptyText.
   */
  public static final byte[] getChunk(int index) {
    if (chunks == null) {
      return C.emptyText;
    }
    if (index >= chunks.length) {
      return C.emptyText;
    }
    return chunks[index];
  }

  public static final void clearCurrent() {
    current = null;
  }

  /**
   * Requires pendingBytes from nextFrame. Example: baseOffset 40 and lengths {3, 5, 2} with index
   * 2 give the range 48..50. Clearing pendingBytes lets nextFrame read on.
   */
  protected static final void seekEntry(int index) {
    queue.push(current);
    current = Stream.copyOf(secondaryBuf.stream);
    int offset = baseOffset;
    for (int k = 0; k < index; k++) {
      offset += pendingBytes[k] < 0 ? 256 + pendingBytes[k] : (int) pendingBytes[k];
    }
    current.setRange(offset, offset + (pendingBytes[index] < 0 ? 256 + pendingBytes[index] : (int) pendingBytes[index]));
    pendingBytes = null;
  }

  /**
   * Returns true if any sub-range was queued here or by a recursive alternative. It stops early
   * when onOp returns false.
   */
  private final boolean drainStream(Stream stream) {
    boolean found = false;
    while (!stream.isAtEnd()) {
      byte op = stream.readByte();
      if (op >= 0 && op < secondaryBuf.count) {
        Stream sub = Stream.copyOf(secondaryBuf.stream);
        sub.setRange(secondaryBuf.offsets[op], secondaryBuf.offsets[op + 1]);
        queue.push(sub);
        found = true;
        continue;
      }
      // -1 introduces a list of alternative sub-ranges; the first one that yields a result wins
      if (op == -1) {
        byte len = stream.readByte();
        byte[] buf = new byte[len];
        for (int k = 0; k < len; k++) {
          buf[k] = stream.readByte();
        }
        Stream sub = Stream.copyOf(stream);
        int pos = stream.position();
        int end = stream.position();
        // end lies past every alternative, so the outer stream always resumes after them,
        // whichever one matched.
        for (int k = 0; k < len; k++) {
          end += buf[k];
        }
        for (int k = 0; k < len; k++) {
          sub.setRange(pos, pos + buf[k]);
          if (drainStream(sub)) {
            found = true;
            break;
          }
          pos += buf[k];
        }
        stream.seek(end);
        continue;
      }
      // Other opcodes are remapped before dispatch. For example, -3 becomes 1 and -2 becomes 0.
      if (!onOp((byte) (-2 - op), stream)) {
        return found;
      }
    }
    return found;
  }

  /**
   * Refused while a stream is still being read. Valid indexes run from 0 to offsets.length - 2.
   */
  public final boolean fetchSegment(int index) {
    if (primaryBuf == null || secondaryBuf == null) {
      return false;
    }
    if (current != null) {
      return false;
    }
    if (index < primaryBuf.offsets.length - 1 && index >= 0) {
      primaryBuf.stream.setRange(primaryBuf.offsets[index], primaryBuf.offsets[index + 1]);
      drainStream(primaryBuf.stream);
      if (queue.size > 0) {
        return true;
      }
      return false;
    }
    return false;
  }

  public final boolean nextFrame() {
    if (primaryBuf == null || secondaryBuf == null) {
      return false;
    }
    if (pendingBytes != null) {
      return true;
    }
    // Streams leave the queue from the front by shifting the rest down, so they are read in push
    // order.
    do {
      if (current == null) {
        Queue q;
        Stream next;
        if ((q = queue).size > 0) {
          Stream head = q.items[0];
          for (int k = 1; k < q.size; k++) {
            q.items[k - 1] = q.items[k];
          }
          q.items[q.size - 1] = null;
          q.size--;
          next = head;
        } else {
          next = null;
        }
        current = next;
      }
      if (current != null) {
        byte chunk = 0;
        Stream stream = current;
        boolean stop;

        for (; ; ) {
          if (!stream.isAtEnd()) {
            byte op = stream.readByte();
            byte count = 0;
            if (op == -1) {
              chunk = stream.readByte();
              count = stream.readByte();
            }
            // A plain op, or a -1 header with count 0, goes to onOther. If onOther returns true,
            // reading continues; otherwise the frame ends.
            if (count == 0) {
              if (onOther(op, stream)) {
                continue;
              }
              stop = false;
              break;
            }
            byte[] ids = new byte[count];
            pendingBytes = new byte[count];
            int total = 0;
            for (int k = 0; k < count; k++) {
              ids[k] = stream.readByte();
              pendingBytes[k] = stream.readByte();
              total += pendingBytes[k] < 0 ? 256 + pendingBytes[k] : (int) pendingBytes[k];
            }
            baseOffset = stream.position();
            onData(chunk, ids);
            // The data bytes are skipped here; seekEntry goes back to them using baseOffset.
            stream.seek(stream.position() + total);
            stop = false;
            break;
          }
          current = null;
          stop = true;
          break;
        }
        if (!stop) {
          return true;
        }
      }
    } while (queue.size > 0);
    // The flush fires only once the queue is exhausted, and it clears itself first so that it does
    // not repeat.
    if (flushRequested) {
      flushRequested = false;
      return fetchSegment(1);
    }
    return false;
  }

  protected abstract boolean onOp(byte code, Stream stream);

  protected abstract boolean onOther(byte code, Stream stream);

  protected abstract void onData(byte chunk, byte[] ids);
}
