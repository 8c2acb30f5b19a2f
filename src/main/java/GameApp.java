/*
 * MIDlet entry point that builds one engine and one canvas, starts the engine on the first
 * startApp only, and sets the shared GameEngine.isGameRun flag as the platform resumes or pauses
 * the application.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 
 * 应用程序类
 */
public class GameApp extends MIDlet {

  // 全局只需要一个Display,可以在构造函数里赋值
  public Display     display;

  // 游戏的引擎
  public GameEngine  gameEngine;

  // 游戏的画布
  public GameCanvas  gameCanvas;

  // this本类的引用
  public static GameApp thisApp;

  // 是否是第一次运行
  private static boolean isFirstRun = true;

  public GameApp() {
    thisApp = this;
    display = Display.getDisplay(this);
    gameEngine = new GameEngine(this, Const.GAME_STATE_LOGO);
    gameCanvas = new GameCanvas(gameEngine);
  }

  protected void startApp() {
    // startApp runs again after each resume, so this static flag keeps gameEngine.start() from
    // being called twice.
    if (isFirstRun) {
      // 游戏线程开始运行
      gameEngine.start();
      // 将第一次运行的标识修改掉
      isFirstRun = false;
    }
    GameEngine.isGameRun = true;
    display.setCurrent(gameCanvas);
  }

  protected void pauseApp() {
    GameEngine.isGameRun = false;
  }

  protected void destroyApp(boolean unconditional) {
    gameEngine.releaseAll();
    display.setCurrent(null);
    this.notifyDestroyed();
  }
}
