package unnamed;

/** The game's switches. */
final class Settings {
  /**
   * Crafting is on until something turns this off.
   */
  static boolean craftingEnabled = true;
}
