package rpg;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import unnamed.DrawUtil;
import unnamed.Sound;

/**
 * The game's full-screen canvas: it draws the root screen with its child screens and hands each key
 * to it. A frame loop repaints whenever a screen has asked for it, so that the timers that the
 * screens count down in paint run out.
 */
public final class GameCanvas extends Canvas implements Runnable {
  /** The middle of the screen. */
  public static int centerX, centerY;
  /** Set by a screen's resetView; the frame loop repaints and clears it. */
  public static boolean repaintRequested = false;
  private final DrawUtil root;

  public GameCanvas(DrawUtil root) {
    this.root = root;
    setFullScreenMode(true);
    // The centre is set here because the screens' resetView reads centerX and centerY before any
    // size change is reported.
    sizeChanged(getWidth(), getHeight());
    new Thread(this).start();
  }

  protected void sizeChanged(int w, int h) {
    // A 176-wide screen gives centerX 88.
    centerX = w >> 1;
    centerY = h >> 1;
  }

  protected void paint(Graphics g) {
    root.paintAll(g);
  }

  protected void keyPressed(int keyCode) {
    root.keyPressed(getGameAction(keyCode), keyCode);
    // A screen sets the click while it handles the key, so it is played once per press, after the
    // key.
    if (Sound.clickPending) {
      Sound.clickPending = false;
      Sound.tone(84, 30);
    }
    repaint();
    // The key's result is painted before keyPressed returns.
    serviceRepaints();
  }

  /** The frame loop, about 15 frames a second. */
  public void run() {
    for (; ; ) {
      if (repaintRequested) {
        // The flag is cleared before repaint, so a request made during the paint is picked up on
        // the next pass.
        repaintRequested = false;
        repaint();
      }
      try {
        Thread.sleep(66);
      } catch (InterruptedException ex) {
      }
    }
  }
}
