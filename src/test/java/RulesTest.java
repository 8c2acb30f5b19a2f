/*
 * Checks the board rules on the shared engine: findOK's run span, isOK's yes or no, isContinue's
 * test for a move left, and goDown's fall and refill.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The board rules, run on the live engine while it waits in the menu or for the player. */
public class RulesTest extends GameDriver {

  /**
   * findOK's answer when no run exists: -1 for the row and column of the start and of the end.
   */
  private static final int[] NONE = { -1, -1, -1, -1 };

  @Test
  public void findOkAndIsOkFindRowAndColumnRuns() {
    GameEngine engine = menu();
    plainBoard(engine);
    assertArrayEquals(NONE, engine.findOK());
    assertFalse(engine.isOK());

    for (int j = 3; j <= 7; j++) {
      engine.map[2][j] = 8;
    }
    // A five-long run in row 2 reports its whole span, start (2, 3) to end (2, 7).
    assertArrayEquals(new int[] { 2, 3, 2, 7 }, engine.findOK());
    assertTrue(engine.isOK());

    plainBoard(engine);
    for (int i = 1; i <= 3; i++) {
      engine.map[i][5] = 8;
    }
    assertArrayEquals(new int[] { 1, 5, 3, 5 }, engine.findOK());
    assertTrue(engine.isOK());

    plainBoard(engine);
    // Empty cells break runs and never form one: 8, 8, -1, 8 and an all-empty row 0 both give
    // NONE.
    engine.map[6][0] = engine.map[6][1] = engine.map[6][3] = 8;
    engine.map[6][2] = -1;
    for (int j = 0; j < 9; j++) {
      engine.map[0][j] = -1;
    }
    assertArrayEquals(NONE, engine.findOK());
    assertFalse(engine.isOK());
  }

  @Test
  public void boardWithNoMoveFallsAgainAsANewBoard() {
    GameEngine engine = play(0);
    onEngine(() -> {
      plainBoard(engine);
      // Three 7s one swap from a run leave a move, while (i*3+j)%9 leaves none; godownY at each
      // row's resting y, 55+24i, leaves nothing to fall, so GODOWN must deal a new board.
      engine.map[0][0] = engine.map[0][1] = engine.map[1][2] = 7;
      assertTrue(engine.isContinue());
      for (int i = 0; i < 9; i++) {
        for (int j = 0; j < 9; j++) {
          engine.map[i][j] = (i * 3 + j) % 9;
          engine.godownY[i][j] = 55 + 24 * i;
        }
      }
      assertFalse(engine.isContinue());
      engine.runState = Const.RUN_STATE_GODOWN;
    });
    ticks(2);
    waitFor(() -> GameEngine.runState == Const.RUN_STATE_CHOOSE1);
    assertTrue(engine.isContinue());
    int same = 0;
    for (int i = 0; i < 9; i++) {
      for (int j = 0; j < 9; j++) {
        assertNotEquals(-1, engine.map[i][j]);
        same += engine.map[i][j] == (i * 3 + j) % 9 ? 1 : 0;
      }
    }
    assertTrue(same < 81);
  }

  @Test
  public void goDownKeepsEachColumnsOrderAndRefillsFromAbove() {
    GameEngine engine = menu();
    plainBoard(engine);
    for (int i = 0; i < 9; i++) {
      engine.map[i][0] = i;
    }
    engine.map[1][0] = engine.map[3][0] = engine.map[6][0] = -1;
    int[] column1 = new int[9];
    for (int i = 0; i < 9; i++) {
      column1[i] = engine.map[i][1];
    }
    // Survivors 0, 2, 4, 5, 7, 8 pack into rows 3 to 8 in order, with godownY at their old rows;
    // new cells fill rows 0 to 2 from -28, -4 and 20.
    engine.goDown();
    int[] landed = { 0, 2, 4, 5, 7, 8 };
    for (int k = 0; k < landed.length; k++) {
      assertEquals(landed[k], engine.map[3 + k][0]);
      assertEquals(55 + 24 * landed[k], engine.godownY[3 + k][0]);
    }
    for (int i = 0; i < 3; i++) {
      assertTrue(engine.map[i][0] >= 0 && engine.map[i][0] < 9);
      assertEquals(20 + (i - 2) * 24, engine.godownY[i][0]);
    }
    for (int i = 0; i < 9; i++) {
      assertEquals(column1[i], engine.map[i][1]);
    }
  }
}
