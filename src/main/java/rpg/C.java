package rpg;

import unnamed.Base;

/** The game's constants. Every text in this game is a byte[]; these come from the shared text table. */
public final class C {
  /** Width of the screens' panel, which fits the 176-pixel-wide screen. */
  public static final int panelWidth = 170;
  /** What ChunkDecoder.getChunk gives for a missing chunk. */
  public static final byte[] emptyText = Base.sharedText.text(0);
  /** Shown when craft is pressed before a recipe is chosen. */
  public static final byte[] noSelectionText = Base.sharedText.text(1);
  /** The crafting tutorial's hint. */
  public static final byte[] hintText = Base.sharedText.text(2);
}
