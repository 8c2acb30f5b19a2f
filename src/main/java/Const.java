/**
 * Holds the game's shared constants: key event kinds, top-level game states and in-play run
 * states, timing, image resource paths, board and screen geometry, combat tuning numbers, and the
 * Chinese text for the instructions, story dialogs, about, help and ending screens. GameApp and
 * GameCanvas read the key kinds and the GAME_STATE and RUN_STATE codes, and GameCanvas compares
 * GameEngine.gameState and runState against them.
 */
public class Const {

  
  /**
   * A compile-time constant, as is MENU_COUNT derived from it, so Java inlines both into the
   * classes that read them and those classes must be recompiled after a change.
   */
  public static final boolean  IS_FREE               = false;

  /**
   * GameCanvas passes this kind and KEY_KIND_RELEASED to Key.setEvt; its keyRepeated handler sends
   * no event, so the repeated kind does not come from the canvas.
   */
  public static final int      KEY_KIND_PRESSED      = 1;                                         // 键的点按状态

  public static final int      KEY_KIND_RELEASED     = 2;                                         // 键的释放状态

  public static final int      KEY_KIND_REPEATED     = 3;                                         // 键的持续状态

  /**
   * Game-state codes run from 0 to 11 with no duplicates; GameApp starts the engine in
   * GAME_STATE_LOGO and GameCanvas tests GameEngine.gameState against GAME_STATE_RUN, so a new
   * state needs a value outside this range.
   */
  public static final byte     GAME_STATE_NONE       = 0;                                         // 没有被初始化状态

  public static final byte     GAME_STATE_LOGO       = 1;                                         // 游戏的LOGO

  public static final byte     GAME_STATE_FACE       = 2;                                         // 游戏的开始界面

  public static final byte     GAME_STATE_OPTION     = 3;                                         // 游戏的音乐选择界面

  public static final byte     GAME_STATE_RUN        = 4;                                         // 游戏运行中界面

  public static final byte     GAME_STATE_HELP       = 5;                                         // 游戏的说明界面

  public static final byte     GAME_STATE_ABOUT      = 6;                                         // 游戏的关于

  public static final byte     GAME_STATE_END        = 7;                                         // 游戏的结束

  public static final byte     GAME_STATE_EXIT       = 8;                                         // 正常的退出

  public static final byte     GAME_STATE_OTHEREXIT  = 9;                                         // 外部的退出事件

  public static final byte     GAME_STATE_RETURNMAIN = 10;                                        // 返回主菜单

  public static final byte     GAME_STATE_FREE_EXIT  = 11;                                        // 免费版退出

  /**
   * Run-state codes 1 to 12 reuse numbers already taken by game states (4 is both GAME_STATE_RUN
   * and RUN_STATE_SWAP), so they must only be compared with GameEngine.runState and not with
   * gameState.
   */
  public static final byte     RUN_STATE_CHOOSE1     = 1;                                         // 选择第一个图标

  public static final byte     RUN_STATE_CHOOSE2     = 2;                                         // 选择第二个图标

  public static final byte     RUN_STATE_SWAP        = 3;                                         // 交换两个图标

  public static final byte     RUN_STATE_DISAPEAR    = 4;                                         // 图标消失

  public static final byte     RUN_STATE_GODOWN      = 5;                                         // 图标下落

  public static final byte     RUN_STATE_DIE         = 6;                                         // 角色死亡

  public static final byte     RUN_STATE_WINLEVEL    = 7;                                         // 赢得赛场

  public static final byte     RUN_STATE_SKILL       = 8;                                         // 使用技能

  public static final byte     RUN_STATE_DIALOG      = 9;                                         // 对话

  public static final byte     RUN_STATE_SHOW        = 10;                                        // 游戏说明

  public static final byte     RUN_STATE_BOMB        = 11;                                        // 炸弹使用

  /**
   * GameCanvas.hideNotify skips its pause and music-stop step while runState equals this value.
   */
  public static final byte     RUN_STATE_SMS         = 12;

  /**
   * A 50 ms lower bound on the period allows at most 20 engine cycles per second (1000 / 50).
   */
  public static final int      ENGINE_CYCLE_MIN      = 50;                                        // 游戏的最小周期（单位：毫秒）

