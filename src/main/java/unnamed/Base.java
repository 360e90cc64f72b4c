package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import rpg.C;
import rpg.GameCanvas;

/**
 * A panel screen: a panel C.panelWidth wide and 174 high in the middle of the screen under a title
 * bar, with a chooser of items in a grid and a message shown for a number of frames.
 */
public abstract class Base extends DrawUtil {
  /** The game's shared text table. */
  public static final ImageSet sharedText = new ImageSet("/t/sh");
  /** The chooser's grid has this many columns of 20 pixels, in rows of 19. */
  private static final int columns = 8;
  /** The panel's corner. */
  protected int left, top;
  /** While above zero the message is shown; paint counts it down. */
  protected int messageTicks = 0;
  /**
   * Text shown while messageTicks is above zero.
   */
  protected byte[] message = null;
  /** The chooser's item under the cursor. */
  protected int chooserIndex = 0;
  /** The chooser drawn last, which the navigation keys move through. */
  private Chooser shown = null;

  protected Base(DrawUtil parent) {
    this.parent = parent;
  }

  /** Places the panel, and the title bar above it, in the middle of the screen. */
  public void resetView() {
    // On the 176-wide screen, centerX 88 gives left 88 - 85 = 3, leaving 3 pixels on each side of
    // the 170-wide panel.
    left = GameCanvas.centerX - (C.panelWidth >> 1);
    // The title bar (17) and the panel with its outline (175) span top - 17 to top + 175, 192 rows
    // whose middle is top + 79, which is centerY.
    top = GameCanvas.centerY - 79;
  }

  /** Whether an item may be picked; drawChooser shows the others as refused. */
  protected abstract boolean isAllowed(Card card);

  /** Up and down move a row through the chooser's items. */
  protected final void navigateRows(int action, int key) {
    if (key == Canvas.KEY_NUM2 || action == Canvas.UP) {
      // A row is 8 items, so up from index 3 gives -5, and moveChooser stops that at 0 rather than
      // wrapping.
      moveChooser(-columns);
    } else if (key == Canvas.KEY_NUM8 || action == Canvas.DOWN) {
      moveChooser(columns);
    }
  }

  /** Left and right move to the item before or after. */
  protected final void navigateColumns(int action, int key) {
    if (key == Canvas.KEY_NUM4 || action == Canvas.LEFT) {
      moveChooser(-1);
    } else if (key == Canvas.KEY_NUM6 || action == Canvas.RIGHT) {
      moveChooser(1);
    }
  }

  /** Moves the index by step, never before the first item or past the last. */
  private void moveChooser(int step) {
    // The items are counted on each move because the list can change between moves. An empty list
    // leaves last at -1.
    int last = -1;
    while (shown.itemAt(last + 1) != null) {
      last++;
    }
    // With no items, min gives -1 and max then brings the index to 0.
    chooserIndex = Math.max(0, Math.min(chooserIndex + step, last));
  }

  /** The panel's border and, above it, the title bar. */
  protected final void drawFrame(Graphics g, boolean filled, boolean titled, byte[] title, boolean shadow) {
    if (shadow) {
      // The shadow is drawn first, 2 pixels down and to the right, so the panel covers all of it
      // except its edge.
      fillBox(g, left + 2, top + 2, C.panelWidth, 174, 0);
    }
    if (filled) {
      fillBox(g, left, top, C.panelWidth, 174, shade(1));
    }
    g.setColor(shade(12));
    // drawRect covers width + 1 pixels, so this outline sits one pixel outside the 170x174 panel.
    g.drawRect(left - 1, top - 1, C.panelWidth + 1, 175);
    if (titled) {
      // The 16-high bar ends on the row just above the outline at top - 1.
      fillBox(g, left - 1, top - 17, C.panelWidth + 2, 16, shade(6));
      g.setColor(15723216);
      TextRenderer.drawText(g, left + (C.panelWidth >> 1), top - 15, title, Font.STYLE_BOLD, Graphics.HCENTER);
    }
  }

  /** Fills the panel with a shade inside a border of the given width, with a light footer strip. */
  protected final void drawPanel(Graphics g, byte level, boolean raised, int border, boolean footer) {
    fillBox(g, left, top, C.panelWidth, 174, shade(level));
    g.setColor(shade(raised ? 14 : 8));
    // Each pass draws one pixel further in, so a border of 2 gives a 2-pixel edge.
    for (int k = 0; k < border; k++) {
      g.drawRect(left + k, top + k, C.panelWidth - 1 - 2 * k, 173 - 2 * k);
    }
    if (footer) {
      // The footer fills the last 11 rows minus the border, so it stops just inside the bottom
      // edge.
      fillBox(g, left + border, top + 174 - 11, C.panelWidth - 2 * border, 11 - border, shade(13));
    }
  }

