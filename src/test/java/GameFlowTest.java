/*
 * Drives whole player journeys through the running MIDlet: menu() or play(level) sets a known
 * state, press() posts a key and waits until it is consumed, and onEngine() changes fields between
 * ticks. The engine and its static state are shared by every test in the JVM, so each test begins
 * through start(), menu() or play(), and some set or clear saved progress first. Timed steps are
 * reached by moving deadlines or scroll positions instead of waiting them out.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The player's jobs, each driven by keys through the running MIDlet. */
public class GameFlowTest extends GameDriver {

  @Test
  public void menuWrapsOverSixEntriesAndFireFlipsMusic() {
    GameEngine engine = menu();
    // UP wraps from entry 0 to 5 and DOWN from 5 back to 0, so the menu has six entries.
    press(UP);
    assertEquals(5, engine.menuIndex);
    press(DOWN);
    assertEquals(0, engine.menuIndex);
    press(DOWN);
    boolean music = engine.isMusic;
    // Entry 1 flips music in place, so the state stays FACE.
    press(FIRE);
    assertEquals(!music, engine.isMusic);
    assertEquals(Const.GAME_STATE_FACE, GameEngine.gameState);
  }

  @Test
  public void helpAndAboutOpenFromTheMenuAndSoftKeyReturns() {
    GameEngine engine = menu();
    press(DOWN);
    press(DOWN);
    press(FIRE);
    assertEquals(Const.GAME_STATE_HELP, GameEngine.gameState);
    press(SOFT_RIGHT);
    assertEquals(Const.GAME_STATE_FACE, GameEngine.gameState);
    for (int i = 0; i < 3; i++) {
      press(DOWN);
    }
    press(FIRE);
    assertEquals(Const.GAME_STATE_ABOUT, GameEngine.gameState);
    press(SOFT_RIGHT);
    assertEquals(Const.GAME_STATE_FACE, GameEngine.gameState);
  }

  @Test
  public void newGameWithoutProgressGoesIntoLevelZero() throws Exception {
    // With no saved record, new game skips level select: level 0 opens on the intro scroll, the
    // first right soft key jumps to the dialog and the second to the board.
    clearProgress();
    GameEngine engine = menu();
    press(FIRE);
    assertEquals(Const.GAME_STATE_RUN, GameEngine.gameState);
    assertEquals(0, engine.level);
    assertEquals(Const.RUN_STATE_SHOW, GameEngine.runState);
    press(SOFT_RIGHT);
    assertEquals(Const.RUN_STATE_DIALOG, GameEngine.runState);
    press(SOFT_RIGHT);
    assertEquals(Const.RUN_STATE_CHOOSE1, GameEngine.runState);
    assertEquals(-1, engine.findOK()[0]);
    assertEquals(Const.ENEMY_INIT_HP[0], engine.enemyHP);
    assertEquals(Const.ME_INIT_HP, engine.meHP);
  }

  @Test
  public void introScrollsIntoTheDialogByItself() throws Exception {
    clearProgress();
    GameEngine engine = menu();
    press(FIRE);
    int y = engine.showClipY;
    ticks(3);
    assertTrue(engine.showClipY < y);
    assertEquals(Const.RUN_STATE_SHOW, GameEngine.runState);
    // Places the text so its N lines, 30 pixels apart, end 3 pixels below y 40: with N = 5 that is
    // 40 - 150 + 3 = -107, so the dialog comes within a few ticks instead of after the whole
    // scroll.
    onEngine(() -> engine.showClipY = 40 - Const.SHOW_STRING.length * 30 + 3);
    waitFor(() -> GameEngine.runState == Const.RUN_STATE_DIALOG);
    assertArrayEquals(Const.DIALOG_STRINGS[0], engine.currentDia);
    assertFalse(engine.isMeDia);
  }

