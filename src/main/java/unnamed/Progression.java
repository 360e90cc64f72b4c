package unnamed;

/** The player's progress: the stock of each item type, what the socketed gems give, the frames. */
final class Progression {
  static final Stats stats = new Stats();
  static final Clock clock = new Clock();
  /** What the chooser's footer shows: the power of every socketed gem. */
  static int statusValue = 0;
  /**
   * 256 slots give every byte type a place through type & 255, negative types included: -1 lands
   * at 255.
   */
  private static InventoryPanel[] stock = new InventoryPanel[256];

  /** Starts a new game with nothing held. */
  static void newGame() {
    // A fresh array drops everything held.
    stock = new InventoryPanel[256];
    statusValue = 0;
  }

  /** The stock of an item type; -1, the type of an unused ingredient pair, has one that stays empty. */
  static InventoryPanel inventory(byte type) {
    if (stock[type & 255] == null) {
      stock[type & 255] = new InventoryPanel();
    }
    return stock[type & 255];
  }

  /** The player's boards: the same Board objects every time, so that socketing lasts. */
  static Chooser boardChooser() {
    return inventory((byte) 16);
  }

  static Chooser equipmentChooser() {
    return inventory((byte) 18);
  }

  static final class Stats {
    /** Works out again what the socketed gems of every board give. */
    void recalculate() {
      int power = 0;
      Card card;
      for (int i = 0; (card = boardChooser().itemAt(i)) != null; i++) {
        // Only Board cards have sockets; other cards add nothing.
        for (int k = 0; card instanceof Board && k < 6; k++) {
          // Negative socket values mean empty or missing and add no power.
          if (((Board) card).sockets[k] >= 0) {
            // Each gem is built from its table to read its power.
            power += ((Tile) Card.create((byte) 17, ((Board) card).sockets[k])).power;
          }
        }
      }
      statusValue = power;
    }
  }

  static final class Clock {
    int frames = 0;

    void tick() {
      frames++;
    }
  }
}
