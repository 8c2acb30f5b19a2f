/*
 * Runs a match-three battle game on its own thread, ticking a fixed-period loop that reads one
 * queued key event, advances a two-level state machine and asks the canvas to repaint. gameState
 * picks the screen: logo, menu, level grid, battle, help, about, credits or exit prompts. runState
 * picks the battle phase: cursor, swap, clear, fall, skill, bomb, intro text, dialog and win or
 * loss. gamePaint and runPaint only read the fields that gameAction and keyPressed write, and
 * these two static state bytes are shared with the painting side. The 9x9 board goes through a
 * cycle of swap, findOK, clear and goDown until no match is left. A level win stores the highest
 * level reached as one int in a record store, and that int unlocks the level grid.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * 游戏主引擎
 */
public class GameEngine extends Thread {

    /**
     * While true in GAME_STATE_RUN, gamePaint shows the help page instead of the board or pause
     * menu, and keyPressed spends the next key only on clearing it; pause option 3 sets it and
     * gotoNewState(RUN) clears it.
     */
    boolean isHelp;

    /**
     * Logo image shown on a black screen for the first 20 ticks; gotoNewState(FACE) nulls it with
     * the other logo images so they can be collected.
     */
    Image addadd;

    /**
     * 游戏按键定义
     */
    public int key_up, key_down, key_left, key_right, key_fire, key_sl, key_sr;

    /**
     * Full-screen prompts drawn for the OTHEREXIT, RETURNMAIN and FREE_EXIT states; each of those
     * states reacts only to key_sl and key_sr.
     */
    Image freeexitimg;

    Image exitimg;

    Image returnmainimg;

    Image runback111Img;

    /**
     * bgimg is the logo panel drawn at (32, 50) over lastimg, which covers the whole screen from
     * (0, 0).
     */
    Image bgimg;

    Image lastimg;

    /**
     * The three yi images fill three slots at x offsets 10, 62 and 114 inside the logo panel, 74
     * pixels below its top.
     */
    Image yi1;

    Image yi2;

    Image yi3;

    /**
     * The aaa images rotate through the three logo slots one step per tick, so each slot cycles
     * through all three images every 3 ticks.
     */
    Image aaa0;

    Image aaa1;

    Image aaa2;

    /**
     * sy and what replace the outer logo slots in the last steps of the logo timeline, lowered to
     * 80 pixels below the panel top.
     */
    Image sy;

    Image what;

    Image more;

    Image more1;

    /**
     * Chooses the strip of smsimg drawn in runState 12 and what that screen does: 1 draws strip 0
     * and waits for key_sl or key_sr, 4 draws strip 1, 3 strip 2 and 2 strip 3, each strip 76
     * pixels high.
     */
    public int smsno;

    /**
     * 全局变量，值是此游戏类所初始化时的GameApp
     */

    public GameApp gameApp;

    /**
     * 游戏引擎组件循环控制标志，为false时停止运行
     */
    public boolean isRun;

    /**
     * 游戏运行控制标志，为false时游戏暂停运行，为true时继续运行
     */
    public static boolean isGameRun;

    /**
     * 游戏运行时的当前状态
     */
    public static byte gameState;

    /**
     * Phase within GAME_STATE_RUN; it is read only while gameState is RUN, and gotoNewState(RUN)
     * resets it to the intro text.
     */
    public static byte runState;

    public Display display;

    Runtime rt;

    /**
     * Tick counter, incremented once per gameAction and set to 0 by gotoNewState; the logo
     * timeline reads it directly and the blink effects read it modulo small numbers.
     */
    public int count = 0;

    Image logo1img;

    Image logo2img;

    Image faceimg;

    Image animalimg;

    Image chooseimg;

    Image dispearimg;

    Image smsimg;

    Image backimg;

    Image borderimg;

    Image headframeimg;

    Image headimg;

    Image energyimg;

    Image dazhaoimg;

    Image skillimg;

    Image vsimg;

    Image numberimg;

    Image douimg;

    Image showskillimg;

    Image showskill2img;

    Image winimg;

    Image diabackimg;

    Image nameimg;

    Image menu1img;

    Image menu2img;

    Image menu3img;

    Image bombimg;

    Image nochoimg;

    Image choimg;

    Image freeimg;

    /**
     * Main menu selection 0..5, shown top to bottom: 0 level grid, 1 music toggle, 2 help, 3
     * about, 4 link, 5 exit prompt.
     */
    public int menuIndex;

    /**
     * Current level 0..11; indexes DIALOG_STRINGS, ENEMY_INIT_HP and ME_INTERVAL and selects the
     * opponent's 50-pixel column in headimg and 40-pixel column in nameimg.
     */
    public int level;

    /**
     * Highest level stored as won, read from the record store on entering the level grid; -1 when
     * no record exists, so only cells 0..totalLevel can be started.
     */
    public int totalLevel;

    /**
     * Board indexed [row][column]; each cell holds an icon id 0..8 or -1 for empty, and -1 also
     * breaks runs in findOK and isOK.
     */
    public int[][] map;

    /**
     * One generator seeded from the clock at construction and shared by initLevel and goDown for
     * every new piece.
     */
    public Random ran;

    /**
     * Maps a board value to its 24-pixel column in animalimg; initLevel sets it to the identity,
     * so value 5 draws from x 120.
     */
    public int[] showIcon;

    /**
     * Cursor column and row (choose1y below), each 0..8; the cell's top-left pixel is (12 + 24 *
     * column, 55 + 24 * row).
     */
    public int choose1x;

    public int choose1y;

    /**
     * Direction of the swap from the cursor cell: 1 up, 2 down, 3 left, 4 right; the swap and
     * reverse-swap steps in gameAction branch on it.
     */
    public int swapDirection;

    /**
     * Pixel positions of the two pieces being swapped; they start on their own cells and move 4
     * pixels toward each other on each of 6 ticks, one 24-pixel cell in total.
     */
    public int swapx1;

    public int swapx2;

    public int swapy1;

    public int swapy2;

    /**
     * Board cells of the two swapping pieces; drawBackSwap skips them and runPaint draws their
     * values at the animated pixel positions instead.
     */
    public int swapRow1;

    public int swapRow2;

    public int swapCol1;

    public int swapCol2;

    /**
     * Ticks spent in the bomb animation; runPaint uses bombCount / 5 as the disappear frame and
     * gameAction leaves at 15.
     */
    public int bombCount;

    /**
     * Tick counter reused by two phases: the swap commits on its 7th tick, and the clear animation
     * shows frame swapCount / 5 and ends at 15.
     */
    public int swapCount;

    /**
     * True while the pieces are sliding back after a swap that made no match; when that animation
     * ends the cursor phase resumes without scoring.
     */
    public boolean swapBack;

    /**
     * Last findOK result {startRow, startCol, endRow, endCol}, all -1 when no run exists; the
     * clear logic and DISAPEAR painting both read it.
     */
    public int[] match;

    /**
     * Pixel positions during the fall, indexed by each piece's destination cell; goDown fills them
     * and gameAction moves godownY toward 55 + 24 * row.
     */
    public int[][] godownX;

    public int[][] godownY;

    /**
     * Player HP: set to ME_INIT_HP by initLevel, lowered by the wall-clock timer in the cursor
     * phases, raised by the heal skill up to ME_INIT_HP.
     */
    public int meHP;

    /**
     * Energy added by each clear; reaching ENERGY_TO_DOU resets it to 0 and stores one charge in
     * energyDou, which is capped at 4.
     */
    public int energyCount;

    /**
     * Stored charges 0..4 that keys 1 and 3 spend all at once on a skill.
     */
    public int energyDou;

    /**
     * Opponent HP from ENEMY_INIT_HP[level]; lowered by clears, bombs and the attack skill, raised
     * by the recovery timer, and a level is won when it reaches 0 or below.
     */
    public int enemyHP;

    /**
     * 1 for the attack skill, 2 for heal; picks the sprite sheet and the flashing icon slot during
     * RUN_STATE_SKILL.
     */
    public int skillType;

    /**
     * Skill animation ticks; frames switch at 4 and 8 and the phase ends at 12.
     */
    public int skillCount;

    /**
     * Wall-clock stamps of the last player HP loss and the last opponent recovery (enemyCreaseTime
     * below); initLevel sets both to the same instant.
     */
    public long meReduceTime;

    public long enemyCreaseTime;

    /**
     * Y of the first line of scrolling intro or credits text; starts at 280, the bottom of the
     * 40..280 clip band, and drops 1 pixel per tick.
     */
    public int showClipY;

    public int showCount;

    /**
     * Lines of the current level's dialog; an entry equal to "@" is never shown and marks a change
     * of speaker.
     */
    public String[] currentDia;

    /**
     * Speaker of the current line: true draws it at y 60 beside the player's head, false at y 200
     * beside the opponent's.
     */
    public boolean isMeDia;

    /**
     * Right edge of the clip that reveals the dialog line; starts at 20 and grows 6 pixels per
     * tick.
     */
    public int diaClipX;

    public int diaIndex;

    /**
     * 1 while the line is still being revealed, 2 once diaClipX has passed 220; a non-skip key
     * advances the dialog only at 2.
     */
    public int diaKey;

    /**
     * True until the first key press on the menu; until then only menu1img is drawn and that press
     * only reveals the buttons.
     */
    public boolean menuFirst;

    /**
     * Pause flag; while set, gameAction skips the battle logic and gamePaint shows the four-item
     * menu picked by pauseIndex: resume, music, return to menu, help.
     */
    public boolean isPause;

    public int pauseIndex;

    /**
     * Level grid cursor 0..11 over 3 columns and 4 rows; cell n sits at column n % 3, row n / 3.
     */
    public int optionIndex;

    /**
     * Bombs left, set to 3 at each level start; key 9 spends one.
     */
    public int bombNum;

    /**
     * Music flag; the player is started and stopped only when it is true, and toggling it while
     * paused takes effect on resume.
     */
    public boolean isMusic = true;

    /**
     * Looping MIDI player created during the logo; releaseAll closes it and drops both it and its
     * stream.
     */
    public Player musicPlayer;

    public InputStream is;

    public Image helpimg;

    public Image aboutimg;

