package unnamed;

/** A board with gem sockets. */
final class Board extends Card {
  /** Six values: -1 an empty socket, a gem's id once filled, -2 a socket that this board lacks. */
  final byte[] sockets = new byte[6];

  Board(byte type, byte id, byte[] name, byte[] values) {
    super(type, id, name);
    // Only the first six values are sockets. Card.create makes a Board only when it has read
    // exactly six.
    System.arraycopy(values, 0, sockets, 0, 6);
  }
}
