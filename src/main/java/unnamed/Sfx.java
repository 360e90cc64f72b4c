/*
 * Gives a closing sound: a 120-millisecond tone at note 60, through Sound.tone.
 */
package unnamed;

/** Sound effects. */
final class Sfx {
  static void playClose() {
    Sound.tone(60, 120);
  }
}
