package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's root screen. It plays the event script /d/script: segment 0 starts a new game, and
 * segment 1, which the script asks for again each time it has run, is its menu. The script runs
 * until it waits: for the player to pick from a menu, or for a screen it opened to close.
 */
public final class Playing extends DrawUtil {
  /** The script's actions, read by onOther. */
  private static final byte give = 1, workshop = 2, tutorial = 3, flush = 4;
  /** The script's condition, read by onOp: whether at least n of an item are held. */
  private static final byte holds = 0;
  private final ChunkDecoder script = new Script();
  /** The tutorial's result, shown on top of it until a key is pressed. */
  private byte[] result = null;
  private int resultFlag = 0;

  public Playing() {
    Progression.newGame();
    // The header starts at offset 0 of the script resource, and segment 0 is the new game.
    script.readHeader(ImageSet.read("/d/script"), 0);
    script.fetchSegment(0);
    // The script runs up to its first wait before the canvas is ever shown.
    run();
  }

  private void run() {
    // The loop stops as soon as a frame opens a screen, or when nothing is left to run.
    while (child == null && script.nextFrame()) {
    }
  }

  /** The screen that the script opened is closed, and the script goes on. */
  public void close() {
    // The child is cleared first so that run's loop does not stop at once.
    super.close();
    run();
  }

  /** The player picked choice index of the menu. */
  void choose(int index) {
    // The menu is dropped before the jump, so the script can run on from the chosen entry.
    child = null;
    ChunkDecoder.seekEntry(index);
    run();
  }

  /** flag is 1 when the craft would be done, 0 when it would fail. */
  void showResult(byte[] text, int flag, Card card) {
    result = (new String(text) + " " + new String(card.name)).getBytes();
    resultFlag = flag;
  }

  protected void paint(Graphics g) {
    fillBackground(g, 3);
  }

  public void paintAll(Graphics g) {
    super.paintAll(g);
    if (result != null) {
      // shown over the tutorial's panel
      Base panel = (Base) child;
      // This is drawn after the child so it lies over the tutorial panel. While a result is shown,
      // the child must be a Base.
      Base.drawMessage(g, panel.left, panel.top, result, resultFlag == 1 ? Font.STYLE_BOLD : Font.STYLE_PLAIN);
      // The second box sits directly below the first, at top + 92.
      Base.drawMessage(g, panel.left, panel.top + 20, Base.sharedText.text(5), Font.STYLE_PLAIN);
    }
  }

  boolean handleKey(int action, int key) {
    // Any key dismisses a shown result, and that key goes no further.
    if (result != null) {
      result = null;
      return true;
    }
    return forwardKey(action, key);
  }

  private final class Script extends ChunkDecoder {
    protected boolean onOp(byte code, Stream stream) {
      if (code != holds) {
        // Unknown condition codes never hold.
        return false;
      }
      byte type = stream.readByte(), id = stream.readByte(), n = stream.readByte();
      return Progression.inventory(type).hasAtLeast(type, id, n);
    }

    protected boolean onOther(byte code, Stream stream) {
      if (code == give) {
        byte type = stream.readByte(), id = stream.readByte(), n = stream.readByte();
        Progression.inventory(type).add(Card.create(type, id), n);
        // What the sockets give is worked out again after every gift, since a gift may add a
        // board.
        Progression.stats.recalculate();
      } else if (code == workshop) {
        child = new PuzzleScreen(Playing.this);
        // Returning false stops the frame, so the script waits until this screen closes.
        return false;
      } else if (code == tutorial) {
        child = new PuzzleScreen(Playing.this, true);
        return false;
      } else if (code == flush) {
        // This asks for segment 1, the menu, to run again.
        requestFlush();
      }
      return true;
    }

    /** A menu: the chunk is its prompt, the ids its choices. */
    protected void onData(byte chunk, byte[] ids) {
      byte[][] choices = new byte[ids.length][];
      for (int k = 0; k < ids.length; k++) {
        // A missing chunk comes back as C.emptyText.
        choices[k] = getChunk(ids[k]);
      }
      // Setting the child stops run's loop until a choice is made.
      child = new Intro(Playing.this, getChunk(chunk), choices);
    }
  }
}
