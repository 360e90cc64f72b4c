/*
 * Plays the game headlessly through the same key-then-frame loop the MIDlet uses, and checks the
 * menu, tutorial, gem socketing, crafting and the stock panel. A device is started once, and
 * before each test crafting is switched on and a fresh Playing is painted one frame. press sends
 * each key pair and paints one frame after it, so timed messages advance on key presses as well as
 * on frames. Private screen state is read by reflection, and counts are read from Progression's
 * inventories.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;
import rpg.C;
import rpg.GameCanvas;

/**
 * The game as the MIDlet plays it: the root screen runs the shipped script, and each key is
 * followed by one frame. At the start the player holds the boards Oak, Iron, Old (full) and a
 * board frame; the gems Amber, Jade 2, Opal, Ruby 3, Sapphire 2, Diamond; the Sword plan, Ring plan
 * and an Iron sword; 3 Iron ore and 2 Leather.
 */
public class GameTest {
  /**
   * Each pair gives keyPressed a Canvas game action and then a key code; BACK carries no game
   * action, only its code.
   */
  private static final int[] SELECT = {Canvas.FIRE, -5}, UP = {Canvas.UP, -1}, DOWN = {Canvas.DOWN, -2},
      LEFT = {Canvas.LEFT, -3}, RIGHT = {Canvas.RIGHT, -4}, BACK = {0, -6};
  private static Graphics graphics;
  private Playing game;

  /**
   * The center is half of the 176 by 220 image painted on: 176 / 2 = 88 and 220 / 2 = 110.
   */
  @BeforeClass
  public static void device() {
    Headless.main(new String[0]);
    GameCanvas.centerX = 88;
    GameCanvas.centerY = 110;
    graphics = Image.createImage(176, 220).getGraphics();
  }

  @Before
  public void start() {
    // A test turns crafting off, so it is switched back on before each new game is built.
    Settings.craftingEnabled = true;
    game = new Playing();
    // This first frame lets the root screen run its script, so the menu is already shown when the
    // first key arrives.
    frames(1);
  }

  private void press(int[]... keys) {
    for (int k = 0; k < keys.length; k++) {
      game.keyPressed(keys[k][0], keys[k][1]);
      frames(1);
    }
  }

  /**
   * Every paint is one frame, and frame-counted messages and crafts advance only here.
   */
  private void frames(int n) {
    for (int k = 0; k < n; k++) {
      game.paintAll(graphics);
    }
  }

  /**
   * The cast fails if the current child is not a PuzzleScreen.
   */
  private PuzzleScreen screen() {
    return (PuzzleScreen) game.child;
  }

  /**
   * getDeclaredField searches only the runtime class itself, so a field inherited from a
   * superclass throws NoSuchFieldException.
   */
  private static Object field(Object screen, String name) throws Exception {
    java.lang.reflect.Field field = screen.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(screen);
  }

  /**
   * Screen texts are held as byte arrays and decoded with the default charset; a null text stays
   * null.
   */
  private static String text(Object text) {
    return text == null ? null : new String((byte[]) text);
  }

  private static int held(int type, int id) {
    return Progression.inventory((byte) type).count((byte) type, (byte) id);
  }

  @Test
  public void theStartGivesTheStockAndShowsTheMenu() throws Exception {
    assertEquals(3, held(17, 6));
    assertEquals(1, held(18, 2));
    assertEquals(2, held(19, 1));
    assertEquals(4 + 9, Progression.statusValue);
    assertEquals("What now?", text(field(game.child, "title")));
  }

  @Test
  public void eachMenuChoiceRunsItsBranchAndTheMenuComesBack() {
    press(SELECT);
    assertTrue(screen().child instanceof Intro);
    // This game gets no opening frame, so its first frame comes from the DOWN press.
    game = new Playing();
    Progression.inventory((byte) 19).remove((byte) 19, (byte) 0, 3);
    press(DOWN, SELECT);
    assertSame(game, screen().parent);
    press(BACK);
    assertTrue(game.child instanceof Intro);
    // with no ore held, the menu came back through the alternative that gives some first
    assertEquals(3, held(19, 0));
  }

