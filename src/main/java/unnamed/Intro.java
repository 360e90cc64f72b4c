package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import rpg.GameCanvas;

/**
 * A title over a list of choices: up and down move between them, and select hands the chosen index
 * back to the screen that opened it. The workshop's intro calls PuzzleScreen.startGame with it; the
 * script's menus call Playing.choose.
 */
final class Intro extends DrawUtil {
  private final byte[] title;
  private final byte[][] choices;
  private int index = 0;

  Intro(DrawUtil parent, byte[] title, byte[][] choices) {
    this.parent = parent;
    this.title = title;
    this.choices = choices;
  }

  protected void paint(Graphics g) {
    // The list is centred: each choice takes 20 pixels, so with three choices the title sits 50
    // above the middle.
    int x = GameCanvas.centerX, y = GameCanvas.centerY - 20 - choices.length * 10;
    g.setColor(shade(15));
    TextRenderer.drawText(g, x, y, title, Font.STYLE_BOLD, Graphics.HCENTER);
    for (int k = 0; k < choices.length; k++) {
      fillBox(g, x - 60, y + 24 + k * 20, 120, 16, k == index ? 26214 : 7027456);
      g.setColor(15723216);
      TextRenderer.drawText(g, x, y + 26 + k * 20, choices[k], Font.STYLE_PLAIN, Graphics.HCENTER);
    }
  }

  boolean handleKey(int action, int key) {
    if (key == Canvas.KEY_NUM2 || action == Canvas.UP) {
      // Adding the length before subtracting keeps the index from going negative, so up from the
      // first choice wraps to the last.
      index = (index + choices.length - 1) % choices.length;
    } else if (key == Canvas.KEY_NUM8 || action == Canvas.DOWN) {
      index = (index + 1) % choices.length;
    } else if (isSelectKey(action, key)) {
      // The opener decides what a choice means. Any parent that is not a PuzzleScreen must be a
      // Playing.
      if (parent instanceof PuzzleScreen) {
        ((PuzzleScreen) parent).startGame((byte) 0, (byte) index);
      } else {
        ((Playing) parent).choose(index);
      }
    } else {
      // Other keys are not taken, so the parent can act on them.
      return false;
    }
    return true;
  }
}