  /**
   * Image resource names; each starts with '/' so it names a path from the resource root rather
   * than one relative to a class's package.
   */
  public static final String   PIC_LOGO1             = "/logo1.png";

  public static final String   PIC_LOGO2             = "/logo2.png";

  public static final String   PIC_FACE              = "/face.png";

  public static final String   PIC_ANIMAL            = "/animal.png";

  public static final String   PIC_CHOOSE            = "/choose.png";

  public static final String   PIC_DISAPEAR          = "/disapear.png";

  public static final String   PIC_BACK              = "/back.png";

  public static final String   PIC_BORDER            = "/border.png";

  public static final String   PIC_HEAD_FRAME        = "/headframe.png";

  public static final String   PIC_HEAD              = "/head.png";

  public static final String   PIC_ENERGY            = "/energy.png";

  public static final String   PIC_DAZHAO            = "/dazhao.png";

  public static final String   PIC_SKILL             = "/skill.png";

  public static final String   PIC_VS                = "/vs.png";

  public static final String   PIC_NUMBER            = "/number.png";

  public static final String   PIC_DOU               = "/dou.png";

  public static final String   PIC_SHOWSKILL         = "/showskill.png";

  public static final String   PIC_SHOWSKILL2        = "/showskil2.png";

  public static final String   PIC_WIN               = "/win.png";

  public static final String   PIC_DIABACK           = "/diaback.png";

  public static final String   PIC_NAME              = "/name.png";

  public static final String   PIC_MENU1             = "/menu1.png";

  public static final String   PIC_MENU2             = "/menu2.png";

  public static final String   PIC_MENU3             = "/menu3.png";

  public static final String   PIC_BOMB              = "/bomb.png";

  public static final String   PIC_NOCHO             = "/nocho.png";

  public static final String   PIC_CHO               = "/cho.png";

  public static final String   PIC_FREE              = "/free.png";

  /**
   * With IS_FREE false this is 5, equal to the length of MENU_ITEMS; with IS_FREE true it is 4,
   * one short of that array.
   */
  public static final int      MENU_COUNT            = IS_FREE? 4 : 5;

  public static final String[] MENU_ITEMS            = { "开始游戏", "音乐", "帮助", "关于", "退出" };

  /**
   * A different name refers to a different MIDP record store, so anything saved under this one
   * would no longer be found after a rename.
   */
  public static final String   RMS_NAME              = "rs0004";                                  // RMS文件

  /**
   * With 24-pixel cells, a 9 by 9 board spans 216 by 216 pixels.
   */
  public static final int      NUM_ROW               = 9;                                         // 动物的行数

  public static final int      NUM_COL               = 9;                                         // 动物的列数

  public static final int      GODOWN_V              = 8;

  public static final int      DIFF_NUM              = 9;

  public static final int      CLICK_TIME            = 3;

  public static final int      ENERGY_WIDTH          = 67;

  public static final int      ENERGY_HEIGHT         = 11;

  /**
   * 320 − 55 − 49 = 216, exactly NUM_ROW × ANIMAL_HEIGHT (9 × 24), so changing any of these five
   * numbers breaks that equality.
   */
  public static final int      RUN_UP_HEIGHT         = 55;

  public static final int      RUN_DOWN_HEIGHT       = 49;

  public static final int      SCREEN_HEIGHT         = 320;

  /**
   * 240 − NUM_COL × ANIMAL_WIDTH (9 × 24) leaves 24 pixels of width.
   */
  public static final int      SCREEN_WIDTH          = 240;

  public static final int      ANIMAL_WIDTH          = 24;                                        // 动物的宽度

  public static final int      ANIMAL_HEIGHT         = 24;                                        // 动物的高度

  /**
   * As the values stand, the first ENEMY_INIT_HP entry (100) is 25 times this amount, and the last
   * (250) is 62.5 times it.
   */
  public static final int      ENEMY_REDUCE          = 4;                                         // 消掉每块动物敌人的实际体力损耗

  /**
   * ENERGY_TO_DOU (100) is twenty times this value.
   */
  public static final int      DISAPEAR_ADD_ENERY    = 5;                                         // 消掉每块动物时的能力增加

