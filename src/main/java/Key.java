/**
 * Keeps a static ring buffer of key events. setEvt writes at endEvt and advances it; clrEvt zeroes
 * the kind at curEvt and, if bFlag is set, advances curEvt.
 */
public class Key {
    public static final int EVENT_NUM = 10;
    public static int[] keyKind  = new int[EVENT_NUM];
    public static int[] keyCode = new int[EVENT_NUM];
    public static int curEvt  = 0;
    public static int endEvt  = 0;

    public static void setEvt(int nEvtKind, int nActCode) {
        keyKind[endEvt] = nEvtKind;
        keyCode[endEvt] = nActCode;
        endEvt++;
        // Wraps from 9 back to 0.
        if (endEvt > keyKind.length-1) {
            endEvt = 0;
        }
        //当前事件被覆盖，使当前事件为下一事件
        if (endEvt == curEvt) {
            curEvt++;
            if (curEvt > keyKind.length-1) {
                curEvt = 0;
            }
        }
    }

    public static void clrEvt(boolean bFlag) {
        // A kind of 0 marks an already cleared slot, so curEvt stays put.
        if (keyKind[curEvt] == 0) {
            return;
        }
        keyKind[curEvt] = 0;
        if (bFlag) {
            curEvt++;
            if (curEvt > keyKind.length-1) {
                curEvt = 0;
            }
        }
    }
}
