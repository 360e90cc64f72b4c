package unnamed;

import java.util.Vector;
import rpg.C;

/**
 * The player's stock of the items of one type, and the chooser of the items held. It has room for
 * as many items as the chooser's grid shows, and for 99 of each.
 */
final class InventoryPanel implements Chooser {
  /**
   * 32 slots are four rows of the chooser's 8 columns.
   */
  private static final int slots = 32, most = 99;
  private final Vector cards = new Vector();
  private final int[] counts = new int[slots];

  public Card itemAt(int i) {
    return i < cards.size() ? (Card) cards.elementAt(i) : null;
  }

  private int indexOf(byte type, byte id) {
    for (int k = 0; k < cards.size(); k++) {
      Card card = (Card) cards.elementAt(k);
      if (card.type == type && card.id == id) {
        return k;
      }
    }
    return -1;
  }

  int count(byte type, byte id) {
    int k = indexOf(type, id);
    return k < 0 ? 0 : counts[k];
  }

  /** Whether at least n of it are held. */
  boolean hasAtLeast(byte type, byte id, int n) {
    return count(type, id) >= n;
  }

  /** How many can be used; every item held can, whatever the flag. */
  int countAvailable(byte type, byte id, boolean flag) {
    return count(type, id);
  }

  /** Adds up to n of the card and says how many were added: 0 when there is no room. */
  int add(Card card, int n) {
    int k = indexOf(card.type, card.id);
    if (k < 0) {
      // A new item needs a free slot. An item already held can still be topped up when every slot
      // is taken.
      if (cards.size() == slots) {
        return 0;
      }
      k = cards.size();
      cards.addElement(card);
      // The count is reset because remove leaves a stale count in the freed slot.
      counts[k] = 0;
    }
    // The count is capped at 99: if 95 are held, adding 10 adds 4.
    n = Math.min(n, most - counts[k]);
    counts[k] += n;
    return n;
  }

  /** Takes n away; an item of which none are left leaves the stock. */
  void remove(byte type, byte id, int n) {
    int k = indexOf(type, id);
    if (k < 0) {
      return;
    }
    counts[k] -= n;
    // Removing more than are held also drops the item.
    if (counts[k] <= 0) {
      cards.removeElementAt(k);
      // The counts shift down with the cards, so index k still pairs with the k-th card.
      System.arraycopy(counts, k + 1, counts, k, slots - k - 1);
    }
  }

  /** The label that a socket shows: the gem's name, nothing for an empty socket. */
  static byte[] socketLabel(byte gem) {
    // Any negative value covers both an empty socket (-1) and a missing one (-2).
    return gem < 0 ? C.emptyText : Card.create((byte) 17, gem).name;
  }
}