  /**
   * Twelve entries between 2 and 6, the same count as ENEMY_INIT_HP and DIALOG_STRINGS.
   */
  public static final int[]    ME_INTERVAL           = new int[] { 6, 5, 4, 6, 4, 3, 6, 4, 3, 3, 3, 2 };

  public static final int      ME_REDUCE             = 1;                                         // 自己消掉每块每块动物时的体力损耗

  public static final int      ENEMY_RECOVER_TIME    = 10;

  public static final int      ENEMY_RECOVER         = 2;                                         // 敌人每次恢复的体力

  /**
   * Twelve starting values, lowest 100 and highest 250 in the last entry.
   */
  public static final int[]    ENEMY_INIT_HP         = new int[] { 100, 120, 100, 150, 130, 140, 150, 180, 140, 130, 180, 250 };

  /**
   * Equal to the first ENEMY_INIT_HP entry and a hundred times ME_REDUCE.
   */
  public static final int      ME_INIT_HP            = 100;                                       // 自己的初始体力值

  public static final int      ENERGY_TO_DOU         = 100;                                       // 多少能力值换一个能力豆

  /**
   * Instructions cut into 19 pieces of six characters each, so the line breaks are fixed here
   * rather than computed; rewording means re-splitting the text by hand.
   */
  public static final String[] SHOW_STRING           = { 
      "中国队在横或", "纵方向使至少", "三个图标相同", "时，会让对方",
      "球员体力降低", "当对方体力为",  "零时，中国队", "获胜，期间中",
      "国队的体力值", "随着面对更加", "强劲的对手下", "降得会越快。", 
      "对战中，当下", "面的能力条蓄", "满时，会获得", "能力豆以便使",
      "用技能，当能", "量豆越多时技", "能威力越大。"
  };
  
  /**
   * Twelve conversations, one inner array each; entries are lines of up to eight characters, and
   * the lone "@" entries split each conversation into blocks.
   */
  public static final String[][] DIALOG_STRINGS = { 
      { 
        "你是谁？如何进入",
        "封印之石的？", "@",
        "别管我是谁，我是",
        "来消灭年兽以完成",
        "我族百年夙愿的。", "@",
        "消灭年兽？好大的",
        "口气，先过我这关",
        "再说吧。", "@",
        "得罪了……" },

      { 
        "你竟敢闯入封印之",
        "石打扰年兽出关？", "@",
        "年兽一出，势必复",
        "仇，届时，必将弄",
        "得整个大陆饿殍千",
        "里，永无宁日。因",
        "此，消灭年兽乃属",
        "全大陆居民的心愿",
        "。", "@",
        "休要多言，战吧！", "@",
        "……"
      },
      { 
        "看不出你竟能连过",
        "两关。既然你已经",
        "到这来了，想必就",
        "没想过半途退走。", "@",
        "是，不除年兽誓不",
        "还！", "@",
        "那废话就不多说了",
        "，让我看看你的实",
        "力吧。"
      },
      { 
        "臭小子，一个人就",
        "敢闯入封印之石，",
        "你就这么想死？", "@",
        "我死不足惜，重要",
        "的是我肩负本族夙",
        "愿，誓要消灭年兽",
        "。", "@",
        "是吗？哈哈哈哈…",
        "…口气不小，先让",
        "你尝尝我的厉害。"
      },
      { 
        "既然你能到我这，",
        "说明你还有两下子",
        "。那就让我来看看",
        "你究竟有多厉害。", "@",
        "不除年兽，我绝对",
        "不会倒下。"
      },
      { 
        "啧啧……不容易啊",
        "，居然到这了。", "@",
        "我会坚持到最后的",
        "！！！", "@",
        "你不要高兴的太早",
        "，我可不像前面的",
        "那些废物那么容易",
        "摆平。", "@",
        "我说过，在没有消",
        "灭年兽之前，我是",
        "绝对不会倒下的！",
        "@",
        "是吗？那就来吧！"
      },
      { 
        "尘归尘，土归土，",
        "百年之期已至，年",
        "兽即将出关，你认",
        "为你还可以改变什",
        "么吗？", "@",
        "我的命运如何我不",
        "知道，不过整个魔",
        "幻大陆的命运绝对",
        "不应该掌握在年兽",
        "手中！",
        "@",
        "既然你执意如此，",
        "那就战吧。"
      },
      { 
        "废话就少说了，来",
        "痛痛快快的战一场",
        "吧！！"
      },
      { 
        "小子，看你还有点",
        "实力，不如来投靠",
        "年兽吧，到时一起",
        "统治魔幻大陆如何",
        "？",
        "@",
        "我是绝对不会和年",
        "兽同流合污的，消",
        "灭年兽乃我毕生所",
        "愿，也是整个魔幻",
        "大陆共同的愿望。",
        "@",
        "嘿嘿，既然你敬酒",
        "不吃吃罚酒，那就",
        "别怪我不客气了！"
      },
      { 
        "看你如此艰难到此",
        "，也实属不易，我",
        "就暂且放你一马，",
        "让你离开，如何？",
        "@",
        "不可能！我说过，",
        "我此行不灭年兽，",
        "誓不归还！",
        "@",
        "真是个倔强的孩子",
        "，既然你这么想死",
        "，我就成全你好了",
        "！"
      },
      { 
        "可惜呀，可惜……",
        "@",
        "可惜什么？",
        "@",
        "可惜你有如此潜力",
        "，却将停止于此了",
        "。你知道你将面对",
        "的是什么吗？",
        "@",
        "无论前面有什么艰",
        "难险阻，消灭年兽",
        "的决心我从未有过",
        "半点动摇！",
        "@",
        "那我就用实力，让",
        "你屈服吧！"
      },
      { 
        "不错。魔幻大陆竟",
        "有如此厉害之人，",
        "竟敢单枪匹马来面",
        "对我。不错……",
        "@",
        "从我出生之日起，",
        "便肩负了消灭你的",
        "重任，更肩负了我",
        "族当年未能完全封",
        "印你的遗憾。今日",
        "，我将代表我万千",
        "虎族之魂灵，来完",
        "全封印你，弥补当",
        "年残缺的封印。",
        "@",
        "喔？怪不得你和当",
        "年我杀的那只蠢“",
        "猫”长得如此相似",
        "，原来是他的后裔",
        "，那么今天我就成",
        "全了你，让你去见",
        "你的先祖如何啊？",
        "哈哈哈哈……",
        "@",
        "住口！你休要嚣张",
        "。来吧，让我见识",
        "见识你的厉害！！",
        "！吼……"
      }
  };
  
