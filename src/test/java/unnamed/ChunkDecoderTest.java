/*
 * Tests ChunkDecoder on scripts assembled in memory. script lays out a segment table with one-byte
 * lengths, a sub table with two-byte lengths and a string table. The anonymous decoder logs each
 * code that reaches onOther, and each test compares that log. start reads the header and fetches
 * segment 0, and run then steps frames until the decoder stops or 50 frames pass.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import org.junit.Test;
import rpg.C;

/** ChunkDecoder's rules, on small scripts laid out here as the README tells. */
public class ChunkDecoderTest {
  private final StringBuffer log = new StringBuffer();
  /** Logs each op; op 8 waits, op 9 asks for the flush, a condition's operand says whether it holds. */
  private final ChunkDecoder decoder = new ChunkDecoder() {
    protected boolean onOp(byte code, Stream stream) {
      return stream.readByte() != 0;
    }

    protected boolean onOther(byte code, Stream stream) {
      log.append(" " + code);
      if (code == 9) {
        requestFlush();
      }
      // Returning false for op 8 ends the frame with the stream unfinished; the following frames
      // resume it.
      return code != 8;
    }

    protected void onData(byte chunk, byte[] ids) {
      // Logs the first three ids only, which is all the data block in the seekEntry test holds.
      log.append(" data" + chunk + ":" + ids[0] + "," + ids[1] + "," + ids[2]);
    }
  };

  /** One offset table: a count, each entry's length in width bytes, the entries. */
  private static void table(ByteArrayOutputStream out, int[][] entries, int width) {
    // The count is written as one byte, so a table holds at most 255 entries.
    out.write(entries.length);
    for (int k = 0; k < entries.length; k++) {
      // write keeps only an int's low eight bits, so a 300-byte entry becomes 1 then 44, high byte
      // first.
      if (width == 2) {
        out.write(entries[k].length >> 8);
      }
      out.write(entries[k].length);
    }
    for (int k = 0; k < entries.length; k++) {
      for (int i = 0; i < entries[k].length; i++) {
        out.write(entries[k][i]);
      }
    }
  }

  private static byte[] script(int[][] segments, int[][] subs, String[] strings) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    table(out, segments, 1);
    table(out, subs, 2);
    out.write(strings.length);
    for (int k = 0; k < strings.length; k++) {
      out.write(strings[k].length());
    }
    for (int k = 0; k < strings.length; k++) {
      out.write(strings[k].getBytes(), 0, strings[k].length());
      out.write('|');
    }
    return out.toByteArray();
  }

  private void start(int[][] segments, int[][] subs) {
    decoder.readHeader(script(segments, subs, new String[0]), 0);
    assertTrue(decoder.fetchSegment(0));
  }

  private void run() {
    // The 50-frame cap ends a script that never stops instead of hanging the test.
    for (int k = 0; k < 50 && decoder.nextFrame(); k++) {
    }
  }

  private static int[] filled(int length, int op) {
    int[] ops = new int[length];
    java.util.Arrays.fill(ops, op);
    return ops;
  }

  @Test
  public void headerReadsBothTablesAndTheShortStrings() {
    char[] long200 = new char[200];
    java.util.Arrays.fill(long200, 'a');
    // The first sub is 300 bytes long, so it needs both length bytes. The segment's single byte
    // names sub 1, so only 11 is logged and none of sub 0's tens.
    byte[] data = script(new int[][] {{1}}, new int[][] {filled(300, 10), {11}}, new String[] {new String(long200), "ok"});
    assertEquals(data.length, decoder.readHeader(data, 0));
    assertEquals(200, ChunkDecoder.getChunk(0).length);
    assertArrayEquals("ok".getBytes(), ChunkDecoder.getChunk(1));
    // An id past the string table gives C.emptyText itself.
    assertSame(C.emptyText, ChunkDecoder.getChunk(2));
    assertTrue(decoder.fetchSegment(0));
    run();
    assertEquals(" 11", log.toString());
  }

  @Test
  public void fetchSegmentKeepsToItsTableAndWaitsForTheRunningStream() {
    decoder.readHeader(script(new int[][] {{0}}, new int[][] {{8, 12}}, new String[0]), 0);
    // Ids outside the one-entry segment table are refused.
    assertFalse(decoder.fetchSegment(1));
    assertFalse(decoder.fetchSegment(-1));
    assertTrue(decoder.fetchSegment(0));
    assertTrue(decoder.nextFrame());
    // Op 8 paused the stream, so a new fetch is refused until it finishes; later frames go on to
    // 12.
    assertFalse(decoder.fetchSegment(0));
    run();
    assertEquals(" 8 12", log.toString());
  }

  @Test
  public void subRangesRunFirstInFirstOut() {
    // The segment names subs 2, 0 and 1, and they log in that order.
    start(new int[][] {{2, 0, 1}}, new int[][] {{20}, {21}, {22}});
    run();
    assertEquals(" 22 20 21", log.toString());
  }

  @Test
  public void theFirstAlternativeThatYieldsWinsAndTheStreamGoesOnAfterTheList() {
    start(new int[][] {{255, 3, 3, 3, 1, 254, 0, 0, 254, 1, 0, 1, 2}}, new int[][] {{20}, {21}, {22}});
    run();
    assertEquals(" 20 22", log.toString());
  }

  @Test
  public void seekEntryRunsTheChosenEntryOfADataBlockThenTheRest() {
    // The block is followed by runs of 4, 200 and 1 bytes. The first run stops after onData, and
    // seekEntry(2) runs only op 32 and then 33, so no 30 or 31 is ever logged.
    int[] block = {255, 5, 3, 7, 4, 8, 200, 9, 1, 30, 30, 30, 30};
    int[] sub = new int[block.length + 200 + 2];
    System.arraycopy(block, 0, sub, 0, block.length);
    System.arraycopy(filled(200, 31), 0, sub, block.length, 200);
    sub[sub.length - 2] = 32;
    sub[sub.length - 1] = 33;
    start(new int[][] {{0}}, new int[][] {sub});
    run();
    assertEquals(" data5:7,8,9", log.toString());
    ChunkDecoder.seekEntry(2);
    run();
    assertEquals(" data5:7,8,9 32 33", log.toString());
  }

  @Test
  public void theFlushRunsSegmentOneOnce() {
    // Op 9 asks for the flush, so segment 1 logs 21 once, and nextFrame then reports nothing left.
    start(new int[][] {{0}, {1}}, new int[][] {{9}, {21}});
    run();
    assertFalse(decoder.nextFrame());
    assertEquals(" 9 21", log.toString());
  }
}
