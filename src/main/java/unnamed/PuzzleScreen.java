/*
 * Drives a two-phase screen: phase 0 shows an Intro child, and phase 1 edits either a board's six
 * sockets (mode 1) or an equipment recipe (mode 2). handleKey moves the cursor, opens the chooser
 * and applies choices to fields that paint reads back. paint also runs the message and pause
 * countdowns, one step per frame, and in mode 2 it completes a craft when the pause reaches zero.
 * The inventory is read through Progression on both paths, and it is changed when sockets are
 * applied or a craft completes.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import rpg.C;

public final class PuzzleScreen extends Base {
  /**
   * Width left for the count box after the 90-pixel name box and the margins.
   */
  private static final int panelSpan = C.panelWidth - 90 - 6 - 2;
  private byte phase = 0, mode = 0;
  private boolean selecting = false;
  /**
   * In mode 1, 0 is the board slot, 1 to 6 are the sockets and 7 is the apply button. In mode 2 it
   * is only 0 or 1.
   */
  private byte cursor = 0;
  private Chooser chooser = null;
  private Card selected = null;
  private Board board = null;
  private Equipment slot = null;
  /**
   * Crafting delay in frames. Keys are ignored while it runs.
   */
  private byte pauseTicks = 0;
  /**
   * Stock of each recipe ingredient, shown in the rows and decremented after each craft.
   */
  private int[] counts = new int[3];
  /**
   * slotItems holds the three recipe ingredients; handItems holds the card chosen for each socket
   * before applying.
   */
  private Card[] slotItems = new Card[3], handItems = new Card[6];
  private byte[] headerText = null;
  private ImageSet textTable;
  private boolean tutorial = false;
  private int slotPad = 5;

  public PuzzleScreen(DrawUtil drawUtil) {
    super(null);
    try {
      textTable = new ImageSet("/t/ne");
    } catch (Exception ex) {
    }
    phase = 0;
    child = new Intro(this, textTable.text(0), textTable.textRange(1, 2));
    resetView();
  }

  /**
   * Tutorial entry point: it skips the intro and opens mode 2 directly, so the chooser is the
   * equipment list.
   */
  public PuzzleScreen(DrawUtil drawUtil, boolean flag) {
    super(drawUtil);
    tutorial = true;
    try {
      textTable = new ImageSet("/t/ne");
    } catch (Exception ex) {
    }
    phase = 1;
    resetView();
    mode = 2;
    cursor = 0;
    board = null;
    slot = null;
    for (int k = 0; k < 6; k++) {
      handItems[k] = null;
    }
    for (int k = 0; k < 3; k++) {
      slotItems[k] = null;
    }
    chooser = mode == 1 ? Progression.boardChooser() : Progression.equipmentChooser();
    headerText = textTable.text(mode);
    selecting = false;
    resetView();
  }

  public final void resetView() {
    super.resetView();
    rpg.GameCanvas.repaintRequested = true;
  }

  /**
   * A null card is never allowed. With the cursor on the board slot, only board cards pass; on a
   * socket, type 17 passes; in mode 2, only type 18 passes.
   */
  protected final boolean isAllowed(Card card) {
    if (mode == 1) {
      if (card == null) {
        return false;
      }
      if (cursor == 0) {
        return card.isBoard();
      }
      if (card.type == 17) {
        return true;
      }
    } else if (mode == 2) {
      if (card == null) {
        return false;
      }
      if (card.type == 18) {
        return true;
      }
    }
    return false;
  }

  /**
   * Only empty sockets (-1) are reachable. Without a board, the cursor only toggles between 0 and
   * 7. Example: cursor 2 with sockets {-1,3,5,-1,4,-1} moves forward to 4; backward from 4 it
   * scans sockets 2, 1, 0 and lands on 1.
   */
  private byte computeCursorStep(boolean backward) {
    if (backward) {
      if (cursor <= 0) {
        return 7;
      }
      if (board == null) {
        if (cursor >= 7) {
          return 0;
        }
        return 7;
      }
      if (cursor == 1) {
        return 0;
      }
      for (byte k = (byte) (cursor - 2); k >= 0; k--) {
        if (board.sockets[k] == -1) {
          return (byte) (k + 1);
        }
      }
      return 0;
    }
    if (cursor >= 7) {
      return 0;
    }
    if (board == null) {
      if (cursor == 0) {
        return 7;
      }
      return 0;
    }
    // Cursor c stands for socket c-1, so starting at k = cursor begins the scan at the next
    // socket.
    for (byte k = cursor; k < 6; k++) {
      if (board.sockets[k] == -1) {
        return (byte) (k + 1);
      }
    }
    return 7;
  }

  /**
   * From phase 0 this enters phase 1 with mode second + 1 and clears every earlier choice.
   * Otherwise it closes the child; the pair (-1, -1) with a Playing child closes it without the
   * sound.
   */
  final void startGame(byte first, byte second) {
    if (phase == 0) {
      close();
      phase = 1;
      resetView();
      mode = (byte) (second + 1);
      cursor = 0;
      board = null;
      slot = null;
      for (int k = 0; k < 6; k++) {
        handItems[k] = null;
      }
      for (int k = 0; k < 3; k++) {
        slotItems[k] = null;
      }
      chooser = mode == 1 ? Progression.boardChooser() : Progression.equipmentChooser();
      headerText = textTable.text(mode);
      selecting = false;
    } else {
      if (first == -1 && second == -1 && child instanceof Playing) {
        close();
        resetView();
        return;
      }
      close();
      Sfx.playClose();
      resetView();
    }
  }

  /**
   * Always consumes the key except on two mode-1 apply paths, which return false: no board, or no
   * newly chosen card.
   */
  final boolean handleKey(int action, int key) {
    if (pauseTicks > 0) {
      return true;
    }
    if (super.messageTicks > 0) {
      return true;
    }
    if (DrawUtil.isBackKey(action, key)) {
      if (phase == 0) {
        Sfx.playClose();
        resetView();
        return true;
      }
      if (phase == 1) {
        if (selecting) {
          selecting = false;
          resetView();
        } else {
          // A Playing child may take the back key itself. Otherwise the tutorial also closes its
          // parent.
          if (child != null && child instanceof Playing && forwardKey(action, key)) {
            return true;
          }
          if (tutorial) {
            parent.close();
          }
          phase = 0;
          child = new Intro(this, textTable.text(0), textTable.textRange(1, 2));
          resetView();
          selected = null;
        }
        Sound.clickPending = true;
        return true;
      }
    }
    if (forwardKey(action, key)) {
      return true;
    }
    if (selecting) {
      if (DrawUtil.isBackKey(action, key)) {
        selecting = false;
        return true;
      }
      if (DrawUtil.isSelectKey(action, key)) {
        selected = chooser.itemAt(chooserIndex);
        if (!isAllowed(selected)) {
          selected = null;
          return true;
        }
        selecting = false;
        if (mode == 2) {
          if (selected instanceof Equipment) {
            slot = (Equipment) selected;
            slotItems[0] = null;
            slotItems[1] = null;
            slotItems[2] = null;
            // Ingredients are stored as (type, id) pairs; a type of -1 leaves that row empty.
            if (slot.ingredients[0] != -1) {
              slotItems[0] = Card.create(slot.ingredients[0], slot.ingredients[1]);
              counts[0] = Progression.inventory(slot.ingredients[0]).count(slot.ingredients[0], slot.ingredients[1]);
            }
            if (slot.ingredients[2] != -1) {
              slotItems[1] = Card.create(slot.ingredients[2], slot.ingredients[3]);
              counts[1] = Progression.inventory(slot.ingredients[2]).count(slot.ingredients[2], slot.ingredients[3]);
            }
            if (slot.ingredients[4] != -1) {
              slotItems[2] = Card.create(slot.ingredients[4], slot.ingredients[5]);
              counts[2] = Progression.inventory(slot.ingredients[4]).count(slot.ingredients[4], slot.ingredients[5]);
            }
          } else {
            super.messageTicks = 15;
            message = textTable.text(8);
          }
        } else if (mode == 1) {
          if (selected instanceof Board) {
            board = (Board) selected;
            for (int k = 0; k < 6; k++) {
              handItems[k] = null;
            }
          } else if (selected.type == 17) {
            int matches = 0;
            int limit = Progression.inventory((byte) 17).count((byte) 17, selected.id);
            // The card goes in first, then every socket holding the same id is counted. Example:
            // one copy owned but chosen in two sockets gives matches 2 > limit 1, so the card is
            // taken out again.
            handItems[cursor - 1] = selected;
            for (int k = 0; k < 6; k++) {
              if (handItems[k] != null && handItems[k].type == 17 && handItems[k].id == selected.id) {
                matches++;
              }
            }
            // more copies chosen than owned
            if (limit < matches) {
              handItems[cursor - 1] = null;
              super.messageTicks = 15;
              message = textTable.text(11);
            }
          } else {
            super.messageTicks = 15;
            message = textTable.text(9);
          }
        }
        return true;
      }
      navigateRows(action, key);
      navigateColumns(action, key);
    } else {
      if (mode == 1) {
        if (key == Canvas.KEY_NUM2 || action == Canvas.UP) {
          cursor = computeCursorStep(true);
        } else if (key == Canvas.KEY_NUM8 || action == Canvas.DOWN) {
          cursor = computeCursorStep(false);
        }
      } else if (key == Canvas.KEY_NUM2 || action == Canvas.UP) {
        // Mode 2 has only two positions, so up and down both toggle.
        cursor = (byte) ((cursor + 1) % 2);
      } else if (key == Canvas.KEY_NUM8 || action == Canvas.DOWN) {
        cursor = (byte) ((cursor + 1) % 2);
      }
      if (DrawUtil.isSelectKey(action, key)) {
        if (cursor == 0) {
          selecting = true;
          chooser = mode == 1 ? Progression.boardChooser() : Progression.equipmentChooser();
        } else {
          if (mode == 2) {
            if (selected == null || slot == null) {
              super.messageTicks = 15;
              message = C.noSelectionText;
              return true;
            }
            // The tutorial crafts nothing. It asks the parent to show text 6 or text 3, depending
            // on whether hasAtLeast finds one of the result.
            if (tutorial) {
              Card card = Card.create(slot.result[0], slot.result[1]);
              if (!Progression.inventory(card.type).hasAtLeast(card.type, card.id, 1)) {
                ((Playing) parent).showResult(sharedText.text(6), 0, card);
                return true;
              }
              ((Playing) parent).showResult(sharedText.text(3), 1, card);
              return true;
            }
            // The craft only starts if crafting is enabled and all three counts are non-zero. The
            // stock is checked again when pauseTicks runs out in paint.
            if (Settings.craftingEnabled && counts[0] != 0 && counts[1] != 0 && counts[2] != 0) {
              pauseTicks = 15;
              message = textTable.text(5 + (mode - 1));
              return true;
            }
            if (!Settings.craftingEnabled) {
              super.messageTicks = 15;
              message = textTable.text(7);
              return true;
            }
          } else {
            if (mode != 1) {
              return true;
            }
            if (cursor > 0 && cursor < 7) {
              selecting = true;
              chooser = Progression.inventory((byte) 17);
              return true;
            }
            if (cursor != 7) {
              return true;
            }
            if (board == null || board.sockets == null) {
              return false;
            }
            int empties = 0;
            for (int k = 0; k < 6; k++) {
              if (board.sockets[k] == -1) {
                empties++;
              }
            }
            if (empties == 0) {
              super.messageTicks = 15;
              message = textTable.text(10);
              return true;
            }
            // per gem id: how many are already socketed and how many are newly chosen
            byte[] placed = new byte[16];
            byte[] handCount = new byte[16];
            int conflict = 0;
            int hasHand = 0;
            for (int k = 0; k < 16; k++) {
              placed[k] = 0;
              handCount[k] = 0;
            }
            // Filled sockets count as placed. Only empty sockets contribute newly chosen cards.
            for (int k = 0; k < 6; k++) {
              if (board.sockets[k] >= 0) {
                placed[board.sockets[k]]++;
              } else if (handItems[k] != null) {
                handCount[handItems[k].id]++;
                hasHand = 1;
              }
            }
            for (int k = 0; k < 16; k++) {
              if (handCount[k] > 1) {
                conflict = 1;
              }
            }
            for (int k = 0; k < 16; k++) {
              if (handCount[k] > 0 && placed[k] > 0) {
                conflict = 1;
              }
            }
            if (hasHand == 0) {
              return false;
            }
            // A conflict is the same id chosen twice, or an id that is already socketed.
            if (conflict != 0) {
              super.messageTicks = 15;
              message = textTable.text(14);
              return true;
            }
            int allOk = 1;
            for (int k = 0; k < 6; k++) {
              if (handItems[k] != null && Progression.inventory(handItems[k].type).count(handItems[k].type, handItems[k].id) <= 0) {
                allOk = 0;
              }
            }
            if (allOk != 0) {
              // Each chosen card is written into its socket and one copy leaves the inventory.
              // Stats are then recalculated from the new sockets.
              for (int k = 0; k < 6; k++) {
                if (handItems[k] != null) {
                  board.sockets[k] = handItems[k].id;
                  Progression.inventory(handItems[k].type).remove(handItems[k].type, handItems[k].id, 1);
                }
                handItems[k] = null;
              }
              Progression.stats.recalculate();
              super.messageTicks = 15;
              message = sharedText.text(3);
              return true;
            }
          }
          // Reached when a craft cannot start or a chosen card is out of stock.
          super.messageTicks = 15;
          message = textTable.text(7);
        }
      }
    }
    return true;
  }

  protected final void paint(Graphics graphics) {
    // The clock advances on every frame, even in phase 0.
    Progression.clock.tick();
    DrawUtil.fillBackground(graphics, 3);
    if (phase == 0) {
      return;
    }
    if (mode != 0) {
      drawFrame(graphics, false, true, headerText, false);
      if (selecting) {
        drawPanel(graphics, (byte) 0, false, 1, true);
        int chooserY = top + 80;
        DrawUtil.drawSeparator(graphics, left, chooserY, 15);
        drawChooser(graphics, chooser);
        int footerY = top + 174 - 11;
        drawChooserFrame(graphics);
        Card preview = chooser.itemAt(chooserIndex);
        drawCardSummary(graphics, left, chooserY + 2, preview);
        graphics.setClip(left, top, C.panelWidth, 174);
        graphics.setColor(3550755);
        drawStatus(graphics, left + 111, footerY + 2, Progression.statusValue);
      } else {
        // Mode 1 shows the board; mode 2 shows the selected equipment.
        Card shown = mode == 1 ? board : slot;
        if (selecting) {
          shown = selected;
        }
        // Centers the 14-pixel icon box. Example: a panel width of 176 puts it 81 pixels in.
        DrawUtil.fillBox(graphics, left + (C.panelWidth - 14 >> 1), top + 15, 14, 14, 0);
        if (shown != null) {
          shown.drawIcon(graphics, left + (C.panelWidth - 14 >> 1), top + 15);
        }
        if (cursor == 0) {
          Base.drawCursor(graphics, left + (C.panelWidth - 14 >> 1), top + 15);
        }
        DrawUtil.drawSeparator(graphics, left, top + 31, 15);
        drawCardDetails(graphics, left, top + 31 + 2, shown, mode != 1);
        if (mode == 1) {
          for (int index = 0; index < 6; index++) {
            // -3 means there is no board, and such slots are skipped by the value > -2 test. A
            // chosen card overrides the socket value with its gemIndex.
            byte value = -3;
            if (board != null) {
              value = board.sockets[index];
            }
            if (handItems[index] != null) {
              value = ((Tile) handItems[index]).gemIndex;
            }
            // Two columns, three rows 16 pixels apart. Example: index 3 is in the right column,
            // second row.
            int px = left + index % 2 * (C.panelWidth >> 1);
            int py = top + 31 + 2 + 75 + (index / 2 << 4);
            int selectedFlag = cursor == (byte) (index + 1) ? 1 : 0;
            Graphics g2 = graphics;
            if (value > -2) {
              DrawUtil.fillBox(g2, px + 1, py, (C.panelWidth >> 1) - 2, 15, selectedFlag != 0 ? 26214 : 7027456);
              g2.setColor(selectedFlag != 0 ? 16711680 : 3550755);
              g2.drawLine(px + 2, py, px + (C.panelWidth >> 1) - 3, py);
              g2.drawLine(px + 2, py + 14, px + (C.panelWidth >> 1) - 3, py + 14);
              g2.drawLine(px + 1, py + 1, px + 1, py + 14);
              g2.drawLine(px + (C.panelWidth >> 1) - 2, py + 1, px + (C.panelWidth >> 1) - 2, py + 14);
              byte[] label = InventoryPanel.socketLabel(value);
              DrawUtil.fillBox(g2, px + 4, py + 4, 5, 5, 3550755);
              g2.setColor(0);
              g2.fillRect(px + 4 + 1, py + 4 + 1, 3, 3);
              g2.setColor(15723216);
              TextRenderer.drawText(g2, px + (C.panelWidth >> 2) + 5, py + 1, label, 0, 1);
            }
          }
          drawButton(graphics, left + 3, top + 174 - 16, C.panelWidth - 6, textTable.text(3), cursor == 7);
        } else {
          for (int index = 0; index < 3; index++) {
            Card item = slotItems[index];
            int count = counts[index];
            Graphics g2 = graphics;
            int rowY = top + 31 + 5 + 27 + index * 15;
            DrawUtil.fillBox(g2, left + 3, rowY, 90 + slotPad, 14, 3550755);
            // A count of 0 draws the ingredient name in red.
            g2.setColor(count == 0 ? 16711680 : 15723216);
            if (item != null) {
              TextRenderer.drawLabel(g2, left + 3 + 2, rowY + 1, item.name, 0);
            }
            DrawUtil.fillBox(g2, left + 3 + 90 + 2 + slotPad, rowY, panelSpan - slotPad, 14, 3550755);
            g2.setColor(15723216);
            DrawUtil.drawNumber(g2, count, left + 3 + 90 + 2 + slotPad + panelSpan - 3 - slotPad, rowY + 3, 8, 0);
          }
          drawButton(graphics, left + 3, top + 174 - 16, C.panelWidth - 6, textTable.text(4), cursor == 1);
          if (tutorial) {
            // outlined hint text
            int centerX = rpg.GameCanvas.centerX;
            int centerY = top + 174 - 46;
            graphics.setColor(3550755);
            TextRenderer.drawText(graphics, centerX - 1, centerY - 1, C.hintText, 0, 1);
            TextRenderer.drawText(graphics, centerX - 1, centerY, C.hintText, 0, 1);
            TextRenderer.drawText(graphics, centerX - 1, centerY + 1, C.hintText, 0, 1);
            TextRenderer.drawText(graphics, centerX + 1, centerY - 1, C.hintText, 0, 1);
            TextRenderer.drawText(graphics, centerX + 1, centerY, C.hintText, 0, 1);
            TextRenderer.drawText(graphics, centerX + 1, centerY + 1, C.hintText, 0, 1);
            TextRenderer.drawText(graphics, centerX, centerY - 1, C.hintText, 0, 1);
            TextRenderer.drawText(graphics, centerX, centerY + 1, C.hintText, 0, 1);
            graphics.setColor(16711680);
            TextRenderer.drawText(graphics, centerX, centerY, C.hintText, 0, 1);
          }
        }
      }
      if (pauseTicks > 0 || super.messageTicks > 0) {
        Base.drawMessage(graphics, left, top, message, 1);
        // messageTicks is handled before pauseTicks, so a result message set below starts its
        // countdown on the next frame.
        if (super.messageTicks > 0) {
          super.messageTicks--;
          if (super.messageTicks == 0) {
            pauseTicks = 0;
            super.messageTicks = 0;
            message = null;
          }
        }
        if (pauseTicks > 0) {
          pauseTicks--;
          if (pauseTicks == 0) {
            // Craft resolution: nothing changes if hasAtLeast fails, if any ingredient has none
            // available, or if add returns 0. Otherwise one of each ingredient is removed and the
            // counts drop by one.
            Card card = Card.create(slot.result[0], slot.result[1]);
            byte[] reward;
            if (!Progression.inventory(card.type).hasAtLeast(card.type, card.id, 1)) {
              reward = sharedText.text(6);
            } else {
              int ok0 = Progression.inventory(slot.ingredients[0]).countAvailable(slot.ingredients[0], slot.ingredients[1], true) == 0 ? 0 : 1;
              int ok1 = Progression.inventory(slot.ingredients[2]).countAvailable(slot.ingredients[2], slot.ingredients[3], true) == 0 ? 0 : ok0;
              int ok2 = Progression.inventory(slot.ingredients[4]).countAvailable(slot.ingredients[4], slot.ingredients[5], true) == 0 ? 0 : ok1;
              if (ok2 == 0) {
                reward = textTable.text(7);
              } else if (Progression.inventory(card.type).add(card, 1) == 0) {
                reward = sharedText.text(6);
              } else {
                Progression.inventory(slot.ingredients[0]).remove(slot.ingredients[0], slot.ingredients[1], 1);
                Progression.inventory(slot.ingredients[2]).remove(slot.ingredients[2], slot.ingredients[3], 1);
                Progression.inventory(slot.ingredients[4]).remove(slot.ingredients[4], slot.ingredients[5], 1);
                counts[0]--;
                counts[1]--;
                counts[2]--;
                reward = sharedText.text(3);
              }
            }
            message = reward;
            pauseTicks = 0;
            super.messageTicks = 15;
          }
        }
        // Keeps the screen repainting every frame while a message or the pause is running.
        resetView();
      }
    }
  }
}