  @Test
  public void dialogLineSweepsInOnTheSpeakersSide() {
    GameEngine engine = start();
    // Painting inside onEngine keeps ticks from repainting or advancing the dialog between setting
    // the fields and reading the pixels.
    onEngine(() -> {
      engine.level = 1;
      engine.gotoNewState(Const.GAME_STATE_RUN);
      engine.runState = Const.RUN_STATE_DIALOG;
      engine.currentDia = Const.DIALOG_STRINGS[1];
      engine.diaIndex = 0;
      // diaClipX 80 leaves the line partly swept in: dark pixels must show from x 20 to 80 on the
      // speaker's row (60 for the player, 200 for the enemy), none from 80 to 180 there, and none
      // on the other row.
      engine.diaClipX = 80;
      for (int side = 0; side < 2; side++) {
        engine.isMeDia = side == 1;
        Image screen = Image.createImage(240, 320);
        engine.gamePaint(screen.getGraphics());
        int speaker = engine.isMeDia ? 60 : 200, other = engine.isMeDia ? 200 : 60;
        assertTrue(hasDarkPixel(screen, 20, speaker, 80));
        assertFalse(hasDarkPixel(screen, 80, speaker, 180));
        assertFalse(hasDarkPixel(screen, 0, other, 180));
      }
    });
  }