  @Test
  public void theTutorialShowsResultsAndChangesNothing() throws Exception {
    press(DOWN, SELECT, SELECT, RIGHT, RIGHT, SELECT);
    assertEquals("Not a recipe", text(screen().message));
    // Fifteen frames outlast the message, so the next keys are not swallowed.
    frames(15);
    press(DOWN, SELECT);
    assertSame(C.noSelectionText, screen().message);
    frames(15);
    press(UP, SELECT, LEFT, LEFT, SELECT, DOWN, SELECT);
    assertEquals("Done! Iron sword", text(field(game, "result")));
    press(SELECT);
    assertNull(field(game, "result"));
    press(UP, SELECT, RIGHT, SELECT, DOWN, SELECT);
    assertEquals("It failed. Gold ring", text(field(game, "result")));
    press(SELECT, BACK);
    // The tutorial made an item and failed a recipe, yet these counts match the starting stock.
    assertEquals(1, held(18, 2));
    assertEquals(3, held(19, 0));
    assertTrue(game.child instanceof Intro);
  }

  @Test
  public void theWorkshopOpensEachModeAndGoesBack() throws Exception {
    press(SELECT);
    PuzzleScreen screen = screen();
    // The flag is cleared so the assertion sees only what this BACK does: leaving the mode chooser
    // queues no click, while leaving the crafting screen does.
    Sound.clickPending = false;
    press(BACK);
    assertTrue(screen.child instanceof Intro);
    assertFalse(Sound.clickPending);
    press(DOWN, SELECT);
    assertNull(screen.child);
    assertEquals("Crafting", text(field(screen, "headerText")));
    press(SELECT);
    assertEquals(Boolean.TRUE, field(screen, "selecting"));
    press(BACK);
    assertEquals(Boolean.FALSE, field(screen, "selecting"));
    Sound.clickPending = false;
    press(BACK);
    assertTrue(screen.child instanceof Intro);
    assertTrue(Sound.clickPending);
    press(SELECT);
    assertEquals("Gem socketing", text(field(screen, "headerText")));
  }

  @Test
  public void aMessageSwallowsKeysForItsFifteenFrames() throws Exception {
    press(SELECT, SELECT, SELECT, RIGHT, RIGHT, SELECT, UP, SELECT);
    PuzzleScreen screen = screen();
    assertEquals("Every socket is filled", text(screen.message));
    // The message appeared on the last SELECT, so this DOWN is swallowed and the cursor stays at
    // 7; after 12 more frames the message remains, and the next frame clears it.
    press(DOWN);
    assertEquals(Byte.valueOf((byte) 7), field(screen, "cursor"));
    frames(12);
    assertEquals("Every socket is filled", text(screen.message));
    frames(1);
    assertNull(screen.message);
  }

  @Test
  public void theChooserIndexStaysOnTheItems() {
    // Five RIGHT presses leave the index at 3, so it stops at the last item instead of running
    // past it.
    press(SELECT, SELECT, SELECT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
    assertEquals(3, screen().chooserIndex);
    press(DOWN);
    assertEquals(3, screen().chooserIndex);
    press(UP);
    assertEquals(0, screen().chooserIndex);
  }

  @Test
  public void gemsGoIntoTheBoardsSockets() throws Exception {
    press(SELECT, SELECT, SELECT, RIGHT, SELECT);
    press(DOWN, SELECT, RIGHT, RIGHT, SELECT);
    press(DOWN, SELECT, RIGHT, SELECT);
    press(DOWN, DOWN, DOWN, DOWN, DOWN);
    assertEquals(Byte.valueOf((byte) 7), field(screen(), "cursor"));
    press(SELECT);
    // The board at index 1 holds gem ids 6 and 7 in its first two sockets, and -1 marks the four
    // empty ones.
    assertArrayEquals(new byte[] {6, 7, -1, -1, -1, -1}, ((Board) Progression.boardChooser().itemAt(1)).sockets);
    assertEquals(2, held(17, 6));
    assertEquals(1, held(17, 7));
    // Socketing the two gems raises the value from 13 to 30.
    assertEquals(4 + 9 + 8 + 9, Progression.statusValue);
    assertEquals("Done!", text(screen().message));
  }

  @Test
  public void socketingRefusesWhatDoesNotFit() {
    press(SELECT, SELECT);
    PuzzleScreen screen = screen();
    press(SELECT, RIGHT, RIGHT, RIGHT, SELECT);
    assertEquals("Not a gem board", text(screen.message));
    frames(15);
    press(SELECT, LEFT, LEFT, SELECT);
    press(DOWN, SELECT, RIGHT, RIGHT, RIGHT, RIGHT, SELECT);
    press(DOWN, SELECT, SELECT);
    assertEquals("Not enough of that gem", text(screen.message));
    frames(15);
    press(SELECT, LEFT, LEFT, SELECT, UP, SELECT, SELECT);
    press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, SELECT);
    assertEquals("One gem chosen twice", text(screen.message));
    assertEquals(3, held(17, 6));
  }

