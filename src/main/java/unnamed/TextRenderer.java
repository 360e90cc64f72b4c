package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Draws the game's byte[] texts in the current colour, in the small system font. */
final class TextRenderer {
  /** style is a Font style; an anchor with no vertical part is taken as its top. */
  static void drawText(Graphics g, int x, int y, byte[] text, int style, int anchor) {
    // Anchor 0 is left alone because MIDP takes it as TOP | LEFT. HCENTER on its own gets TOP
    // added, since drawString needs a vertical part.
    if (anchor != 0 && (anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
      anchor |= Graphics.TOP;
    }
    g.setFont(Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_SMALL));
    g.drawString(new String(text), x, y, anchor);
  }

  /** A plain one-line label. */
  static void drawLabel(Graphics g, int x, int y, byte[] text, int anchor) {
    drawText(g, x, y, text, Font.STYLE_PLAIN, anchor);
  }
}