  /**
   * Reads a strip one default-font line tall from fromX to toX at row y and reports whether any
   * pixel's blue byte is under 0x80; toX must exceed fromX or the array size goes negative.
   */
  private static boolean hasDarkPixel(Image screen, int fromX, int y, int toX) {
    int height = Font.getDefaultFont().getHeight();
    int[] rgb = new int[(toX - fromX) * height];
    screen.getRGB(rgb, 0, toX - fromX, fromX, y, toX - fromX, height);
    for (int pixel : rgb) {
      if ((pixel & 0xff) < 0x80) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void levelSelectOffersOnlySavedLevels() throws Exception {
    // With level 3 saved, RIGHT then DOWN reach option 4 and UP then reaches 1, so rows step by
    // three; FIRE on 4, past the saved level, stays in OPTION, while FIRE on 1 starts level 1
    // straight in its dialog.
    saveProgress(3);
    GameEngine engine = menu();
    press(FIRE);
    assertEquals(Const.GAME_STATE_OPTION, GameEngine.gameState);
    assertEquals(3, engine.totalLevel);
    press(RIGHT);
    press(DOWN);
    assertEquals(4, engine.optionIndex);
    press(FIRE);
    assertEquals(Const.GAME_STATE_OPTION, GameEngine.gameState);
    press(UP);
    press(FIRE);
    assertEquals(Const.GAME_STATE_RUN, GameEngine.gameState);
    assertEquals(1, engine.level);
    assertEquals(Const.RUN_STATE_DIALOG, GameEngine.runState);
    assertArrayEquals(Const.DIALOG_STRINGS[1], engine.currentDia);
  }

  @Test
  public void swapThatMakesARunClearsItAndTheBoardRefills() {
    GameEngine engine = play(0);
    onEngine(() -> {
      // Row 0 becomes 7, 7, 0 with a 7 below the 0 at (1, 2); choose1x is the column and choose1y
      // the row, so FIRE then UP swaps them into a three-long run.
      plainBoard(engine);
      engine.map[0][0] = engine.map[0][1] = engine.map[1][2] = 7;
      engine.choose1x = 2;
      engine.choose1y = 1;
    });
    int enemyHP = engine.enemyHP;
    press(FIRE);
    press(UP);
    waitFor(() -> GameEngine.runState == Const.RUN_STATE_DISAPEAR);
    // During DISAPEAR the run's cells are -1 and the hit, energy and match tally are already
    // counted; after the refill every cell is back in 0 to 8.
    assertEquals(enemyHP - 4, engine.enemyHP);
    assertEquals(5, engine.energyCount);
    assertArrayEquals(new int[] { 0, 0, 0, 2 }, engine.match);
    for (int j = 0; j < 3; j++) {
      assertEquals(-1, engine.map[0][j]);
    }
    waitFor(() -> GameEngine.runState == Const.RUN_STATE_CHOOSE1);
    for (int[] row : engine.map) {
      for (int cell : row) {
        assertTrue(cell >= 0 && cell < 9);
      }
    }
  }

  @Test
  public void swapThatMakesNoRunSwapsBack() {
    GameEngine engine = play(0);
    onEngine(() -> {
      // Swapping (4, 4) right leaves row 4 as 0, 1, 0, 1, 1, 0, 0, 1, 0 and both columns without a
      // run, so the engine swaps back and deals no damage.
      plainBoard(engine);
      engine.choose1x = 4;
      engine.choose1y = 4;
    });
    int[] row = engine.map[4].clone();
    press(FIRE);
    press(RIGHT);
    waitFor(() -> engine.swapBack && GameEngine.runState == Const.RUN_STATE_CHOOSE1);
    assertArrayEquals(row, engine.map[4]);
    assertEquals(Const.ENEMY_INIT_HP[0], engine.enemyHP);
  }

  @Test
  public void skillsSpendBeansHealAndBomb() {
    GameEngine engine = play(0);
    onEngine(() -> engine.energyDou = 2);
    // Codes 49, 51 and 57 are the MIDP number keys 1, 3 and 9. Two beans buy the 1 skill for 20
    // damage; with 90 HP and four beans, 3 brings meHP to 100.
    press(49);
    assertEquals(Const.RUN_STATE_SKILL, GameEngine.runState);
    assertEquals(Const.ENEMY_INIT_HP[0] - 20, engine.enemyHP);
    assertEquals(0, engine.energyDou);
    waitFor(() -> GameEngine.runState == Const.RUN_STATE_CHOOSE1);

    onEngine(() -> {
      engine.meHP = 90;
      engine.energyDou = 4;
    });
    press(51);
    assertEquals(100, engine.meHP);
    assertEquals(0, engine.energyDou);
    waitFor(() -> GameEngine.runState == Const.RUN_STATE_CHOOSE1);

    onEngine(() -> {
      engine.choose1x = 4;
      engine.choose1y = 4;
    });
    // 9 with the cursor at (4, 4) empties the 3x3 block around it, leaves bombNum at 2 and deals
    // 24; with no bombs left, 9 changes nothing.
    press(57);
    assertEquals(Const.RUN_STATE_BOMB, GameEngine.runState);
    for (int i = 3; i <= 5; i++) {
      for (int j = 3; j <= 5; j++) {
        assertEquals(-1, engine.map[i][j]);
      }
    }
    assertEquals(2, engine.bombNum);
    assertEquals(Const.ENEMY_INIT_HP[0] - 24, engine.enemyHP);
    waitFor(() -> GameEngine.runState == Const.RUN_STATE_CHOOSE1);

    int enemyHP = engine.enemyHP;
    onEngine(() -> engine.bombNum = 0);
    press(57);
    assertEquals(Const.RUN_STATE_CHOOSE1, GameEngine.runState);
    assertEquals(enemyHP, engine.enemyHP);
  }

  @Test
  public void pauseMenuResumesTogglesMusicShowsHelpAndLeaves() {
    GameEngine engine = play(0);
    // From the pause menu, DOWN to entry 1 flips music, two UPs then reach help, FIRE closes help,
    // and three DOWNs reach entry 2, the leave prompt.
    press(SOFT_RIGHT);
    assertTrue(engine.isPause);
    press(FIRE);
    assertFalse(engine.isPause);

    press(SOFT_RIGHT);
    press(DOWN);
    boolean music = engine.isMusic;
    press(FIRE);
    assertEquals(!music, engine.isMusic);
    press(UP);
    press(UP);
    press(FIRE);
    assertTrue(engine.isHelp);
    press(FIRE);
    assertFalse(engine.isHelp);
    assertTrue(engine.isPause);

    // The copy shows that declining the prompt with the right soft key returns to the same board.
    int[][] board = new int[9][];
    for (int i = 0; i < 9; i++) {
      board[i] = engine.map[i].clone();
    }
    press(DOWN);
    press(DOWN);
    press(DOWN);
    assertEquals(2, engine.pauseIndex);
    press(FIRE);
    assertEquals(Const.GAME_STATE_RETURNMAIN, GameEngine.gameState);
    press(SOFT_RIGHT);
    assertEquals(Const.GAME_STATE_RUN, GameEngine.gameState);
    assertEquals(Const.RUN_STATE_CHOOSE1, GameEngine.runState);
    assertArrayEquals(board, engine.map);
    press(FIRE);
    press(SOFT_LEFT);
    assertEquals(Const.GAME_STATE_FACE, GameEngine.gameState);
  }

  @Test
  public void winSavesProgressAndOpensTheNextDialog() throws Exception {
    clearProgress();
    GameEngine engine = play(0);
    onEngine(() -> {
      // totalLevel is reset to -1, matching the store cleared above, because the shared engine
      // keeps it from earlier tests; enemyHP 0 ends the board as a win.
      engine.totalLevel = -1;
      engine.enemyHP = 0;
    });
    waitFor(() -> GameEngine.runState == Const.RUN_STATE_WINLEVEL);
    press(FIRE);
    assertEquals(0, savedLevel());
    assertEquals(1, engine.level);
    assertEquals(Const.RUN_STATE_DIALOG, GameEngine.runState);
    assertArrayEquals(Const.DIALOG_STRINGS[1], engine.currentDia);
  }

  @Test
  public void winningTheLastLevelPlaysCreditsThatScrollOrAreSkipped() throws Exception {
    // Pass 0 ends the credits by moving the scroll near its end, pass 1 skips them with the right
    // soft key, and both must reach the menu.
    for (int skip = 0; skip < 2; skip++) {
      GameEngine engine = play(11);
      onEngine(() -> engine.enemyHP = 0);
      waitFor(() -> GameEngine.runState == Const.RUN_STATE_WINLEVEL);
      press(FIRE);
      assertEquals(11, savedLevel());
      assertEquals(Const.GAME_STATE_END, GameEngine.gameState);
      ticks(3);
      assertTrue(engine.showClipY < 280);
      if (skip == 1) {
        press(SOFT_RIGHT);
      }
      else {
        onEngine(() -> engine.showClipY = 40 - Const.END_STRING.length * 30 + 3);
      }
      waitFor(() -> GameEngine.gameState == Const.GAME_STATE_FACE);
    }
  }

  @Test
  public void loseShowsTheLoseScreenThenTheMenu() {
    GameEngine engine = play(0);
    onEngine(() -> engine.meHP = 0);
    waitFor(() -> GameEngine.runState == Const.RUN_STATE_DIE);
    press(FIRE);
    assertEquals(Const.GAME_STATE_FACE, GameEngine.gameState);
  }

  @Test
  public void hideNotifyPausesAndPauseAppHoldsTheTicks() {
    GameEngine engine = play(0);
    // Hiding the canvas pauses the board on entry 0; after pauseApp and two ticks for a running
    // tick to finish, count stays fixed until startApp.
    GameApp.thisApp.gameCanvas.hideNotify();
    assertTrue(engine.isPause);
    assertEquals(0, engine.pauseIndex);

    GameApp.thisApp.pauseApp();
    ticks(2);
    int count = engine.count;
    ticks(4);
    assertEquals(count, engine.count);
    GameApp.thisApp.startApp();
    ticks(4);
    assertNotEquals(count, engine.count);
  }

  @Test
  public void playerLosesOneHpEachIntervalWhileTheBoardWaits() {
    GameEngine engine = play(5);
    // Sets meReduceTime one second past level 5's interval, e.g. 11000 ms ago for 10 s, so one
    // tick takes exactly 1 HP and restamps it; later ticks take nothing more.
    long past = System.currentTimeMillis() - (Const.ME_INTERVAL[5] + 1) * 1000L;
    onEngine(() -> engine.meReduceTime = past);
    ticks(3);
    assertEquals(Const.ME_INIT_HP - 1, engine.meHP);
    assertTrue(engine.meReduceTime > past);
    ticks(3);
    assertEquals(Const.ME_INIT_HP - 1, engine.meHP);
  }

  @Test
  public void enemyRecoversEachIntervalWhileTheBoardWaits() {
    GameEngine engine = play(0);
    // One overdue interval adds ENEMY_RECOVER once, and the fresh stamp stops any further
    // recovery.
    long past = System.currentTimeMillis() - (Const.ENEMY_RECOVER_TIME + 1) * 1000L;
    onEngine(() -> engine.enemyCreaseTime = past);
    ticks(3);
    assertEquals(Const.ENEMY_INIT_HP[0] + Const.ENEMY_RECOVER, engine.enemyHP);
    assertTrue(engine.enemyCreaseTime > past);
    ticks(3);
    assertEquals(Const.ENEMY_INIT_HP[0] + Const.ENEMY_RECOVER, engine.enemyHP);
  }
}
