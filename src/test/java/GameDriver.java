import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts GameApp once in MicroEmulator's headless launcher, on the system class loader, and
 * presses keys as a player does.
 */
public class GameDriver {

  /**
   * Game keys use negative codes. Tests press digit keys directly by character code, such as 49
   * for '1'.
   */
  public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
      SOFT_RIGHT = -7;

  /** What the headless host is asked to show, such as the page that platformRequest opens. */
  public static final List<String> HOST_MESSAGES = new Vector<String>();

  static {
    // Keeps the text of every host message so a test can look for the page request.
    Message.addListener((level, title, text, error) -> HOST_MESSAGES.add(text));
  }

  /** Starts the MIDlet if this JVM has not yet, and waits for the logo to reach the menu. */
  public static GameEngine start() {
    if (GameApp.thisApp == null) {
      // The MIDlet starts once per JVM. The system class loader makes the tests read the same
      // static fields the game writes.
      Headless.main(new String[] { "--usesystemclassloader", "GameApp" });
    }
    // On later calls this is already true and returns at once.
    waitFor(() -> GameApp.thisApp != null && GameEngine.gameState != Const.GAME_STATE_LOGO);
    return GameApp.thisApp.gameEngine;
  }

  /** Enters the menu as the game does, past the key that the menu first waits for. */
  public static GameEngine menu() {
    GameEngine engine = start();
    onEngine(() -> engine.gotoNewState(Const.GAME_STATE_FACE));
    // The menu first waits for a key, and FIRE spends it so the following presses move the cursor.
    if (engine.menuFirst) {
      press(FIRE);
    }
    return engine;
  }

  /** Opens a level's board as the dialog's skip key does, waiting for the player. */
  public static GameEngine play(int level) {
    GameEngine engine = start();
    onEngine(() -> {
      engine.level = level;
      engine.gotoNewState(Const.GAME_STATE_RUN);
      engine.runState = Const.RUN_STATE_CHOOSE1;
      engine.initLevel(level);
    });
    return engine;
  }

  /** Makes a change between the engine's ticks, holding them as pauseApp does. */
  public static void onEngine(Runnable change) {
    // Holding the ticks for 150 ms lets a tick in progress finish before the change.
    GameEngine.isGameRun = false;
    ticks(3);
    try {
      change.run();
    }
    finally {
      // Restored in finally, so an assertion thrown inside the change does not leave the game
      // frozen.
      GameEngine.isGameRun = true;
    }
  }

  /** Fills the board with no run: each row and each column alternates two values. */
  public static void plainBoard(GameEngine engine) {
    for (int i = 0; i < 9; i++) {
      for (int j = 0; j < 9; j++) {
        // Row 0 reads 0,1,0,1 and row 1 reads 2,3,2,3, so no two neighbours in a row or column are
        // equal.
        engine.map[i][j] = j % 2 + 2 * (i % 2);
      }
    }
  }

  /** The level saved in the record store, or -1 when it holds none. */
  public static int savedLevel() throws Exception {
    RecordStore store = RecordStore.openRecordStore(Const.RMS_NAME, true);
    try {
      if (store.getNumRecords() == 0) {
        return -1;
      }
      // Reads the first four bytes as a big-endian int. Record 1 is the first record in a new
      // store.
      return new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
    }
    finally {
      store.closeRecordStore();
    }
  }

  /** Saves progress as the win screen does: one record holding the level as an int. */
  public static void saveProgress(int level) throws Exception {
    // Deleting first makes the new record the only one, with ID 1, where savedLevel reads it.
    clearProgress();
    RecordStore store = RecordStore.openRecordStore(Const.RMS_NAME, true);
    // Big-endian int with zero high bytes. This holds only for levels 0 to 255.
    byte[] record = { 0, 0, 0, (byte) level };
    store.addRecord(record, 0, record.length);
    store.closeRecordStore();
  }

  public static void clearProgress() throws Exception {
    try {
      // Removing the whole store makes savedLevel report -1.
      RecordStore.deleteRecordStore(Const.RMS_NAME);
    }
    catch (Exception e) {
      // no store yet
    }
  }

  /** Waits until the host has replaced the destroyed MIDlet, which has released its engine. */
  public static void assertDestroyed(GameEngine engine) {
    waitFor(() -> MIDletBridge.getCurrentMIDlet() != GameApp.thisApp);
    // After destruction both the run flag and the state have been reset to zero.
    if (engine.isRun || GameEngine.gameState != 0) {
      throw new AssertionError("the engine was not released");
    }
  }

  /** Posts a key press and waits until the engine has handled it. */
  public static void press(int code) {
    Key.setEvt(Const.KEY_KIND_PRESSED, code);
    // The queue is drained once its read index meets its write index.
    waitFor(() -> Key.curEvt == Key.endEvt);
    // One more tick lets the handled key's effects settle before a test asserts.
    ticks(1);
  }

  public static void ticks(int n) {
    try {
      Thread.sleep(50L * n);
    }
    catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  public static void waitFor(BooleanSupplier condition) {
    // Gives the game 20 seconds before failing.
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for the game");
      }
      ticks(1);
    }
  }
}