    /**
     * 游戏引擎构造函数，供MIDP程序调用
     *
     * @param gameapp 主程序引用
     */
    public GameEngine(GameApp gameapp, byte game_state) {
        // The board arrays are allocated once here and reused by every level; gotoNewState later
        // fills the image fields each state needs.
        gameApp = gameapp;
        isRun = true;
        isGameRun = true;
        gameState = game_state;
        display = gameapp.display;
        rt = Runtime.getRuntime();
        count = 0;
        map = new int[9][9];
        // Seeded from the clock, so each run deals different boards.
        ran = new Random(System.currentTimeMillis());
        showIcon = new int[9];
        godownX = new int[9][9];
        godownY = new int[9][9];
        meHP = Const.ME_INIT_HP;
        energyCount = 0;
        energyDou = 0;
        menuFirst = true;

        // All logo images load in one try block, so a failing load leaves it and every later image
        // in the block null and prints the trace.
        try {// 初始化第一次必需用到的参数

            addadd = Image.createImage("/addadd.png");

            freeexitimg = Image.createImage("/ffff1.png");

            exitimg = Image.createImage("/ffff2.png");

            returnmainimg = Image.createImage("/ffff3.png");

            runback111Img = Image.createImage("/runback111.png");

            helpimg = Image.createImage("/help.png");

            aboutimg = Image.createImage("/about.png");

            smsimg = Image.createImage("/sms.png");

            bgimg = Image.createImage("/bg.png");

            lastimg = Image.createImage("/last.png");

            yi1 = Image.createImage("/yi1.png");

            yi2 = Image.createImage("/yi2.png");

            yi3 = Image.createImage("/yi3.png");

            aaa0 = Image.createImage("/aaa0.png");

            aaa1 = Image.createImage("/aaa1.png");

            aaa2 = Image.createImage("/aaa2.png");

            sy = Image.createImage("/sy.png");

            what = Image.createImage("/what.png");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fixed negative key codes compared with the codes queued in Key; number keys are matched
        // by their own codes in keyPressed.
        key_up = -1;

        key_down = -2;

        key_left = -3;

        key_right = -4;

        key_fire = -5;

        key_sl = -6;

        key_sr = -7;
    }

    /**
     * 游戏正常运行中所有对象释放函数
     */
    public void releaseAll() {
        // 终止线程
        isRun = false;
        // 置游戏状态为无效
        gameState = Const.GAME_STATE_NONE;
        // 释放音乐
        try {
            // If the player was never created the close call throws NullPointerException, which
            // this catch absorbs before the fields are cleared.
            musicPlayer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        musicPlayer = null;
        is = null;
    }

    /**
     * 重载Thread的run()方法，启动自己的线程
     */
    public void run() {
        // 获取系统时间
        long t1, t2;
        // 循环delay时间
        int nDelay = 0;

        // Runs until releaseAll clears isRun; with gameState NONE no work is done and nDelay stays
        // 0, so the thread just sleeps a full cycle.
        while (isRun) {
            nDelay = 0;
            // 如果当前有游戏状态
            if (gameState != Const.GAME_STATE_NONE) {
                // Times gameAction so the sleep below can pad each tick up to ENGINE_CYCLE_MIN
                // milliseconds.
                t1 = System.currentTimeMillis();
                // 如果游戏主体运行部分运行标志有效
                if (isGameRun == true) {
                    // 调用游戏运行部分
                    gameAction();

                }

                t2 = System.currentTimeMillis();
                nDelay = (int) (t2 - t1);
            }

            // 延迟固定时间（50ms）执行下一循环
            if (nDelay < Const.ENGINE_CYCLE_MIN) {
                try {
                    // Sleeps only the remainder: with a minimum of 50 and 12 ms of work it sleeps
                    // 38 ms, and a tick longer than the minimum does not sleep at all.
                    Thread.sleep(Const.ENGINE_CYCLE_MIN - nDelay);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 游戏绘制部分，供MIDP调用
     */
    protected void gamePaint(Graphics g) {

        // Draws only from state fields; all changes happen on the engine thread in gameAction and
        // keyPressed.
        switch (gameState) {

            case Const.GAME_STATE_LOGO:
                // Logo timeline by tick: addadd until 20, then (after gameAction jumps count to
                // 30) the yi images, the rotating aaa images from 40, then sy, yi1 and what settle
                // in by 65 and hold until 69.
                if (count < 20) {

                    g.setColor(0);
                    g.fillRect(0, 0, 240, 320);

                    // The 240x320 black fill is made only in this first step; later steps paint
                    // lastimg over the whole screen instead.
                    g.drawImage(addadd, 32, 50, g.TOP | g.LEFT);

                } else if (count < 40) {
                    // Ticks 30..39 show the three yi images side by side on the panel.
                    g.drawImage(lastimg, 0, 0, g.TOP | g.LEFT);
                    g.drawImage(bgimg, 32, 50, g.TOP | g.LEFT);
                    g.drawImage(yi1, 32 + 10, 50 + 74, g.TOP | g.LEFT);
                    g.drawImage(yi2, 32 + 62, 50 + 74, g.TOP | g.LEFT);
                    g.drawImage(yi3, 32 + 114, 50 + 74, g.TOP | g.LEFT);
                } else if (count < 55) {
                    // Ticks 40..54: all three slots rotate; at count 40, (40 - 38) % 3 is 2,
                    // giving aaa2, aaa0, aaa1 from left to right.
                    g.drawImage(lastimg, 0, 0, g.TOP | g.LEFT);
                    g.drawImage(bgimg, 32, 50, g.TOP | g.LEFT);
                    // count - 38 keeps the phase of count - 50 and is not negative from count 40.
                    if ((count - 38) % 3 == 0) {
                        // Each phase moves every image one slot to the right, so the three slots
                        // never show the same image on one tick.
                        g.drawImage(aaa0, 32 + 10, 50 + 74, g.TOP | g.LEFT);
                        g.drawImage(aaa1, 32 + 62, 50 + 74, g.TOP | g.LEFT);
                        g.drawImage(aaa2, 32 + 114, 50 + 74, g.TOP | g.LEFT);
                    } else if ((count - 38) % 3 == 1) {
                        g.drawImage(aaa1, 32 + 10, 50 + 74, g.TOP | g.LEFT);
                        g.drawImage(aaa2, 32 + 62, 50 + 74, g.TOP | g.LEFT);
                        g.drawImage(aaa0, 32 + 114, 50 + 74, g.TOP | g.LEFT);
                    } else if ((count - 38) % 3 == 2) {
                        g.drawImage(aaa2, 32 + 10, 50 + 74, g.TOP | g.LEFT);
                        g.drawImage(aaa0, 32 + 62, 50 + 74, g.TOP | g.LEFT);
                        g.drawImage(aaa1, 32 + 114, 50 + 74, g.TOP | g.LEFT);
                    }
                } else if (count < 60) {
                    // Ticks 55..59: yi1 replaces the middle slot while the outer two keep cycling.
                    g.drawImage(lastimg, 0, 0, g.TOP | g.LEFT);
                    g.drawImage(bgimg, 32, 50, g.TOP | g.LEFT);
                    if ((count - 50) % 3 == 0) {
                        g.drawImage(aaa0, 32 + 10, 50 + 74, g.TOP | g.LEFT);
                        g.drawImage(aaa2, 32 + 114, 50 + 74, g.TOP | g.LEFT);

                    } else if ((count - 50) % 3 == 1) {
                        g.drawImage(aaa1, 32 + 10, 50 + 74, g.TOP | g.LEFT);
                        g.drawImage(aaa0, 32 + 114, 50 + 74, g.TOP | g.LEFT);
                    } else if ((count - 50) % 3 == 2) {
                        g.drawImage(aaa2, 32 + 10, 50 + 74, g.TOP | g.LEFT);
                        g.drawImage(aaa1, 32 + 114, 50 + 74, g.TOP | g.LEFT);
                    }
                    g.drawImage(yi1, 32 + 62, 50 + 80, g.TOP | g.LEFT);
                } else if (count < 65) {
                    // Ticks 60..64: sy replaces the left slot and only the right slot still
                    // cycles.
                    g.drawImage(lastimg, 0, 0, g.TOP | g.LEFT);
                    g.drawImage(bgimg, 32, 50, g.TOP | g.LEFT);

                    if ((count - 50) % 3 == 0) {
                        g.drawImage(aaa2, 32 + 114, 50 + 74, g.TOP | g.LEFT);
                    } else if ((count - 50) % 3 == 1) {
                        g.drawImage(aaa0, 32 + 114, 50 + 74, g.TOP | g.LEFT);
                    } else if ((count - 50) % 3 == 2) {
                        g.drawImage(aaa1, 32 + 114, 50 + 74, g.TOP | g.LEFT);
                    }
                    g.drawImage(yi1, 32 + 62, 50 + 80, g.TOP | g.LEFT);
                    g.drawImage(sy, 32 + 10, 50 + 80, g.TOP | g.LEFT);

                } else if (count < 70) {
                    // Ticks 65..69: all three slots are static; later logo ticks fall through
                    // without drawing.
                    g.drawImage(lastimg, 0, 0, g.TOP | g.LEFT);
                    g.drawImage(bgimg, 32, 50, g.TOP | g.LEFT);
                    g.drawImage(yi1, 32 + 62, 50 + 80, g.TOP | g.LEFT);
                    g.drawImage(sy, 32 + 10, 50 + 80, g.TOP | g.LEFT);
                    g.drawImage(what, 32 + 114, 50 + 80, g.TOP | g.LEFT);

                }
                break;
            case Const.GAME_STATE_FACE: // 菜单
                // The menu background is always drawn; the buttons appear only once menuFirst has
                // been cleared by a key press.
                g.drawImage(menu1img, 0, 0, Graphics.TOP | Graphics.LEFT);
                if (!menuFirst) {
                    // Rows 0..3 put a button at y 10 + 50 * i and its label at y 23 + 50 * i,
                    // taken from label strip i * 22 of menu3img; column 94 is the highlighted
                    // label and column 0 the plain one.
                    for (int i = 0; i < 5; i++) {
                        if (i < 4) {
                            g.drawImage(menu2img, 58, 50 + 50 * i - 40,
                                    Graphics.TOP | Graphics.LEFT);
                            if (i == menuIndex) {
                                g.drawRegion(menu3img, 94, i * 22, 94, 22, 0, 58 + 15, 50 + 50 * i - 27,
                                        Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.drawRegion(menu3img, 0, i * 22, 94, 22, 0, 58 + 15, 50 + 50 * i - 27,
                                        Graphics.TOP | Graphics.LEFT);
                            }
                            // On the music row an on or off icon from strip y 163 is added, with x
                            // offsets that differ slightly between highlighted and plain.
                            if (i == 1) {
                                if (menuIndex == i) {
                                    if (isMusic) {
                                        g.drawRegion(menu3img, 94, 163, 26, 20,
                                                0, 80 + 58, 76, Graphics.TOP
                                                | Graphics.LEFT);
                                    } else {
                                        g.drawRegion(menu3img, 130, 163, 26, 20,
                                                0, 80 + 62, 76, Graphics.TOP
                                                | Graphics.LEFT);
                                    }
                                } else {
                                    if (isMusic) {
                                        g.drawRegion(menu3img, 0, 163, 26, 20,
                                                0, 80 + 60, 75, Graphics.TOP
                                                | Graphics.LEFT);
                                    } else {
                                        g.drawRegion(menu3img, 34, 163, 26, 20,
                                                0, 80 + 62, 75, Graphics.TOP
                                                | Graphics.LEFT);
                                    }
                                }
                            }
                        } else {
                            // The slot at y 260 with label at 273 belongs to menuIndex 5, while
                            // the extra button below at y 210 belongs to menuIndex 4, so the
                            // selection order still runs top to bottom.
                            if (i == 4) {
                                g.drawImage(menu2img, 58, 50 + 50 * i + 10, Graphics.TOP | Graphics.LEFT);
                                if (5 == menuIndex) {
                                    g.drawRegion(menu3img, 94, i * 22, 94, 22, 0, 58 + 15, 273, Graphics.TOP | Graphics.LEFT);
                                } else {
                                    g.drawRegion(menu3img, 0, i * 22, 94, 22, 0, 58 + 15, 273, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
                    }
                    // Label for menuIndex 4 comes from strip y 183, not from 4 * 22.
                    g.drawImage(menu2img, 58, 50 + 50 * 4 - 40, Graphics.TOP | Graphics.LEFT);
                    if (4 == menuIndex) {
                        g.drawRegion(menu3img, 94, 183, 94, 22, 0, 73, 223, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawRegion(menu3img, 0, 183, 94, 22, 0, 73, 223, Graphics.TOP | Graphics.LEFT);
                    }
                }
                break;

            case Const.GAME_STATE_OPTION: // 选关
                g.drawImage(faceimg, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Unlocked levels show their portrait from headimg column i * 50; cell 4, for
                // example, lands at (22 + 72 + 6, 28 + 58 + 3) = (100, 89).
                for (int i = 0; i <= totalLevel; i++) {

                    g.drawRegion(headimg, i * 50, 0, 50, 45, 0, 22 + i % 3 * 72 + 6, 28 + i / 3 * 58 + 3,
                            Graphics.TOP | Graphics.LEFT);
                }

                // Locked cells up to 11 are covered by nochoimg, with the 12 cells laid out as 3
                // per row.
                for (int i = totalLevel + 1; i < 12; i++) {
                    g.drawImage(nochoimg, 22 + i % 3 * 72, 28 + i / 3 * 58, Graphics.TOP
                            | Graphics.LEFT);
                }
                // The cursor frame is drawn last so it sits over a portrait or a locked cell
                // alike.
                g.drawImage(choimg, 22 + optionIndex % 3 * 72, 28 + optionIndex / 3 * 58,
                        Graphics.TOP | Graphics.LEFT);

                break;
            case Const.GAME_STATE_RUN: // 游戏中
                // Help takes priority over the pause menu, which takes priority over the board.
                if (isHelp) {
                    g.drawImage(faceimg, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(helpimg, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("返回", 190, 290, Graphics.TOP | Graphics.LEFT);

                } else if (isPause) {
                    g.drawImage(faceimg, 0, 0, Graphics.TOP | Graphics.LEFT);
                    // Pause buttons sit at y 80 + 50 * i with labels at 95 + 50 * i; their label
                    // strips are 110 for resume, 22 for music, 132 for return and 44 for help.
                    for (int i = 0; i < 4; i++) {
                        g
                                .drawImage(menu2img, 58, 80 + 50 * i,
                                        Graphics.TOP | Graphics.LEFT);
                        switch (i) {
                            case 0:
                                if (pauseIndex == 0) {
                                    g.drawRegion(menu3img, 94, 110, 94, 22, 0,
                                            73, 95 + 50 * i, Graphics.TOP
                                            | Graphics.LEFT);
                                } else {
                                    g.drawRegion(menu3img, 0, 110, 94, 22, 0,
                                            73, 95 + 50 * i, Graphics.TOP
                                            | Graphics.LEFT);
                                }
                                break;
                            case 1:
                                if (pauseIndex == 1) {
                                    g.drawRegion(menu3img, 94, 22, 94, 22, 0,
                                            73, 95 + 50 * i, Graphics.TOP
                                            | Graphics.LEFT);
                                } else {
                                    g.drawRegion(menu3img, 0, 22, 94, 22, 0,
                                            73, 95 + 50 * i, Graphics.TOP
                                            | Graphics.LEFT);
                                }
                                // The music item also shows the on or off icon, placed as on the
                                // main menu but at y 147 or 148.
                                if (pauseIndex == 1) {
                                    if (isMusic) {
                                        g.drawRegion(menu3img, 94, 163, 26, 20,
                                                0, 138, 148, Graphics.TOP
                                                | Graphics.LEFT);
                                    } else {
                                        g.drawRegion(menu3img, 130, 163, 26, 20,
                                                0, 138 + 4, 148, Graphics.TOP
                                                | Graphics.LEFT);
                                    }
                                } else {
                                    if (isMusic) {
                                        g.drawRegion(menu3img, 0, 163, 26, 20,
                                                0, 138 + 2, 147, Graphics.TOP
                                                | Graphics.LEFT);
                                    } else {
                                        g.drawRegion(menu3img, 34, 163, 26, 20,
                                                0, 138 + 4, 147, Graphics.TOP
                                                | Graphics.LEFT);
                                    }
                                }
                                break;
                            case 2:
                                if (pauseIndex == 2) {
                                    g.drawRegion(menu3img, 94, 132, 94, 22,
                                            0, 73, 95 + 50 * i, Graphics.TOP
                                            | Graphics.LEFT);
                                } else {
                                    g.drawRegion(menu3img, 0, 132, 94, 22,
                                            0, 73, 95 + 50 * i, Graphics.TOP
                                            | Graphics.LEFT);
                                }
                                break;
                            case 3:
                                if (pauseIndex == 3) {
                                    g.drawRegion(menu3img, 94, 22 * 2, 94, 22,
                                            0, 73, 95 + 50 * i, Graphics.TOP
                                            | Graphics.LEFT);
                                } else {
                                    g.drawRegion(menu3img, 0, 22 * 2, 94, 22,
                                            0, 73, 95 + 50 * i, Graphics.TOP
                                            | Graphics.LEFT);
                                }
                                break;
                        }
                    }
                } else {
                    // Only reached when neither help nor pause is showing.
                    runPaint(g);
                }

                break;
            case Const.GAME_STATE_HELP: // 帮助

                g.drawImage(faceimg, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(helpimg, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawString("返回", 190, 290, Graphics.TOP | Graphics.LEFT);
                break;
            case Const.GAME_STATE_ABOUT: // 关于

                g.drawImage(faceimg, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(aboutimg, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawString("返回", 190, 290, Graphics.TOP | Graphics.LEFT);
                break;
            case Const.GAME_STATE_END: // 结束
                g.drawImage(faceimg, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Clips to y 40..280 so scrolling lines appear only inside that band; the clip is
                // reset to the full 240x320 screen before the skip label is drawn.
                g.setClip(0, 40, 240, 240);
                for (int i = 0; i < Const.END_STRING.length; i++) {
                    g.drawString(Const.END_STRING[i], 20, showClipY + i * 30,
                            Graphics.TOP | Graphics.LEFT);
                }
                g.setClip(0, 0, 240, 320);
                g.drawString("跳过", 190, 290, Graphics.TOP | Graphics.LEFT);
                break;
            case Const.GAME_STATE_EXIT: // 更多游戏

                // Exit screen: the left and right labels match key_sl and key_sr, which keyPressed
                // handles in GAME_STATE_EXIT.
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(0xffffff);
                g.drawString("更多精彩游戏", 25, 120, Graphics.TOP | Graphics.LEFT);
                g.drawString("尽在游戏频道", 25, 150, Graphics.TOP | Graphics.LEFT);
                g.drawString("wap.portal.example", 25, 180, Graphics.TOP | Graphics.LEFT);
                g.drawString("是", 2, 285, Graphics.TOP | Graphics.LEFT);
                g.drawString("否", 205, 285, Graphics.TOP | Graphics.LEFT);
                break;
            case Const.GAME_STATE_OTHEREXIT:

                // Each of these three confirmation screens is one full-screen image; their keys
                // are handled in keyPressed.
                g.drawImage(exitimg, 0, 0, g.TOP | g.LEFT);

                break;
            case Const.GAME_STATE_RETURNMAIN:

                g.drawImage(returnmainimg, 0, 0, g.TOP | g.LEFT);

                break;
            case Const.GAME_STATE_FREE_EXIT:

                g.drawImage(freeexitimg, 0, 0, g.TOP | g.LEFT);

                break;
        }
    }

    /**
     * 在<code>gamePaint</code>中供调用的游戏运行部分绘制函数
     *
     * @param g
     */
    public void runPaint(Graphics g) {
        // Board cells are drawn at (12 + 24 * column, 55 + 24 * row), and every battle phase
        // except swap and fall repaints the static board first.
        switch (runState) {
            case Const.RUN_STATE_CHOOSE1: // 待选
                drawBack(g);
                // The cursor alternates between two 24-pixel frames every 5 ticks.
                if (count % 10 < 5) {
                    g.drawRegion(chooseimg, 0, 0, 24, 24, 0,
                            12 + 24 * choose1x, 55 + 24 * choose1y,
                            Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawRegion(chooseimg, 24, 0, 24, 24, 0,
                            12 + 24 * choose1x, 55 + 24 * choose1y,
                            Graphics.TOP | Graphics.LEFT);
                }
                break;
            case Const.RUN_STATE_CHOOSE2: // 已选中
                drawBack(g);
                // A selected cell shows the steady frame plus an arrow toward each neighbour that
                // exists, so an edge cell lacks the arrow pointing off the board.
                g.drawRegion(chooseimg, 0, 0, 24, 24, 0, 12 + 24 * choose1x,
                        55 + 24 * choose1y, Graphics.TOP | Graphics.LEFT);
                int x = 12 + 24 * choose1x;
                int y = 55 + 24 * choose1y;
                // Arrows: right when the column is below 8, left when above 0, up when the row is
                // above 0, down when below 8.
                if (choose1x < 8) {
                    g.drawRegion(chooseimg, 66, 16, 8, 7, 0, x + 21, y + 10,
                            Graphics.TOP | Graphics.LEFT);
                }
                if (choose1x > 0) {
                    g.drawRegion(chooseimg, 65, 5, 8, 7, 0, x - 4, y + 10,
                            Graphics.TOP | Graphics.LEFT);
                }
                if (choose1y > 0) {
                    g.drawRegion(chooseimg, 56, 4, 7, 8, 0, x + 9, y - 5,
                            Graphics.TOP | Graphics.LEFT);
                }
                if (choose1y < 8) {
                    g.drawRegion(chooseimg, 56, 15, 7, 8, 0, x + 9, y + 21,
                            Graphics.TOP | Graphics.LEFT);
                }
                break;

            case Const.RUN_STATE_SWAP: // 交换中
                drawBackSwap(g);
                // The swap is committed to map only when the animation ends, so each piece is
                // still read from its old cell while being drawn at its moving pixel position.
                g.drawRegion(animalimg, 24 * showIcon[map[swapRow1][swapCol1]],
                        0, 24, 24, 0, swapx1, swapy1, Graphics.TOP
                                | Graphics.LEFT);
                g.drawRegion(animalimg, 24 * showIcon[map[swapRow2][swapCol2]],
                        0, 24, 24, 0, swapx2, swapy2, Graphics.TOP
                                | Graphics.LEFT);
                break;
            case Const.RUN_STATE_DISAPEAR: // 消除
                drawBack(g);
                // A row match is drawn along columns match[1]..match[3], and a column match along
                // rows match[0]..match[2].
                if (match[0] == match[2]) {
                    for (int i = match[1]; i <= match[3]; ++i) {
                        // Frame n is swapCount / 5, so the 15 ticks of the clear show frames 0, 1
                        // and 2 for 5 ticks each.
                        int n = swapCount / 5;
                        g.drawRegion(dispearimg, n * 24, 0, 24, 24, 0, 12 + i
                                * 24, 55 + 24 * match[0], Graphics.TOP
                                | Graphics.LEFT);
                    }
                } else if (match[1] == match[3]) {
                    for (int i = match[0]; i <= match[2]; ++i) {
                        int n = swapCount / 5;
                        g.drawRegion(dispearimg, n * 24, 0, 24, 24, 0, 12
                                + match[1] * 24, 55 + 24 * i, Graphics.TOP
                                | Graphics.LEFT);
                    }
                }
                break;

            case Const.RUN_STATE_GODOWN: // 下落
                drawDown(g);
                break;
            case Const.RUN_STATE_DIE: // 失败
                g.drawImage(faceimg, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Loss and win each show one strip of winimg over faceimg: the win strip is 47
                // pixels high from y 0 and the loss strip 42 high from y 47.
                g.drawRegion(winimg, 0, 47, 141, 42, 0, 49, 139,
                        Graphics.TOP | Graphics.LEFT);
                break;
            case Const.RUN_STATE_WINLEVEL: // 胜利
                g.drawImage(faceimg, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawRegion(winimg, 0, 0, 141, 47, 0, 49, 99,
                        Graphics.TOP | Graphics.LEFT);
                break;
            case Const.RUN_STATE_SKILL: // 技能
                drawBack(g);
                // Skill art has three frames by tick (0..3, 4..7, 8..11), each cut from a
                // different width and x offset of its sheet.
                if (skillType == 1) {
                    if (skillCount < 4) {
                        g.drawRegion(showskillimg, 0, 0, 108, 148, 0, 66, 86,
                                Graphics.TOP | Graphics.LEFT);
                    } else if (skillCount < 8) {
                        g.drawRegion(showskillimg, 106, 0, 100, 148, 0, 70, 86,
                                Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawRegion(showskillimg, 208, 0, 133, 148, 0, 53, 86,
                                Graphics.TOP | Graphics.LEFT);
                    }
                } else if (skillType == 2) {
                    if (skillCount < 4) {
                        g.drawRegion(showskill2img, 0, 0, 108, 148, 0, 66, 86,
                                Graphics.TOP | Graphics.LEFT);
                    } else if (skillCount < 8) {
                        g.drawRegion(showskill2img, 106, 0, 100, 148, 0, 70, 86,
                                Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawRegion(showskill2img, 208, 0, 133, 148, 0, 53,
                                86, Graphics.TOP | Graphics.LEFT);
                    }
                }
                // The used skill's icon flashes, on for 4 ticks of every 8, in slot skillType - 1
                // at x 95 or 131.
                if (skillCount % 8 < 4) {
                    g.drawRegion(dazhaoimg, 31, 0, 31, 32, 0, 95 + 36
                            * (skillType - 1), 285, Graphics.TOP | Graphics.LEFT);
                }
                break;
            case Const.RUN_STATE_SHOW: // 开场
                drawShow(g);
                break;

            case Const.RUN_STATE_DIALOG: // 对话
                drawDia(g);
                break;

            case Const.RUN_STATE_BOMB: // 炸弹
                drawBack(g);
                // Every cell that is -1 shows the disappear frame bombCount / 5; only bombEffect
                // has emptied cells at this point.
                for (int i = 0; i < 9; i++) {
                    for (int j = 0; j < 9; j++) {
                        if (map[i][j] == -1) {
                            int n = bombCount / 5;
                            g.drawRegion(dispearimg, n * 24, 0, 24, 24, 0, 12 + j * 24,
                                    55 + 24 * i, Graphics.TOP
                                    | Graphics.LEFT);
                        }
                    }
                }
                break;
            case 12: // 短信
                // Strips are 76 pixels high, so smsno 2 reads from y 228, the fourth strip.
                if (smsno == 1) {
                    g.drawRegion(smsimg, 0, 0, 122, 76, 0, 59, 122, Graphics.TOP | Graphics.LEFT);
                } else if (smsno == 4) {
                    g.drawRegion(smsimg, 0, 0 + 76, 122, 76, 0, 59, 122, Graphics.TOP | Graphics.LEFT);
                } else if (smsno == 3) {
                    g.drawRegion(smsimg, 0, 0 + 152, 122, 76, 0, 59, 122, Graphics.TOP | Graphics.LEFT);
                } else if (smsno == 2) {
                    g.drawRegion(smsimg, 0, 0 + 228, 122, 76, 0, 59, 122, Graphics.TOP | Graphics.LEFT);
                }
                break;
        }
    }

    /**
     * 游戏正常运行中逻辑控制与画面刷新
     */
    private void gameAction() {

        // The key is handled before the tick logic, so a state change made by a key is advanced on
        // the same tick.
        keyAction();

        // Wrapping at 10000 keeps count small; the modulo blinks keep working across the wrap.
        count++;

        if (count == 10000) {
            count = 0;
        }

        switch (gameState) {

            case Const.GAME_STATE_LOGO:
                // Creates the looping MIDI player on tick 89, one tick before the menu opens; a
                // failure only prints and leaves the player null.
                if (count == 89) {
                    try {
                        is = getClass().getResourceAsStream("/music.mid");
                        musicPlayer = Manager.createPlayer(is, "audio/midi");
                        musicPlayer.prefetch();
                        musicPlayer.setLoopCount(-1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Ticks 20..29 are skipped at once, so the check for count == 20 below never sees
                // 20.
                if (count < 30 && count >= 20) {
                    count = 30;
                }
                // The logo ends at tick 90 whatever has been drawn.
                if (count >= 90) {

                    gotoNewState(Const.GAME_STATE_FACE);
                } else if (count == 20) {
                    try {
                        is = getClass().getResourceAsStream("/music.mid");
                        musicPlayer = Manager.createPlayer(is, "audio/midi");
                        musicPlayer.prefetch();
                        musicPlayer.setLoopCount(-1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case Const.GAME_STATE_RUN: // 游戏中
                // Pause freezes all battle logic; the HP timers use wall-clock stamps, so on
                // resume each applies at most one step before its stamp is reset.
                if (isPause) {
                    break;
                }
                if (runState == Const.RUN_STATE_SWAP) {
                    // 4 pixels on each of ticks 1..6 moves each piece exactly 24 pixels, one cell,
                    // before the commit on tick 7.
                    int swapv = 4;
                    swapCount++;
                    // On tick 7 the two cells are exchanged in map; the direction selects the
                    // neighbour, matching the arrows shown in CHOOSE2.
                    if (swapCount > 6) {
                        if (swapDirection == 1) {
                            swap(choose1x, choose1y, choose1x, choose1y - 1);
                        } else if (swapDirection == 2) {
                            swap(choose1x, choose1y, choose1x, choose1y + 1);
                        } else if (swapDirection == 3) {
                            swap(choose1x, choose1y, choose1x - 1, choose1y);
                        } else if (swapDirection == 4) {
                            swap(choose1x, choose1y, choose1x + 1, choose1y);
                        }
                        // After the reverse animation the map has just been swapped back, so the
                        // board is as before and the cursor phase resumes.
                        if (swapBack) {
                            runState = Const.RUN_STATE_CHOOSE1;
                        } else {
                            // findOK sees the board after the commit; a result of -1 means the
                            // swap formed no run of three.
                            match = findOK();
                            if (match[0] == -1) {
                                // The reverse animation restarts from the start pixels; since the
                                // map is already exchanged, the piece at the cursor cell now
                                // slides back toward the neighbour.
                                runState = Const.RUN_STATE_SWAP;
                                swapBack = true;
                                swapCount = 0;
                                if (swapDirection == 1) {
                                    swapRow1 = choose1y;
                                    swapCol1 = choose1x;
                                    swapRow2 = choose1y - 1;
                                    swapCol2 = choose1x;
                                    swapx1 = 12 + 24 * choose1x;
                                    swapy1 = 55 + 24 * choose1y;
                                    swapx2 = 12 + 24 * choose1x;
                                    swapy2 = 55 + 24 * choose1y - 24;
                                } else if (swapDirection == 2) {
                                    swapRow1 = choose1y;
                                    swapCol1 = choose1x;
                                    swapRow2 = choose1y + 1;
                                    swapCol2 = choose1x;
                                    swapx1 = 12 + 24 * choose1x;
                                    swapy1 = 55 + 24 * choose1y;
                                    swapx2 = 12 + 24 * choose1x;
                                    swapy2 = 55 + 24 * choose1y + 24;
                                } else if (swapDirection == 3) {
                                    swapRow1 = choose1y;
                                    swapCol1 = choose1x;
                                    swapRow2 = choose1y;
                                    swapCol2 = choose1x - 1;
                                    swapx1 = 12 + 24 * choose1x;
                                    swapy1 = 55 + 24 * choose1y;
                                    swapx2 = 12 + 24 * choose1x - 24;
                                    swapy2 = 55 + 24 * choose1y;
                                } else if (swapDirection == 4) {
                                    swapRow1 = choose1y;
                                    swapCol1 = choose1x;
                                    swapRow2 = choose1y;
                                    swapCol2 = choose1x + 1;
                                    swapx1 = 12 + 24 * choose1x;
                                    swapy1 = 55 + 24 * choose1y;
                                    swapx2 = 12 + 24 * choose1x + 24;
                                    swapy2 = 55 + 24 * choose1y;
                                }
                            } else { // 得分
                                // The match is scored once here. Its cells become -1, and the
                                // clearing animation in runState 4 then uses match to draw those
                                // cells.
                                runState = Const.RUN_STATE_DISAPEAR;
                                // Each run found costs the opponent one ENEMY_REDUCE no matter how
                                // long the run is.
                                enemyHP -= Const.ENEMY_REDUCE;
                                energyCount += Const.DISAPEAR_ADD_ENERY;
                                // Reaching ENERGY_TO_DOU converts to one charge and drops any
                                // excess, because energyCount is set to 0, not reduced.
                                if (energyCount >= Const.ENERGY_TO_DOU) {
                                    energyCount = 0;
                                    energyDou++;
                                    if (energyDou > 4) {
                                        energyDou = 4;
                                    }
                                }
                                swapCount = 0;
                                // A row run has equal rows in match[0] and match[2]; otherwise
                                // equal columns mark a column run.
                                if (match[0] == match[2]) {
                                    for (int i = match[1]; i <= match[3]; ++i) {
                                        map[match[0]][i] = -1;
                                    }
                                } else if (match[1] == match[3]) {
                                    for (int i = match[0]; i <= match[2]; ++i) {
                                        map[i][match[1]] = -1;
                                    }
                                }
                            }
                        }
                    } else {
                        // Each piece moves toward the other's cell: for up, piece 1 rises and
                        // piece 2 falls by swapv.
                        if (swapDirection == 1) {
                            swapy1 -= swapv;
                            swapy2 += swapv;
                        } else if (swapDirection == 2) {
                            swapy1 += swapv;
                            swapy2 -= swapv;
                        } else if (swapDirection == 3) {
                            swapx1 -= swapv;
                            swapx2 += swapv;
                        } else if (swapDirection == 4) {
                            swapx1 += swapv;
                            swapx2 -= swapv;
                        }
                    }
                } else if (runState == 12) {
                    // In runState 12, smsno 3 advances to the next level's dialog and smsno 4
                    // switches to gameState 2, each once count reaches 50.
                    if ((smsno == 2) && (count == 5)) {
                    } else if ((smsno == 3) && (count == 50)) {
                        level++;
                        runState = 9;
                        currentDia = Const.DIALOG_STRINGS[level];
                        diaClipX = 20;
                        diaIndex = 0;
                        diaKey = 1;
                        isMeDia = false;
                    } else if ((smsno == 4) && (count == 50)) {
                        gotoNewState((byte) 2);
                    }
                } else if (runState == Const.RUN_STATE_DISAPEAR) {
                    // Clears are chained one run at a time: after the 15-tick animation the board,
                    // with its -1 cells, is searched again before anything falls.
                    swapCount++;
                    if (swapCount >= 15) {
                        // Cleared cells are -1 and break runs, so the same cells cannot match
                        // twice.
                        match = findOK();
                        if (match[0] != -1) {
                            runState = Const.RUN_STATE_DISAPEAR;
                            enemyHP -= Const.ENEMY_REDUCE;
                            energyCount += Const.DISAPEAR_ADD_ENERY;
                            if (energyCount >= Const.ENERGY_TO_DOU) {
                                energyCount = 0;
                                energyDou++;
                                if (energyDou > 4) {
                                    energyDou = 4;
                                }
                            }
                            swapCount = 0;
                            if (match[0] == match[2]) {
                                for (int i = match[1]; i <= match[3]; ++i) {
                                    map[match[0]][i] = -1;
                                }
                            } else if (match[1] == match[3]) {
                                for (int i = match[0]; i <= match[2]; ++i) {
                                    map[i][match[1]] = -1;
                                }
                            }
                        } else {
                            // No run left: pieces fall and new ones are dealt by goDown, which
                            // also fills the fall positions.
                            runState = Const.RUN_STATE_GODOWN;
                            goDown();
                        }
                    }
                } else if (runState == Const.RUN_STATE_GODOWN) {
                    // Pieces fall GODOWN_V pixels per tick and are clamped to their row, so the
                    // phase ends when every piece sits exactly on its row.
                    boolean arrived = true;
                    for (int i = 0; i < 9; ++i) {
                        for (int j = 0; j < 9; ++j) {
                            // A piece keeps falling until its y reaches the row's resting
                            // position, 55 + 24 * i. arrived stays true only when every piece has
                            // arrived.
                            if (godownY[i][j] != 55 + 24 * i) {
                                arrived = false;
                                godownY[i][j] += Const.GODOWN_V;//一次迭代移动8点
                                if (godownY[i][j] > 55 + 24 * i) {
                                    godownY[i][j] = 55 + 24 * i;
                                }
                            }
                        }
                    }
                    // After landing the board is checked for cascade runs, which are scored and
                    // cleared like a swap match.
                    if (arrived) {
                        match = findOK();
                        if (match[0] != -1) {
                            runState = Const.RUN_STATE_DISAPEAR;
                            enemyHP -= Const.ENEMY_REDUCE;
                            energyCount += Const.DISAPEAR_ADD_ENERY;
                            if (energyCount >= Const.ENERGY_TO_DOU) {
                                energyCount = 0;
                                energyDou++;
                                if (energyDou > 4) {
                                    energyDou = 4;
                                }
                            }
                            swapCount = 0;
                            if (match[0] == match[2]) {
                                for (int i = match[1]; i <= match[3]; ++i) {
                                    map[match[0]][i] = -1;
                                }
                            } else if (match[1] == match[3]) {
                                for (int i = match[0]; i <= match[2]; ++i) {
                                    map[i][match[1]] = -1;
                                }
                            }
                        } else {
                            // With no run left, isContinue tries every neighbour swap; if none
                            // would score, the whole board is emptied and refilled by a full fall.
                            if (isContinue()) {
                                runState = Const.RUN_STATE_CHOOSE1;
                            } else {
                                // 无可交换的棋子，整盘重新下落
                                for (int xx = 0; xx < 9; ++xx) {
                                    for (int yy = 0; yy < 9; ++yy) {
                                        map[xx][yy] = -1;
                                    }
                                }
                                runState = Const.RUN_STATE_GODOWN;
                                goDown();
                            }
                        }
                    }
                } else if (runState == Const.RUN_STATE_CHOOSE1
                        || runState == Const.RUN_STATE_CHOOSE2) {
                    long t = System.currentTimeMillis();
                    // Whole seconds are compared: with an interval of 5, the player loses 1 HP
                    // once 6000 ms have passed since the last loss.
                    if ((t - meReduceTime) / 1000 > Const.ME_INTERVAL[level]) {
                        meHP--;
                        meReduceTime = t;
                    }
                    // The opponent regains ENEMY_RECOVER HP in the same way, every
                    // ENEMY_RECOVER_TIME whole seconds.
                    if ((t - enemyCreaseTime) / 1000 > Const.ENEMY_RECOVER_TIME) {
                        enemyHP += Const.ENEMY_RECOVER;
                        enemyCreaseTime = t;
                    }
                    // Loss is checked before win, so if both HP values reach 0 on one tick the
                    // player loses.
                    if (meHP <= 0) {
                        runState = Const.RUN_STATE_DIE;
                    } else if (enemyHP <= 0) {
                        runState = Const.RUN_STATE_WINLEVEL;
                    }
                } else if (runState == Const.RUN_STATE_SKILL) {
                    // Skill animation lasts 12 ticks and returns to the cursor phase.
                    skillCount++;
                    if (skillCount >= 12) {
                        runState = Const.RUN_STATE_CHOOSE1;
                    }
                } else if (runState == Const.RUN_STATE_SHOW) {
                    showAction();
                } else if (runState == Const.RUN_STATE_DIALOG) {
                    DiaAction();
                } else if (runState == Const.RUN_STATE_BOMB) {
                    // After 15 ticks the bombed cells fall and refill through goDown, which then
                    // may cascade.
                    bombCount++;

                    if (bombCount >= 15) {
                        runState = Const.RUN_STATE_GODOWN;
                        goDown();
                    }
                }
                break;

            case Const.GAME_STATE_END: // 结束
                // Credits end once the last line is above the clip top: with n lines that is when
                // showClipY is below 40 - 30 * n.
                showClipY--;
                if (showClipY + Const.END_STRING.length * 30 < 40) {
                    gotoNewState(Const.GAME_STATE_FACE);
                }
                break;
        }
        // A repaint is requested every tick, whatever the state.
        GameCanvas.requirePaint();
    }

    /**
     * 在<code>gameAction</code>中供调用的游戏键盘事件处理函数
     */
    private void keyAction() {

        // Takes one queued event per tick, so several quick presses are handled on successive
        // ticks.
        if (Key.curEvt != Key.endEvt) {
            if (Key.keyKind[Key.curEvt] == Const.KEY_KIND_PRESSED) {
                keyPressed(Key.keyCode[Key.curEvt]);
                Key.clrEvt(true);
            } else if (Key.keyKind[Key.curEvt] == Const.KEY_KIND_RELEASED) {
                keyReleased(Key.keyCode[Key.curEvt]);
                Key.clrEvt(true);
            }
        }
    }

    /**
     * 供<code>keyAction</code>调用的键盘按下事件处理函数
     *
     * @param nActCode <code>Key</code>的按键事件代码，在<code>Key</code>中定义
     */
    private void keyPressed(int nActCode) {
        // Every key is dispatched by the current gameState; within the battle, isHelp, isPause and
        // runState choose the handler in that order.
        switch (gameState) {

            case Const.GAME_STATE_FACE: // 菜单
                // The first press on the menu only reveals the buttons and is not applied as
                // navigation.
                if (menuFirst) {
                    menuFirst = false;
                } else {
                    // Up and down wrap over the six items 0..5.
                    if (nActCode == key_up) {
                        menuIndex -= 1;
                        if (menuIndex < 0)
                        {
                            menuIndex = 5;
                        }
                    } else if (nActCode == key_down) {
                        menuIndex += 1;
                        if (menuIndex >= 6) {
                            menuIndex = 0;
                        }
                    } else if (nActCode == key_fire) {
                        if (menuIndex == 0) {
                            gotoNewState(Const.GAME_STATE_OPTION);
                        } else if (menuIndex == 1) {
                            isMusic = !isMusic;
                        } else if (menuIndex == 2) {
                            gotoNewState(Const.GAME_STATE_HELP);
                        } else if (menuIndex == 3) {
                            gotoNewState(Const.GAME_STATE_ABOUT);
                        } else if (menuIndex == 5) {
                            gotoNewState(Const.GAME_STATE_OTHEREXIT);
                        } else if (menuIndex == 4) {
                            // Hands a fixed URL to the platform and then destroys the app; a
                            // failure is only printed, leaving the menu open.
                            try {
                                gameApp
                                        .platformRequest("http://portal.example/gamecms/go/jpgd");
                                gameApp.destroyApp(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            case Const.GAME_STATE_OPTION: // 选关

                // Up and down move by a row of 3 and wrap over 12 cells: from 1, up gives -2 + 12
                // = 10.
                if (nActCode == key_up) {
                    optionIndex -= 3;
                    if (optionIndex < 0) {
                        optionIndex += 12;
                    }
                } else if (nActCode == key_down) {
                    optionIndex += 3;
                    if (optionIndex > 11) {
                        optionIndex -= 12;
                    }
                } else if (nActCode == key_left) {
                    // Left and right wrap within the row: left from 3 gives 5 and right from 5
                    // gives 3.
                    if (optionIndex % 3 == 0) {
                        optionIndex += 2;
                    } else {
                        --optionIndex;
                    }
                } else if (nActCode == key_right) {
                    if (optionIndex % 3 == 2) {
                        optionIndex -= 2;
                    } else {
                        ++optionIndex;
                    }
                } else if (nActCode == key_fire) {
                    // Locked cells ignore fire; gotoNewState(RUN) starts the intro text.
                    if (optionIndex <= totalLevel) {
                        level = optionIndex;
                        gotoNewState(Const.GAME_STATE_RUN);
                        // Only level 0 keeps the intro; every other level goes straight to its
                        // dialog.
                        if (level != 0) {
                            runState = Const.RUN_STATE_DIALOG;
                            currentDia = Const.DIALOG_STRINGS[level];
                            diaClipX = 20;
                            diaIndex = 0;
                            diaKey = 1;
                            isMeDia = false;
                        }
                    }
                }
                break;
            case Const.GAME_STATE_RUN: // 游戏中
                // With help showing, any key just closes it and returns to the pause menu.
                if (isHelp) {// isHelp控制help界面
                    isHelp = false;

                } else {

                    // Pause opens only from the cursor phases, so an animation in progress cannot
                    // be paused; music stops if enabled.
                    if (!isPause && nActCode == key_sr
                            && (runState == Const.RUN_STATE_CHOOSE1
                            || runState == Const.RUN_STATE_CHOOSE2)) {
                        isPause = true;
                        pauseIndex = 0;
                        if (isMusic) {
                            try {
                                musicPlayer.stop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (isPause) {
                        if (nActCode == key_up) {
                            pauseIndex -= 1;
                            if (pauseIndex < 0)
                            {
                                pauseIndex = 3;
                            }
                        } else if (nActCode == key_down) {
                            pauseIndex += 1;
                            if (pauseIndex > 3) {
                                pauseIndex = 0;
                            }
                        } else if (nActCode == key_fire) {
                            // Resume restarts the music only if isMusic is set, so a toggle made
                            // while paused takes effect here.
                            if (pauseIndex == 0) {
                                isPause = false;
                                if (isMusic) {
                                    try {
                                        musicPlayer.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (pauseIndex == 1) {
                                // Only flips the flag; the player is not started or stopped until
                                // resume.
                                isMusic = !isMusic;
                            } else if (pauseIndex == 2) {
                                gotoNewState(Const.GAME_STATE_RETURNMAIN);
                            } else if (pauseIndex == 3) {
                                // isHelp shows the help page over the game, and the next key press
                                // clears it.
                                isHelp = true;
                            }
                        }
                    } else if (runState == Const.RUN_STATE_CHOOSE1) {
                        // The cursor wraps around the board's edges in both directions.
                        if (nActCode == key_up) {
                            choose1y--;
                            if (choose1y < 0) {
                                choose1y = 8;
                            }
                        } else if (nActCode == key_down) {
                            choose1y++;
                            if (choose1y == 9) {
                                choose1y = 0;
                            }
                        } else if (nActCode == key_left) {
                            choose1x--;
                            if (choose1x < 0) {
                                choose1x = 8;
                            }
                        } else if (nActCode == key_right) {
                            choose1x++;
                            if (choose1x == 9) {
                                choose1x = 0;
                            }
                        } else if (nActCode == key_fire) {
                            runState = Const.RUN_STATE_CHOOSE2;
                        } else if (nActCode == 49) {// dazhao
                            if (energyDou > 0) {
                                runState = Const.RUN_STATE_SKILL;
                                skillType = 1;
                                skillCount = 0;
                                enemyHP -= 10 * energyDou;
                                energyDou = 0;
                            }
                        } else if (nActCode == 51) {// fuzhu
                            // Key code 51 is the 3 key: heals 5 HP per charge, capped at
                            // ME_INIT_HP; the charges are spent even if HP was already full.
                            if (energyDou > 0) {
                                runState = Const.RUN_STATE_SKILL;
                                skillType = 2;
                                skillCount = 0;
                                meHP += 5 * energyDou;
                                if (meHP > Const.ME_INIT_HP) {
                                    meHP = Const.ME_INIT_HP;
                                }
                                energyDou = 0;
                            }
                        } else if (nActCode == 57) {//bomb
                            // Key code 57 is the 9 key: empties the cells around the cursor,
                            // counts as one clear against the opponent and starts the 15-tick bomb
                            // animation.
                            if (bombNum > 0) {
                                bombEffect();
                                enemyHP -= Const.ENEMY_REDUCE;
                                runState = Const.RUN_STATE_BOMB;
                                bombCount = 0;
                                bombNum--;
                            }
                        }

                    } else if (runState == 12) {
                        // On the runState 12 screen with smsno 1, key_sl moves to smsno 2 and
                        // restarts count, and key_sr switches to gameState 2.
                        if (smsno == 1) {
                            if (nActCode == key_sl) {
                                try {
                                    String addr = "sms://5550100";
                                } catch (Exception e) {
                                }
                                smsno = 2;
                                count = 0;
                            } else if (nActCode == key_sr) {
                                gotoNewState((byte) 2);
                            }
                        }
                    } else if (runState == Const.RUN_STATE_CHOOSE2) {
                        // A direction starts a swap only when the neighbour exists, so an edge key
                        // toward the border does nothing and the selection stays.
                        if (nActCode == key_up) {
                            if (choose1y > 0) {
                                runState = Const.RUN_STATE_SWAP;
                                swapBack = false;
                                swapDirection = 1;
                                swapRow1 = choose1y;
                                swapCol1 = choose1x;
                                swapRow2 = choose1y - 1;
                                swapCol2 = choose1x;
                                swapCount = 0;
                                swapx1 = 12 + 24 * choose1x;
                                swapy1 = 55 + 24 * choose1y;
                                swapx2 = 12 + 24 * choose1x;
                                swapy2 = 55 + 24 * choose1y - 24;
                            }
                        } else if (nActCode == key_down) {
                            if (choose1y < 8) {
                                runState = Const.RUN_STATE_SWAP;
                                swapBack = false;
                                swapDirection = 2;
                                swapRow1 = choose1y;
                                swapCol1 = choose1x;
                                swapRow2 = choose1y + 1;
                                swapCol2 = choose1x;
                                swapCount = 0;
                                swapx1 = 12 + 24 * choose1x;
                                swapy1 = 55 + 24 * choose1y;
                                swapx2 = 12 + 24 * choose1x;
                                swapy2 = 55 + 24 * choose1y + 24;
                            }
                        } else if (nActCode == key_left) {
                            if (choose1x > 0) {
                                runState = Const.RUN_STATE_SWAP;
                                swapBack = false;
                                swapDirection = 3;
                                swapRow1 = choose1y;
                                swapCol1 = choose1x;
                                swapRow2 = choose1y;
                                swapCol2 = choose1x - 1;
                                swapCount = 0;
                                swapx1 = 12 + 24 * choose1x;
                                swapy1 = 55 + 24 * choose1y;
                                swapx2 = 12 + 24 * choose1x - 24;
                                swapy2 = 55 + 24 * choose1y;
                            }
                        } else if (nActCode == key_right) {
                            if (choose1x < 8) {
                                runState = Const.RUN_STATE_SWAP;
                                swapBack = false;
                                swapDirection = 4;
                                swapRow1 = choose1y;
                                swapCol1 = choose1x;
                                swapRow2 = choose1y;
                                swapCol2 = choose1x + 1;
                                swapCount = 0;
                                swapx1 = 12 + 24 * choose1x;
                                swapy1 = 55 + 24 * choose1y;
                                swapx2 = 12 + 24 * choose1x + 24;
                                swapy2 = 55 + 24 * choose1y;
                            }
                        } else if (nActCode == key_fire) {
                            // Fire cancels the selection and returns to moving the cursor.
                            runState = Const.RUN_STATE_CHOOSE1;
                        }
                    } else if (runState == Const.RUN_STATE_DIE) {
                        // After a loss any key goes back to the menu.
                        gotoNewState(Const.GAME_STATE_FACE);
                    } else if (runState == Const.RUN_STATE_WINLEVEL) {
                        // Progress is written only when this level beats the stored one; the local
                        // RecordStore named ran hides the Random field within this block.
                        if (totalLevel < level) {
                            try {
                                RecordStore ran = RecordStore.openRecordStore("rs0004", true, RecordStore.AUTHMODE_ANY, true);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                DataOutputStream dos = new DataOutputStream(baos);
                                dos.writeInt(level);
                                byte[] bs = baos.toByteArray();
                                // The store holds one record: the first win adds it and later wins
                                // overwrite record 1 with the new level as a 4-byte int.
                                if (ran.getNumRecords() == 0) {
                                    ran.addRecord(bs, 0, bs.length);
                                } else {
                                    ran.setRecord(1, bs, 0, bs.length);
                                }
                                dos.close();
                                baos.close();
                                ran.closeRecordStore();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Winning level 11 leads to the credits instead of another level.
                        if (level == 11) {
                            gotoNewState(Const.GAME_STATE_END);
                        } else {
                            // After level 0 the record count decides: more than 100 records leads
                            // to the runState 12 screen with smsno 1, otherwise the next level's
                            // dialog starts.
                            if (level == 0) {
                                try {
                                    RecordStore ran = RecordStore.openRecordStore("rs0004", true, RecordStore.AUTHMODE_ANY, true);
                                    int numbertotal = ran.getNumRecords();
                                    System.out.println(numbertotal);
                                    // For any other level the win moves straight to the next
                                    // level's dialog.
                                    if (numbertotal > 100) {
                                        runState = 12;
                                        smsno = 1;
                                    } else {
                                        level++;
                                        runState = 9;
                                        currentDia = Const.DIALOG_STRINGS[level];
                                        diaClipX = 20;
                                        diaIndex = 0;
                                        diaKey = 1;
                                        isMeDia = false;
                                    }
                                    ran.closeRecordStore();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                level++;
                                runState = Const.RUN_STATE_DIALOG;
                                currentDia = Const.DIALOG_STRINGS[level];
                                diaClipX = 20;
                                diaIndex = 0;
                                diaKey = 1;
                                isMeDia = false;
                            }
                        }
                    } else if (runState == Const.RUN_STATE_SHOW) {
                        // skip: the intro jumps to its end, so showAction() starts the dialog on
                        // this tick.
                        if (nActCode == key_sr) {
                            // Setting showClipY to 40 - 30 * n makes the next showAction tick find
                            // the intro finished.
                            showClipY = 40 - Const.SHOW_STRING.length * 30;
                        }
                    } else if (runState == Const.RUN_STATE_DIALOG) {
                        // skip
                        if (nActCode == key_sr) {
                            // Skip drops the rest of the dialog and deals the level's board at
                            // once.
                            runState = Const.RUN_STATE_CHOOSE1;
                            initLevel(level);
                        } else if (diaKey == 2) {
                            // A key on a fully shown line moves to the next line; after the last
                            // line the board is dealt.
                            diaIndex++;
                            diaKey = 1;
                            if (diaIndex == currentDia.length) {
                                runState = Const.RUN_STATE_CHOOSE1;
                                initLevel(level);
                            } else {
                                diaClipX = 20;
                                // An "@" entry flips the speaker and is stepped over, so the line
                                // after it is the one shown.
                                if (currentDia[diaIndex].equals("@")) {
                                    isMeDia = !isMeDia;

                                    diaIndex++;

                                }
                            }
                        }
                    }
                }
                break;
            case Const.GAME_STATE_HELP: // 帮助

                // On the help, about and credits screens only key_sr acts, returning to the menu.
                if (nActCode == key_sr) {
                    gotoNewState(Const.GAME_STATE_FACE);

                }

                break;
            case Const.GAME_STATE_ABOUT: // 关于

                if (nActCode == key_sr) {
                    gotoNewState(Const.GAME_STATE_FACE);

                }

                break;
            case Const.GAME_STATE_END: // 结束

                if (nActCode == key_sr) {
                    gotoNewState(Const.GAME_STATE_FACE);

                }

                break;
            case Const.GAME_STATE_EXIT: // 更多游戏
                // key_sl hands the same fixed URL to the platform and exits; key_sr exits without
                // it.
                if (nActCode == key_sl) {
                    try {
                        gameApp
                                .platformRequest("http://portal.example/gamecms/go/jpgd");
                        gameApp.destroyApp(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (nActCode == key_sr) {//bye
                    gameApp.destroyApp(true);
                }
                break;
            case Const.GAME_STATE_OTHEREXIT:
                // key_sr moves on to the exit screen; key_sl cancels back to the menu.
                if (nActCode == key_sr) {
                    gotoNewState(Const.GAME_STATE_EXIT);
                } else if (nActCode == key_sl) {
                    gotoNewState(Const.GAME_STATE_FACE);
                }

                break;
            case Const.GAME_STATE_RETURNMAIN:
                // key_sl goes to the menu; key_sr sets gameState back to RUN directly, skipping
                // gotoNewState, so the board, runState and open pause menu are kept.
                if (nActCode == key_sl) {
                    gotoNewState(Const.GAME_STATE_FACE);
                } else if (nActCode == key_sr) {
                    gameState = Const.GAME_STATE_RUN;
                }

                break;
            case Const.GAME_STATE_FREE_EXIT:
                // key_sl opens the fixed URL and exits; key_sr goes back to the menu.
                if (nActCode == key_sl) {
                    try {
                        gameApp
                                .platformRequest("http://portal.example/gamecms/go/jpgd");
                        gameApp.destroyApp(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (nActCode == key_sr) {
                    gotoNewState(Const.GAME_STATE_FACE);

                }

                break;
        }
    }

    /**
     * Arguments are (column, row) pairs while map is indexed [row][column]; calling it twice with
     * the same cells restores the board.
     */
    public void swap(int x1, int y1, int x2, int y2) {
        int temp = map[y1][x1];
        map[y1][x1] = map[y2][x2];
        map[y2][x2] = temp;
    }

    /**
     * 供<code>keyAction</code>调用的键盘松开事件处理函数
     *
     * @param nActCode <code>Key</code>的按键事件代码，在<code>Key</code>中定义
     */
    private void keyReleased(int nActCode) {
        // No state reacts to a key release.
        switch (gameState) {
            default:
                break;
        }
    }

    /**
     * 初始化某一新的游戏状态
     */
    public void gotoNewState(byte newState) {

        // Every state change restarts count, so per-state timelines such as the logo start from 0.
        gameState = newState;
        count = 0;

        switch (newState) {

            case Const.GAME_STATE_FACE: // 菜单

                // Logo images are dropped on reaching the menu; they are never reloaded in the
                // shown code.
                what = null;
                sy = null;
                aaa2 = null;
                aaa1 = null;
                aaa0 = null;
                yi3 = null;
                yi2 = null;
                yi1 = null;
                lastimg = null;
                bgimg = null;
                addadd = null;
                // 初始化仅一次的游戏对象或数据
                if (freeimg == null) {
                    freeimg = createImage("/free.png");
                }
                // createImage returns null on failure, so these null checks also retry a failed
                // load on the next visit.
                if (faceimg == null) {
                    faceimg = createImage("/face.png");
                }

                if (menu1img == null) {
                    menu1img = createImage("/menu1.png");
                }

                if (menu2img == null) {
                    menu2img = createImage("/menu2.png");
                }

                if (menu3img == null) {
                    menu3img = createImage("/menu3.png");
                }
                if (headimg == null) {
                    headimg = createImage("/head.png");
                }
                if (nochoimg == null) {
                    nochoimg = createImage("/nocho.png");
                }
                if (choimg == null) {
                    choimg = createImage("/cho.png");
                }
                logo1img = null;
                logo2img = null;
                // 初始化游戏数据
                menuIndex = 0;
                // Returning to the menu stops the music and clears stored energy and charges.
                if (isMusic) {
                    try {
                        musicPlayer.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                energyCount = 0;
                energyDou = 0;

                break;
            case Const.GAME_STATE_OPTION: // 选关
                // The menu background is released here and reloaded by the null check on the next
                // menu visit.
                menu1img = null;
                optionIndex = 0;

                try {
                    // Opens or creates the progress store; with no record yet, totalLevel is -1
                    // and play starts at once at level 0 with gameState already switched to RUN.
                    RecordStore ran = RecordStore.openRecordStore("rs0004", true, RecordStore.AUTHMODE_ANY, true);
                    int numbertotal = ran.getNumRecords();
                    if (numbertotal == 0) {
                        level = 0;
                        totalLevel = -1;
                        gotoNewState(Const.GAME_STATE_RUN);
                    } else {
                        // Record 1 holds the highest won level as a 4-byte int.
                        byte[] bs = ran.getRecord(1);
                        ByteArrayInputStream bais = new ByteArrayInputStream(bs);
                        DataInputStream dis = new DataInputStream(bais);
                        totalLevel = dis.readInt();
                        dis.close();
                        bais.close();
                    }
                    ran.closeRecordStore();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case Const.GAME_STATE_RUN: // 游戏中
                // Entering the battle closes any help overlay and starts the music when enabled.
                isHelp = false;
                if (isMusic) {
                    try {
                        musicPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Battle images are loaded once, on first entry, and kept for later levels.
                if (animalimg == null) {
                    animalimg = createImage("/animal.png");
                }
                if (chooseimg == null) {
                    chooseimg = createImage("/choose.png");
                }
                if (dispearimg == null) {
                    dispearimg = createImage("/disapear.png");
                }
                if (backimg == null) {
                    backimg = createImage("/back.png");
                }
                if (borderimg == null) {
                    borderimg = createImage("/border.png");
                }
                if (headframeimg == null) {
                    headframeimg = createImage("/headframe.png");
                }
                if (energyimg == null) {
                    energyimg = createImage("/energy.png");
                }
                if (dazhaoimg == null) {
                    dazhaoimg = createImage("/dazhao.png");
                }
                if (skillimg == null) {
                    skillimg = createImage("/skill.png");
                }
                if (showskill2img == null) {
                    showskill2img = createImage("/showskil2.png");
                }
                if (vsimg == null) {
                    vsimg = createImage("/vs.png");
                }
                if (numberimg == null) {
                    numberimg = createImage("/number.png");
                }
                if (douimg == null) {
                    douimg = createImage("/dou.png");
                }
                if (showskillimg == null) {
                    showskillimg = createImage("/showskill.png");
                }
                if (winimg == null) {
                    winimg = createImage("/win.png");
                }
                if (diabackimg == null) {
                    diabackimg = createImage("/diaback.png");
                }
                if (nameimg == null) {
                    nameimg = createImage("/name.png");
                }
                if (bombimg == null) {
                    bombimg = createImage("/bomb.png");
                }

                // Every new game starts with the intro text (runState 10). showAction() scrolls it,
                // then moves on to the dialog.
                runState = Const.RUN_STATE_SHOW;
                // The intro starts at y 280, the bottom of the clip band, and pause is cleared for
                // the new game.
                showClipY = 280;
                showCount = 0;
                isPause = false;
                break;

            case Const.GAME_STATE_HELP: // 帮助
                showClipY = 280;
                showCount = 0;
                break;

            case Const.GAME_STATE_ABOUT: // 关于
                showClipY = 280;
                showCount = 0;
                break;

            case Const.GAME_STATE_END: // 结束
                showClipY = 280;
                showCount = 0;
                break;
        }
    }

    /**
     * Replaces each non-overlapping occurrence left to right: replaceAll("a-b-c", "-", "+") gives
     * "a+b+c"; s1 must be non-empty for i to advance.
     */
    public String replaceAll(String s, String s1, String s2) {
        int i = 0;
        int j = 0;
        StringBuffer stringbuffer = new StringBuffer();
        // i marks the end of the last match; text from there up to the next match is copied before
        // s2.
        while ((j = s.indexOf(s1, i)) >= 0) {
            stringbuffer.append(s.substring(i, j));
            stringbuffer.append(s2);
            i = j + s1.length();
        }
        stringbuffer.append(s.substring(i));
        return stringbuffer.toString();
    }

    /**
     * Loads a resource image, returning null and printing the trace on any failure instead of
     * throwing.
     */
    public Image createImage(String file) {
        Image img = null;
        try {
            img = Image.createImage(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }

    /**
     * Reads a resource with a 2-byte unsigned length prefix followed by that many bytes of image
     * data; returns null on failure.
     */
    public Image loadImage(String file) {
        Image im;
        try {
            InputStream is = gameApp.getClass().getResourceAsStream(file);
            DataInputStream dis = new DataInputStream(is);
            // The prefix limits an image to 65535 bytes.
            byte[] b = new byte[dis.readUnsignedShort()];
            dis.read(b);
            im = Image.createImage(b, 0, b.length);
            is.close();
            is = null;
            dis = null;
            b = null;
            return im;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deals a new board with no ready-made run and resets the cursor, both HP values, the timers
     * and the bombs for the given level.
     */
    public void initLevel(int level) {

        // Clearing first makes unfilled cells -1, so isOK only sees runs that include cells
        // already placed.
        for (int i = 0; i < 9; ++i) {
            for (int j = 0; j < 9; ++j) {
                map[i][j] = -1;
            }
        }
        for (int i = 0; i < 9; ++i) {
            for (int j = 0; j < 9; ++j) {
                // Each cell is re-rolled until the board has no run of three; since later cells
                // are still -1, only a run through the new cell can fail the test.
                do {
                    map[i][j] = -1;
                    // nextInt() % 9 lies in -8..8, and negating negatives maps it to 0..8.
                    int n = ran.nextInt() % 9;
                    if (n < 0) {
                        n = -n;
                    }
                    map[i][j] = n;
                } while (isOK());
            }
        }
        // Identity mapping: board value v draws icon column v.
        showIcon[0] = 0;
        showIcon[1] = 1;
        for (int i = 2; i < 9; ++i) {
            showIcon[i] = i;
        }

        choose1y = 0;
        choose1x = 0;
        meHP = Const.ME_INIT_HP;
        enemyHP = Const.ENEMY_INIT_HP[level];
        // Both timers start now, so the first HP loss and recovery come a full interval into the
        // level.
        meReduceTime = enemyCreaseTime = System.currentTimeMillis();
        bombNum = 3;
    }

    /**
     * Finds the first run of three or more equal pieces, searching all rows before any column, and
     * returns {startRow, startCol, endRow, endCol}.
     */
    public int[] findOK() {
        for (int i = 0; i < 9; ++i) {
            int a1 = -1, a2 = -1;
            for (int j = 0; j < 9; ++j) {
                // a1 is the previous value and a2 is set once two equal values are seen in a row;
                // a -1 cell resets both.
                if (map[i][j] == -1) {
                    a1 = a2 = -1;
                } else if (a2 != -1) {
                    if (map[i][j] == a2) {
                        int[] r = new int[4];
                        r[0] = i;
                        r[1] = j - 2;
                        r[2] = i;
                        r[3] = j;
                        // The run is extended to the right while values keep matching, so a run of
                        // five returns its full span.
                        for (int k = j + 1; k < 9; ++k) {
                            if (map[i][k] == a2) {
                                r[3] = k;
                            } else {
                                break;
                            }
                        }
                        return r;
                    }
                    // A different value after a pair starts a new count with that value.
                    a2 = -1;
                    a1 = map[i][j];
                } else if (a1 != -1 && map[i][j] == a1) {
                    a2 = map[i][j];
                } else if (a1 != -1) {
                    a1 = map[i][j];
                    a2 = -1;
                } else {
                    a1 = map[i][j];
                }
            }
        }
        // Same scan down each column, with the run spanning rows r[0]..r[2] in column r[1].
        for (int i = 0; i < 9; ++i) {
            int a1 = -1, a2 = -1;
            for (int j = 0; j < 9; ++j) {
                if (map[j][i] == -1) {
                    a1 = a2 = -1;
                } else if (a2 != -1) {
                    if (map[j][i] == a2) {
                        int[] r = new int[4];
                        r[0] = j - 2;
                        r[1] = i;
                        r[2] = j;
                        r[3] = i;
                        for (int k = j + 1; k < 9; ++k) {
                            if (map[k][i] == a2) {
                                r[2] = k;
                            } else {
                                break;
                            }
                        }
                        return r;
                    }
                    a2 = -1;
                    a1 = map[j][i];
                } else if (a1 != -1 && map[j][i] == a1) {
                    a2 = map[j][i];
                } else if (a1 != -1) {
                    a1 = map[j][i];
                    a2 = -1;
                } else {
                    a1 = map[j][i];
                }
            }
        }
        // All -1 signals no run; callers test only r[0].
        int[] r = new int[4];
        r[0] = -1;
        r[1] = -1;
        r[2] = -1;
        r[3] = -1;
        return r;
    }

    /**
     * Same scan as findOK on the field map, reporting only whether any run of three exists;
     * initLevel uses it while dealing.
     */
    public boolean isOK() {
        for (int i = 0; i < 9; ++i) {
            int a1 = -1, a2 = -1;
            for (int j = 0; j < 9; ++j) {
                if (map[i][j] == -1) {
                    a1 = a2 = -1;
                } else if (a2 != -1) {
                    if (map[i][j] == a2) {
                        return true;
                    }
                    a2 = -1;
                    a1 = map[i][j];
                } else if (a1 != -1 && map[i][j] == a1) {
                    a2 = map[i][j];
                } else if (a1 != -1) {
                    a1 = map[i][j];
                    a2 = -1;
                } else {
                    a1 = map[i][j];
                }
            }
        }
        for (int i = 0; i < 9; ++i) {
            int a1 = -1, a2 = -1;
            for (int j = 0; j < 9; ++j) {
                if (map[j][i] == -1) {
                    a1 = a2 = -1;
                } else if (a2 != -1) {
                    if (map[j][i] == a2) {
                        return true;
                    }
                    a2 = -1;
                    a1 = map[j][i];
                } else if (a1 != -1 && map[j][i] == a1) {
                    a2 = map[j][i];
                } else if (a1 != -1) {
                    a1 = map[j][i];
                    a2 = -1;
                } else {
                    a1 = map[j][i];
                }
            }
        }
        return false;
    }

    /**
     * Draws the battle HUD: energy bar, both skill icons, bomb count, both HP numbers and the
     * blinking charge icons.
     */
    public void drawEnergy(Graphics g) {
        g.drawImage(energyimg, 8, 289, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < 2; ++i) {
            g.drawRegion(dazhaoimg, 0, 0, 31, 32, 0, 95 + 36 * i, 285, Graphics.TOP
                    | Graphics.LEFT);
            g.drawRegion(skillimg, 31 * i, 0, 31, 32, 0, 95 + 36 * i, 285,
                    Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(bombimg, 180, 285, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        g.drawString("×" + bombNum, 200, 290, Graphics.TOP | Graphics.LEFT);
        g.drawImage(vsimg, 102, 15, Graphics.TOP | Graphics.LEFT);
        drawNumber(g, meHP, 66, 20);
        drawNumber(g, enemyHP, 143, 20);
        g.setColor(255, 50, 200);
        // Bar width is energyCount scaled to ENERGY_WIDTH, full just before a charge is stored.
        g.fillRect(14, 294, energyCount * Const.ENERGY_WIDTH / Const.ENERGY_TO_DOU,
                Const.ENERGY_HEIGHT);
        for (int i = 0; i < energyDou; ++i) {
            // Each stored charge is drawn 16 pixels apart and blinks between two frames every 4
            // ticks.
            if (count % 8 < 4) {
                g.drawRegion(douimg, 0, 0, 7, 6, 0, 18 + 16 * i, 280, Graphics.TOP
                        | Graphics.LEFT);
            } else {
                g.drawRegion(douimg, 7, 0, 7, 6, 0, 18 + 16 * i, 280, Graphics.TOP
                        | Graphics.LEFT);
            }
        }
    }

    /**
     * Draws 0..999 with 8-pixel digits from numberimg; values below 1, including negative HP, show
     * as 0, and values of 1000 or more draw nothing.
     */
    public void drawNumber(Graphics g, int n, int x, int y) {
        if (n < 1) {
            g.drawRegion(numberimg, 0, 0, 8, 10, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (n < 10) {
            g.drawRegion(numberimg, n * 8, 0, 8, 10, 0, x, y, Graphics.TOP
                    | Graphics.LEFT);
        } else if (n < 100) {
            // Two digits: 57 draws digit 5 from x 40 and digit 7 from x 56 of the sheet, 8 pixels
            // apart on screen.
            g.drawRegion(numberimg, n / 10 * 8, 0, 8, 10, 0, x, y, Graphics.TOP
                    | Graphics.LEFT);
            g.drawRegion(numberimg, n % 10 * 8, 0, 8, 10, 0, x + 8, y,
                    Graphics.TOP | Graphics.LEFT);
        } else if (n < 1000) {
            g.drawRegion(numberimg, n / 100 * 8, 0, 8, 10, 0, x, y, Graphics.TOP
                    | Graphics.LEFT);
            g.drawRegion(numberimg, n / 10 % 10 * 8, 0, 8, 10, 0, x + 8, y,
                    Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberimg, n % 10 * 8, 0, 8, 10, 0, x + 16, y,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Paints background, frames, both portraits, HUD and every non-empty cell at its resting
     * position.
     */
    public void drawBack(Graphics g) {
        g.drawImage(backimg, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(borderimg, 5, 48, Graphics.TOP | Graphics.LEFT);
        g.drawImage(headframeimg, 5, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(headframeimg, 178, 0, Graphics.TOP | Graphics.LEFT);
        // Portrait column 12 is the player; column level is the opponent, matching the level grid
        // portraits.
        g.drawRegion(headimg, 50 * 12, 0, 50, 45, 0, 7, 2, Graphics.TOP
                | Graphics.LEFT);
        g.drawRegion(headimg, 50 * level, 0, 50, 45, 0, 180, 2, Graphics.TOP
                | Graphics.LEFT);
        drawEnergy(g);
        for (int i = 0; i < 9; ++i) {
            for (int j = 0; j < 9; ++j) {
                if (map[i][j] == -1) {
                    continue;
                }
                // Empty cells are skipped, so cleared cells show the background.
                g.drawRegion(animalimg, 24 * showIcon[map[i][j]], 0, 24, 24, 0, 12
                        + 24 * j, 55 + 24 * i, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Same as drawBack but leaves out the two swapping cells, which runPaint draws at their moving
     * positions.
     */
    public void drawBackSwap(Graphics g) {
        g.drawImage(backimg, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(borderimg, 5, 48, Graphics.TOP | Graphics.LEFT);
        g.drawImage(headframeimg, 5, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(headframeimg, 178, 0, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(headimg, 50 * 12, 0, 50, 45, 0, 7, 2, Graphics.TOP
                | Graphics.LEFT);
        g.drawRegion(headimg, 50 * level, 0, 50, 45, 0, 180, 2, Graphics.TOP
                | Graphics.LEFT);
        drawEnergy(g);
        for (int i = 0; i < 9; ++i) {
            for (int j = 0; j < 9; ++j) {
                // The swapping cells are skipped even if non-empty.
                if (i == swapRow1 && j == swapCol1) {
                    continue;
                }
                if (i == swapRow2 && j == swapCol2) {
                    continue;
                }
                if (map[i][j] == -1) {
                    continue;
                }
                g.drawRegion(animalimg, 24 * showIcon[map[i][j]], 0, 24, 24, 0, 12
                        + 24 * j, 55 + 24 * i, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Same frame as drawBack, but each piece is placed at its falling position from godownX and
     * godownY.
     */
    public void drawDown(Graphics g) {
        g.drawImage(backimg, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(borderimg, 5, 48, Graphics.TOP | Graphics.LEFT);
        g.drawImage(headframeimg, 5, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(headframeimg, 178, 0, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(headimg, 50 * 12, 0, 50, 45, 0, 7, 2, Graphics.TOP
                | Graphics.LEFT);
        g.drawRegion(headimg, 50 * level, 0, 50, 45, 0, 180, 2, Graphics.TOP
                | Graphics.LEFT);
        drawEnergy(g);
        for (int i = 0; i < 9; ++i) {
            for (int j = 0; j < 9; ++j) {
                if (map[i][j] == -1) {
                    continue;
                }
                // The map here is already compacted, so each value sits at its destination cell
                // while being drawn at its fall position.
                g.drawRegion(animalimg, 24 * showIcon[map[i][j]], 0, 24, 24, 0,
                        godownX[i][j], godownY[i][j], Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Compacts each column downward and deals new pieces above, first recording where every piece
     * starts its fall; map is indexed [row][column].
     */
    public void goDown() {
        for (int i = 0; i < 9; ++i) {
            // row walks up from the bottom as survivors are met: with rows 3 and 4 empty, the
            // piece in row 2 gets destination row 4 and starts at y 103, 48 pixels above its
            // target.
            int row = 8;
            for (int j = 8; j >= 0; --j) {
                if (map[j][i] != -1) {
                    godownX[row][i] = 12 + 24 * i;
                    godownY[row][i] = 55 + 24 * j;
                    --row;
                }
            }
            // New pieces are stacked above the board, 24 pixels apart, from y 20 for the lowest:
            // with two new pieces they start at y 20 and -4.
            for (int j = row; j >= 0; --j) {
                godownX[j][i] = 12 + 24 * i;
                godownY[j][i] = 20 + (j - row) * 24;
            }
        }

        // This second pass must follow the first, since the first reads the uncompacted map to
        // find starting heights.
        for (int i = 0; i < 9; ++i) {
            int row = 8;
            for (int j = 8; j >= 0; --j) {
                if (map[j][i] != -1) {
                    map[row][i] = map[j][i];
                    --row;
                }
            }
            // New values are drawn like initLevel's, so they may form runs that the landing check
            // will clear.
            for (int j = row; j >= 0; --j) {
                int n = ran.nextInt() % 9;
                if (n < 0) {
                    n = -n;
                }
                map[j][i] = n;
            }
        }
    }

    /**
     * Reports whether any single neighbour swap would create a run, trying every cell and
     * direction on a copy and undoing each trial.
     */
    public boolean isContinue() {
        // A copy keeps the real board unchanged while swaps are tried.
        int[][] temp = new int[9][9];
        for (int i = 0; i < 9; ++i) {
            for (int j = 0; j < 9; ++j) {
                temp[i][j] = map[i][j];
            }
        }
        int t;
        for (int i = 0; i < 9; ++i) {
            for (int j = 0; j < 9; ++j) {
                // Each trial is reversed before the next, so every test starts from the real
                // layout; each pair is tested from both cells.
                if (i > 0) {
                    t = temp[i][j];
                    temp[i][j] = temp[i - 1][j];
                    temp[i - 1][j] = t;
                    if (isOK(temp)) {
                        return true;
                    }
                    // The second identical exchange restores both cells.
                    t = temp[i][j];
                    temp[i][j] = temp[i - 1][j];
                    temp[i - 1][j] = t;
                }
                if (i < 8) {
                    t = temp[i][j];
                    temp[i][j] = temp[i + 1][j];
                    temp[i + 1][j] = t;
                    if (isOK(temp)) {
                        return true;
                    }
                    t = temp[i][j];
                    temp[i][j] = temp[i + 1][j];
                    temp[i + 1][j] = t;
                }
                if (j > 0) {
                    t = temp[i][j];
                    temp[i][j] = temp[i][j - 1];
                    temp[i][j - 1] = t;
                    if (isOK(temp)) {
                        return true;
                    }
                    t = temp[i][j];
                    temp[i][j] = temp[i][j - 1];
                    temp[i][j - 1] = t;
                }
                if (j < 8) {
                    t = temp[i][j];
                    temp[i][j] = temp[i][j + 1];
                    temp[i][j + 1] = t;
                    if (isOK(temp)) {
                        return true;
                    }
                    t = temp[i][j];
                    temp[i][j] = temp[i][j + 1];
                    temp[i][j + 1] = t;
                }
            }
        }
        return false;
    }

    /**
     * Same run test as isOK(), run on the given board; the parameter hides the field map.
     */
    public boolean isOK(int[][] map) {
        for (int i = 0; i < 9; ++i) {
            int a1 = -1, a2 = -1;
            for (int j = 0; j < 9; ++j) {
                if (map[i][j] == -1) {
                    a1 = a2 = -1;
                } else if (a2 != -1) {
                    if (map[i][j] == a2) {
                        return true;
                    }
                    a2 = -1;
                    a1 = map[i][j];
                } else if (a1 != -1 && map[i][j] == a1) {
                    a2 = map[i][j];
                } else if (a1 != -1) {
                    a1 = map[i][j];
                    a2 = -1;
                } else {
                    a1 = map[i][j];
                }
            }
        }
        for (int i = 0; i < 9; ++i) {
            int a1 = -1, a2 = -1;
            for (int j = 0; j < 9; ++j) {
                if (map[j][i] == -1) {
                    a1 = a2 = -1;
                } else if (a2 != -1) {
                    if (map[j][i] == a2) {
                        return true;
                    }
                    a2 = -1;
                    a1 = map[j][i];
                } else if (a1 != -1 && map[j][i] == a1) {
                    a2 = map[j][i];
                } else if (a1 != -1) {
                    a1 = map[j][i];
                    a2 = -1;
                } else {
                    a1 = map[j][i];
                }
            }
        }
        return false;
    }

    /**
     * Scrolls the intro text inside the y 40..280 band, with a skip label below.
     */
    public void drawShow(Graphics g) {
        g.drawImage(faceimg, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Clipping hides lines that are still below 280 or have scrolled above 40.
        g.setClip(0, 40, 240, 240);
        for (int i = 0; i < Const.SHOW_STRING.length; ++i) {
            g.drawString(Const.SHOW_STRING[i], 20, showClipY + 30 * i,
                    Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, 240, 320);
        g.drawString("跳过", 190, 290, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The intro scrolls up one pixel per tick, as the credits do, and moves to the dialog once its
     * last line has passed the clip top at y 40.
     */
    public void showAction() {
        showClipY--;
        if (showClipY + Const.SHOW_STRING.length * 30 >= 40) {
            return;
        }
        runState = Const.RUN_STATE_DIALOG;
        currentDia = Const.DIALOG_STRINGS[level];
        diaClipX = 20;
        diaIndex = 0;
        diaKey = 1;
        // Only level 0 fixes the first speaker as the opponent; other levels keep isMeDia as it
        // is.
        switch (level) {
            case 0:
                isMeDia = false;
                break;
        }
    }

    /**
     * Draws the dialog scene: background, the opponent's name and both portraits, with the current
     * line revealed up to diaClipX.
     */
    public void drawDia(Graphics g) {
        g.drawImage(diabackimg, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The name sprite is 40 pixels wide per level.
        g.drawRegion(nameimg, level * 40, 0, 40, 34, 0, 35, 160, Graphics.TOP
                | Graphics.LEFT);
        g.drawRegion(headimg, 50 * 12, 0, 50, 45, 0, 5, 2, Graphics.TOP
                | Graphics.LEFT);
        // Player at the top left and opponent at the bottom right, matching line positions at y 60
        // and y 200.
        g.drawRegion(headimg, 50 * level, 0, 50, 45, 0, 186, 220, Graphics.TOP
                | Graphics.LEFT);
        // The line is shown up to diaClipX, beside the player's head at the top or the
        // opponent's at the bottom.
        g.setClip(0, 0, diaClipX, 320);
        g.drawString(currentDia[diaIndex], 20, isMeDia ? 60 : 200, Graphics.TOP
                | Graphics.LEFT);
        g.setClip(0, 0, 240, 320);
        g.drawString("跳过", 190, 290, Graphics.TOP | Graphics.LEFT);
    }

    public void DiaAction() {
        // diaClipX keeps growing after the line is fully shown, which is harmless because the clip
        // only widens.
        diaClipX += 6;
        if (diaClipX > 220) {
            diaKey = 2;
        }
    }

    /**
     * Empties the 3x3 block around the cursor, clipped at the edges, so a corner cursor empties
     * only 4 cells.
     */
    public void bombEffect() {
        int[] a = {-1, 0, 1};
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 3; ++j) {
                int r = choose1y + a[j];
                int c = choose1x + a[i];
                // Cells off the board are skipped, so no index leaves 0..8.
                if (r < 0 || r >= 9 || c < 0 || c >= 9) {
                    continue;
                }
                map[r][c] = -1;
            }
        }
    }
}
