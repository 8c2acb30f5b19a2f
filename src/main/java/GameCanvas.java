/*
 * Full-screen canvas that forwards key presses and releases to Key.setEvt and hands all drawing to
 * the engine's gamePaint. When it leaves the screen during play, it pauses the game and stops any
 * music.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 
 * 画布类
 */
public class GameCanvas extends Canvas {

  // 游戏的引擎
  public GameEngine  gameEngine;

  // this本类的引用
  public static GameCanvas thisCanvas = null;

  public GameCanvas(GameEngine gameEngine) {
    setFullScreenMode(true);
    this.gameEngine = gameEngine;
    thisCanvas = this;
  }

  /**
   * 游戏离开屏幕（被打断）
   */
  public void hideNotify() {
    if (GameEngine.gameState == Const.GAME_STATE_RUN
        && GameEngine.runState != Const.RUN_STATE_SMS) {
      gameEngine.isPause = true;
      gameEngine.pauseIndex = 0;
      if (gameEngine.isMusic) {
        try {
          gameEngine.musicPlayer.stop();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 键盘按下的事件
   */
  protected void keyPressed(int keyCode) {
    Key.setEvt(Const.KEY_KIND_PRESSED, keyCode);
  }

  /**
   * 键盘释放的事件
   */
  protected void keyReleased(int nKeyCode) {
    Key.setEvt(Const.KEY_KIND_RELEASED, nKeyCode);
  }

  protected void keyRepeated(int nKeyCode) {
  }

  /**
   * 重画函数
   */
  protected void paint(Graphics g) {
    gameEngine.gamePaint(g);
  }

  /**
   * 重画调用
   */
  public static void requirePaint() {
    // Before the first GameCanvas is built, thisCanvas is null and the request is ignored.
    if (thisCanvas != null) {
      thisCanvas.repaint();
      // serviceRepaints blocks until the queued paint has run, so requirePaint returns only after
      // the frame is drawn.
      thisCanvas.serviceRepaints();
    }
  }

}
