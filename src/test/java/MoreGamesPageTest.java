/*
 * From the exit prompt, the right soft key opens the more-games page, whose left soft key destroys
 * the MIDlet and asks the host to show the page address.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MoreGamesPageTest extends GameDriver {
  @Test
  public void leftSoftKeyOpensThePageAndDestroys() {
    GameEngine engine = menu();
    press(UP);
    press(FIRE);
    press(SOFT_RIGHT);
    assertEquals(Const.GAME_STATE_EXIT, GameEngine.gameState);
    press(SOFT_LEFT);
    assertDestroyed(engine);
    waitFor(() -> HOST_MESSAGES.toString().contains("http://portal.example/gamecms/go/jpgd"));
  }
}