  /** The chooser's items as icons in a grid, refused ones crossed out, the cursor on chooserIndex. */
  protected final void drawChooser(Graphics g, Chooser chooser) {
    shown = chooser;
    // The index is clamped again because the list may have shrunk since the last draw, for example
    // when an item is used up.
    moveChooser(0);
    Card card;
    for (int i = 0; (card = chooser.itemAt(i)) != null; i++) {
      // Index 9 in 8 columns is column 1, row 1: x = left + 27, y = top + 24.
      int x = left + 7 + i % columns * 20, y = top + 5 + i / columns * 19;
      card.drawIcon(g, x, y);
      if (!isAllowed(card)) {
        g.setColor(16711680);
        g.drawLine(x, y, x + 13, y + 13);
        g.drawLine(x + 13, y, x, y + 13);
      }
      if (i == chooserIndex) {
        drawCursor(g, x, y);
      }
    }
  }

  protected final void drawChooserFrame(Graphics g) {
    g.setColor(shade(10));
    // The outline is 76 high, four rows of 19, which holds the 32 items a stock can have.
    g.drawRect(left + 3, top + 2, C.panelWidth - 7, 76);
  }

  /** The item's icon and name, and how many of it are held. */
  protected final void drawCardSummary(Graphics g, int x, int y, Card card) {
    if (card == null) {
      return;
    }
    card.drawIcon(g, x + 7, y + 4);
    g.setColor(15723216);
    TextRenderer.drawText(g, x + 27, y + 3, card.name, Font.STYLE_BOLD, 0);
    // The count comes from the type's stock, so an item that is not held shows 0.
    drawNumber(g, Progression.inventory(card.type).count(card.type, card.id), x + 27, y + 17, 0, Font.STYLE_PLAIN);
  }

  /** The item's name and, for a recipe when withResult is set, the name of what it crafts. */
  protected final void drawCardDetails(Graphics g, int x, int y, Card card, boolean withResult) {
    if (card == null) {
      return;
    }
    g.setColor(15723216);
    TextRenderer.drawText(g, x + (C.panelWidth >> 1), y, card.name, Font.STYLE_BOLD, Graphics.HCENTER);
    if (withResult && card instanceof Equipment) {
      byte[] result = ((Equipment) card).result;
      // The result is a (type, id) pair, and the crafted item is built from its table to get its
      // name.
      TextRenderer.drawText(g, x + (C.panelWidth >> 1), y + 14, Card.create(result[0], result[1]).name, Font.STYLE_PLAIN, Graphics.HCENTER);
    }
  }

  /** The status label and value, in the current colour. */
  protected final void drawStatus(Graphics g, int x, int y, int value) {
    TextRenderer.drawLabel(g, x, y, sharedText.text(4), 0);
    drawNumber(g, value, x + 55, y, Graphics.RIGHT, Font.STYLE_PLAIN);
  }

  protected final void drawButton(Graphics g, int x, int y, int w, byte[] text, boolean selected) {
    fillBox(g, x, y, w, 14, selected ? 26214 : 7027456);
    g.setColor(selected ? 16711680 : 3550755);
    g.drawRect(x, y, w - 1, 13);
    g.setColor(15723216);
    TextRenderer.drawText(g, x + (w >> 1), y + 1, text, Font.STYLE_BOLD, Graphics.HCENTER);
  }

  /** The cursor around a 14x14 icon. */
  static void drawCursor(Graphics g, int x, int y) {
    g.setColor(16711680);
    // A 17x17 outline starting two pixels out leaves a one-pixel gap around the 14x14 icon.
    g.drawRect(x - 2, y - 2, 17, 17);
  }

  /** A message box across the middle of the panel. */
  static void drawMessage(Graphics g, int left, int top, byte[] text, int style) {
    // This is static so that Playing can draw it over a child panel. At top + 72 the 20-high box
    // sits across the middle of the 174-high panel.
    fillBox(g, left + 8, top + 72, C.panelWidth - 16, 20, 3550755);
    g.setColor(15723216);
    g.drawRect(left + 8, top + 72, C.panelWidth - 17, 19);
    TextRenderer.drawText(g, left + (C.panelWidth >> 1), top + 76, text, style, Graphics.HCENTER);
  }
}
