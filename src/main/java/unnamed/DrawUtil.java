package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The root class of every screen. A screen may show a child on top of itself: the child is drawn
 * after it, and the screen decides in handleKey whether to hand a key on to it.
 */
public abstract class DrawUtil {
  /** The screen that opened this one. */
  DrawUtil parent = null;
  /** The screen shown and served on top of this one. */
  DrawUtil child = null;

  /**
   * Dropping the child ends that screen. Playing overrides this so its script goes on.
   */
  public void close() {
    child = null;
  }

  /** Hands the key to the child and says whether it took it. */
  protected final boolean forwardKey(int action, int key) {
    // With no child, the key counts as not taken.
    return child != null && child.handleKey(action, key);
  }

  protected abstract void paint(Graphics g);

  abstract boolean handleKey(int action, int key);

  /** Draws this screen, then its child on top. */
  public void paintAll(Graphics g) {
    // This screen is drawn before its child, and each child is drawn before its own child, so the
    // newest screen ends up on top.
    paint(g);
    if (child != null) {
      child.paintAll(g);
    }
  }

  /** Hands a key, as (game action, key code), to this screen. */
  public final boolean keyPressed(int action, int key) {
    return handleKey(action, key);
  }

  /** Back is the left soft key. */
  public static boolean isBackKey(int action, int key) {
    // Only the key code is read; the action is ignored.
    return key == -6;
  }

  public static boolean isSelectKey(int action, int key) {
    return action == Canvas.FIRE || key == Canvas.KEY_NUM5;
  }

  /** One of 16 shades from black (0) to parchment (15). */
  static int shade(int level) {
    // For levels 0 to 15 no channel carries into the next. Level 15 gives 0xE1C396.
    return level * 0x0F0D0A;
  }

  /** Fills what may be drawn of the screen with a shade. */
  public static void fillBackground(Graphics g, int style) {
    // Only the clip is filled, so a partial repaint redraws no more than it needs.
    fillBox(g, g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight(), shade(style));
  }

  /** A line across the panel in a shade. */
  public static void drawSeparator(Graphics g, int x, int y, int style) {
    g.setColor(shade(style));
    // The line is inset 2 pixels at each end of the panel width.
    g.drawLine(x + 2, y, x + rpg.C.panelWidth - 3, y);
  }

  public static void fillBox(Graphics g, int x, int y, int w, int h, int color) {
    g.setColor(color);
    g.fillRect(x, y, w, h);
  }

  public static void drawNumber(Graphics g, int value, int x, int y, int anchor, int style) {
    TextRenderer.drawText(g, x, y, Integer.toString(value).getBytes(), style, anchor);
  }
}
