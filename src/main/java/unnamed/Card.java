package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * An item. The items of each type are the lines of the resource /d/TYPE, line k the item of id k:
 * its numbers, then its name. Type 16 is a board (six socket values), 17 a gem (its power), 18 a
 * piece of equipment (a recipe: three ingredient pairs and the result pair) and 19 a material.
 */
public class Card {
  /**
   * There is one table per type, read the first time that type is created. The type indexes this
   * array directly, so it must be 0 to 19.
   */
  private static final ImageSet[] tables = new ImageSet[20];
  public final byte type, id;
  public final byte[] name;

  Card(byte type, byte id, byte[] name) {
    this.type = type;
    this.id = id;
    this.name = name;
  }

  public final boolean isBoard() {
    return type == 16;
  }

  /** A 14x14 icon; there is no art, so a box in the type's colour with the name's first letter. */
  public final void drawIcon(Graphics g, int x, int y) {
    // The multiplier spreads the types over the colour range. OR with 0x404040 keeps every channel
    // at 64 or more, so the black letter stays readable.
    DrawUtil.fillBox(g, x, y, 14, 14, type * 0x3B2917 & 0xFFFFFF | 0x404040);
    g.setColor(0);
    g.drawRect(x, y, 13, 13);
    TextRenderer.drawText(g, x + 7, y + 1, new byte[] {name[0]}, Font.STYLE_BOLD, Graphics.HCENTER);
  }

  /** The item of that type and id, as the right kind: a Board, a Tile, an Equipment or a plain Card. */
  public static Card create(byte type, byte id) {
    if (tables[type] == null) {
      tables[type] = new ImageSet("/d/" + type);
    }
    byte[] line = tables[type].text(id);
    // There is room for eight values, the most a recipe has. A ninth value throws.
    byte[] values = new byte[8];
    int count = 0, p = 0;
    // Numbers are read while the line starts with a digit or a minus, and each number ends at a
    // space. For example, "5 Oak" gives the value 5 and the name "Oak".
    while (line[p] == '-' || line[p] >= '0' && line[p] <= '9') {
      int sign = line[p] == '-' ? -1 : 1, value = 0;
      if (sign < 0) {
        p++;
      }
      while (line[p] != ' ') {
        value = value * 10 + line[p++] - '0';
      }
      // Each value is stored as a byte, so values must stay within -128..127.
      values[count++] = (byte) (sign * value);
      p++;
    }
    byte[] name = new byte[line.length - p];
    System.arraycopy(line, p, name, 0, name.length);
    // A board or recipe line with the wrong count of numbers falls through to a plain Card.
    if (type == 16 && count == 6) {
      return new Board(type, id, name, values);
    }
    // A gem has no count check. With no number on its line, its power is 0.
    if (type == 17) {
      return new Tile(type, id, name, values[0]);
    }
    if (type == 18 && count == 8) {
      return new Equipment(type, id, name, values);
    }
    return new Card(type, id, name);
  }
}
