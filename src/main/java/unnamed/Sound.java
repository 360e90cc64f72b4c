package unnamed;

import javax.microedition.media.Manager;

/** The game's sounds, as tones; where the device has no sound they stay quiet. */
public final class Sound {
  /** Set by a screen; the canvas plays the click once and clears it. */
  public static boolean clickPending = false;

  public static void tone(int note, int millis) {
    try {
      // The volume is 60 of 100. Any failure, such as a device with no tone support, is ignored.
      Manager.playTone(note, millis, 60);
    } catch (Exception ex) {
    }
  }
}