  @Test
  public void craftingMakesTheResultFromTheIngredients() throws Exception {
    press(SELECT, DOWN, SELECT);
    PuzzleScreen screen = screen();
    press(DOWN, SELECT);
    assertSame(C.noSelectionText, screen.message);
    frames(15);
    press(UP, SELECT, RIGHT, SELECT);
    // The counts array is read straight from the screen and is refreshed after the craft below.
    assertArrayEquals(new int[] {3, 0, 1}, (int[]) field(screen, "counts"));
    press(DOWN, SELECT);
    assertEquals("Not enough materials", text(screen.message));
    frames(15);
    // With crafting off, the same refusal appears and no item is made.
    Settings.craftingEnabled = false;
    press(UP, SELECT, LEFT, SELECT, DOWN, SELECT);
    assertEquals("Not enough materials", text(screen.message));
    assertEquals(1, held(18, 2));
    frames(15);
    Settings.craftingEnabled = true;
    press(SELECT);
    // The press painted one frame, so 14 frames in the message still reads Crafting..., and the
    // item only appears on the next frame.
    frames(13);
    assertEquals("Crafting...", text(screen.message));
    assertEquals(1, held(18, 2));
    frames(1);
    assertEquals("Done!", text(screen.message));
    assertEquals(2, held(18, 2));
    assertEquals(2, held(19, 0));
    assertEquals(1, held(19, 1));
    assertEquals(2, held(17, 6));
    assertArrayEquals(new int[] {2, 1, 2}, (int[]) field(screen, "counts"));
  }

  @Test
  public void aCraftIsCheckedAgainWhenItIsCarriedOut() {
    press(SELECT, DOWN, SELECT, SELECT, SELECT, DOWN, SELECT);
    // Ingredients are removed while the craft is still running, so the check made on completion
    // refuses it.
    Progression.inventory((byte) 19).remove((byte) 19, (byte) 1, 2);
    frames(14);
    assertEquals("Not enough materials", text(screen().message));
    frames(15);
    // An extra card is added so the next recipe can be chosen; it then fails and leaves the counts
    // as they were.
    Progression.inventory((byte) 19).add(Card.create((byte) 19, (byte) 2), 1);
    press(UP, SELECT, RIGHT, SELECT, DOWN, SELECT);
    frames(14);
    assertEquals("It failed.", text(screen().message));
    assertEquals(1, held(18, 2));
    assertEquals(3, held(19, 0));
  }

  @Test
  public void theStockKeepsCountsRoomAndOrder() {
    InventoryPanel stock = new InventoryPanel();
    Card ore = Card.create((byte) 19, (byte) 0);
    // A stack holds at most 99: 90 go in, then only 9 of 20, then none.
    assertEquals(90, stock.add(ore, 90));
    assertEquals(9, stock.add(ore, 20));
    assertEquals(0, stock.add(ore, 1));
    for (int k = 1; k < 32; k++) {
      // The ore slot plus 31 new cards makes 32 slots, so a 33rd distinct card is refused.
      assertEquals(k, stock.add(new Card((byte) 20, (byte) k, ore.name), k));
    }
    assertEquals(0, stock.add(new Card((byte) 20, (byte) 32, ore.name), 1));
    // Emptying the ore removes its slot and moves the others down, so slot 0 holds id 1 and slot
    // 31 is empty.
    stock.remove((byte) 19, (byte) 0, 99);
    assertEquals(0, stock.count((byte) 19, (byte) 0));
    assertEquals(1, stock.itemAt(0).id);
    assertEquals(1, stock.count((byte) 20, (byte) 1));
    assertEquals(31, stock.count((byte) 20, (byte) 31));
    assertNull(stock.itemAt(31));
  }
}
