package rpg;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import unnamed.Playing;

/** The MIDlet: shows the game's canvas with the root screen, which plays the event script. */
public final class Game extends MIDlet {
  private GameCanvas canvas = null;

  protected void startApp() {
    // startApp runs again after each pause, so the canvas and the script it starts are made only
    // once.
    if (canvas == null) {
      canvas = new GameCanvas(new Playing());
    }
    Display.getDisplay(this).setCurrent(canvas);
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }
}
