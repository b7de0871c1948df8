package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * One flag a key, set while the key is down; the game reads the flags each frame and clears them
 * to take a press once.
 */
public final class Input {
    public static boolean upKey = false;
    public static boolean downKey = false;
    public static boolean leftKey = false;
    public static boolean rightKey = false;
    public static boolean fireKey = false;
    public static boolean leftSoftKey = false;
    public static boolean rightSoftKey = false;
    public static boolean num2Key = false;
    public static boolean num4Key = false;
    public static boolean num5Key = false;
    public static boolean num6Key = false;
    public static boolean num8Key = false;

    /**
     * The phone's key codes: -1 to -4 the arrows (up, down, left, right), -5 the centre key, -6
     * and -7 the left and right soft keys, and the digits' own character codes.
     */
    public static void setKey(int keyCode, boolean pressed) {
        switch (keyCode) {
        case -1:
            upKey = pressed;
            break;
        case -2:
            downKey = pressed;
            break;
        case -3:
            leftKey = pressed;
            break;
        case -4:
            rightKey = pressed;
            break;
        case -5:
            fireKey = pressed;
            break;
        case -6:
            leftSoftKey = pressed;
            break;
        case -7:
            rightSoftKey = pressed;
            break;
        case Canvas.KEY_NUM2:
            num2Key = pressed;
            break;
        case Canvas.KEY_NUM4:
            num4Key = pressed;
            break;
        case Canvas.KEY_NUM5:
            num5Key = pressed;
            break;
        case Canvas.KEY_NUM6:
            num6Key = pressed;
            break;
        case Canvas.KEY_NUM8:
            num8Key = pressed;
            break;
        }
    }

    public static void clearKeys() {
        upKey = false;
        downKey = false;
        leftKey = false;
        rightKey = false;
        fireKey = false;
        leftSoftKey = false;
        rightSoftKey = false;
        num2Key = false;
        num4Key = false;
        num5Key = false;
        num6Key = false;
        num8Key = false;
    }
}
