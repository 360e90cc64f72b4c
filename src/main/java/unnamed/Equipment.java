package unnamed;

/** A recipe for a piece of equipment. */
final class Equipment extends Card {
  /** Three (type, id) ingredient pairs; a type of -1 marks an unused pair. */
  final byte[] ingredients = new byte[6];
  /** The (type, id) of what it crafts. */
  final byte[] result = new byte[2];

  Equipment(byte type, byte id, byte[] name, byte[] values) {
    super(type, id, name);
    System.arraycopy(values, 0, ingredients, 0, 6);
    // Values 6 and 7 are the result. Card.create makes an Equipment only when it has read all
    // eight values.
    System.arraycopy(values, 6, result, 0, 2);
  }
}
