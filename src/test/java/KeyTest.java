/*
 * Fills Key's queue with EVENT_NUM presses, codes 1 upward, then expects codes 2 onward in order
 * until the queue is empty.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyTest {
  @Test
  public void fullQueueDropsItsOldestEvent() {
    for (int code = 1; code <= Key.EVENT_NUM; code++) {
      Key.setEvt(Const.KEY_KIND_PRESSED, code);
    }
    for (int code = 2; code <= Key.EVENT_NUM; code++) {
      assertEquals(code, Key.keyCode[Key.curEvt]);
      Key.clrEvt(true);
    }
    assertEquals(Key.endEvt, Key.curEvt);
  }
}
