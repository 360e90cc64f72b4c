package unnamed;

/** The list of items that a chooser shows. */
interface Chooser {
  /** The item at index i, or null past the items. */
  Card itemAt(int i);
}