  /**
   * About text in 21 pieces of at most five characters.
   */
  public static final String[] ABOUT_STRING          = {
      "新一届的世",
      "界杯开始了",
      "中国队不负",
      "众望又一次",
      "打进了世界",
      "杯。",
      "同样打入这",
      "次世界杯的",
      "有葫芦娃足",
      "球队、死神",
      "足球队、",
      "圣斗士足球",
      "队等一些搞",
      "笑而又知名",
      "的动漫影视",
      "球队。你能",
      "不能带领中",
      "国队取得最",
      "后的胜利捧",
      "回大力神",
      "杯呢？"
  };
  
  /**
   * From index 2 on, entries pair up as a key at an even index followed by its action at the next
   * odd index, e.g. "数字键1：" at 4 and "使用猛虎抽射" at 5.
   */
  public static final String[]       HELP_STRING          = {
      "游戏帮助：", "操作指南：",
      "上下左右", "对应方向键",
      "数字键1：", "使用猛虎抽射",
      "数字键3：", "恢复体力",
      "数字键9：", "使用雷霆一脚",
      "右软键：", "游戏暂停"
  };
  

  /**
   * Ending message in seven pieces of at most five characters.
   */
  public static final String[]       END_STRING           = {
      "恭喜你，",
      "在你的完美",
      "指挥下，",
      "中国队捧回",
      "了期盼已久",
      "的大力神杯",
      "你创造历史"
  };                      
  public static final boolean FLAG_1 = false;
  public static final boolean FLAG_2 = true;
  public static final boolean FLAG_3 = false;
  public static final boolean FLAG_4 = false;
  public static final boolean FLAG_5 = false;
  public static final boolean FLAG_6 = false;
  public static final boolean FLAG_7 = false;
  public static final boolean FLAG_8 = false;
  public static final boolean FLAG_9 = false;

}
