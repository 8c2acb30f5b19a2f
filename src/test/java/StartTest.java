/*
 * Starting the MIDlet lands in the menu on entry 0 with the key queue empty.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
  @Test
  public void logoRunsIntoTheMenuByItself() {
    GameEngine engine = GameDriver.start();
    assertEquals(Const.GAME_STATE_FACE, GameEngine.gameState);
    assertEquals(0, engine.menuIndex);
    assertEquals(Key.curEvt, Key.endEvt);
  }
}
