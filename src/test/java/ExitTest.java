/*
 * Drives the menu's exit entry: the exit prompt's left soft key returns to the menu, and its right
 * soft key opens a page whose right soft key destroys the MIDlet without asking the host to show
 * anything.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest extends GameDriver {
  @Test
  public void exitPromptLeadsToTheMoreGamesPageWhoseRightSoftKeyDestroys() {
    GameEngine engine = menu();
    press(UP);
    press(FIRE);
    assertEquals(Const.GAME_STATE_OTHEREXIT, GameEngine.gameState);
    press(SOFT_LEFT);
    assertEquals(Const.GAME_STATE_FACE, GameEngine.gameState);
    press(UP);
    press(FIRE);
    press(SOFT_RIGHT);
    assertEquals(Const.GAME_STATE_EXIT, GameEngine.gameState);
    press(SOFT_RIGHT);
    assertDestroyed(engine);
    assertTrue(HOST_MESSAGES.isEmpty());
  }
}
