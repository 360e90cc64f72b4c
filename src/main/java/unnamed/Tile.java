package unnamed;

/** A gem. */
final class Tile extends Card {
  /** What its socket shows: its id, as socketing stores it. */
  final byte gemIndex;
  /** What it gives while socketed. */
  final int power;

  Tile(byte type, byte id, byte[] name, int power) {
    super(type, id, name);
    // This is always the gem's id, the value that a socket stores.
    gemIndex = id;
    this.power = power;
  }
}
