/*
 * Two UPs from entry 0 select entry 4; FIRE there destroys the MIDlet and asks the host to show
 * the games page address.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MoreGamesEntryTest extends GameDriver {
  @Test
  public void menuEntryOpensThePageAndDestroys() {
    GameEngine engine = menu();
    press(UP);
    press(UP);
    assertEquals(4, engine.menuIndex);
    press(FIRE);
    assertDestroyed(engine);
    waitFor(() -> HOST_MESSAGES.toString().contains("http://portal.example/gamecms/go/jpgd"));
  }
}
