/*
 * Turns three-digit key codes into debug actions and draws optional debug readouts. handleKey
 * builds the code from number keys, and the pound key applies it. Most codes flip one of the
 * boolean flags, while a few set the career slot, add score or call CheatActions. drawDebug,
 * called separately, paints the screen size and a memory bar when their flags are on.
 */
package dormerix.gameplay;

import dormerix.game.Game;
import dormerix.graphics.Painter;

import javax.microedition.lcdui.Canvas;

public final class DebugMenu {
    /**
     * Built digit by digit, hundreds first; digitCount says which position the next digit fills.
     */
    private static int code;
    private static int digitCount = 0;

    private static boolean codeToggle123 = false;

    private static boolean codeToggle444 = true;
    private static boolean showSize = false;
    private static boolean showMemory = false;
    private static boolean codeToggle100 = true;
    private static boolean codeToggle101 = true;
    private static boolean codeToggle102 = true;
    private static boolean codeToggle103 = false;
    private static boolean codeToggle104 = true;
    private static boolean codeToggle666 = false;
    private static boolean codeToggle555 = false;
    private static boolean codeToggle222 = false;
    private static boolean codeToggle111 = true;
    private static boolean codeToggle765 = true;

    // '#' applies the entered three-digit code, '*' clears it, digits build it up.
    public static void handleKey(int key) {
        switch (key) {
            // The code is not cleared after it is applied, so pressing '#' twice flips the same
            // flag back. Codes that match no case do nothing.
            case Canvas.KEY_POUND:
                switch (code) {
                    case 100:
                        codeToggle100 = !codeToggle100;
                        break;
                    case 101:
                        codeToggle101 = !codeToggle101;
                        break;
                    case 102:
                        codeToggle102 = !codeToggle102;
                        break;
                    case 103:
                        codeToggle103 = !codeToggle103;
                        break;
                    case 104:
                        codeToggle104 = !codeToggle104;
                        break;
                    case 111:
                        codeToggle111 = !codeToggle111;
                        break;
                    case 222:
                        codeToggle222 = !codeToggle222;
                        break;
                    case 444:
                        codeToggle444 = !codeToggle444;
                        break;
                    case 555:
                        codeToggle555 = !codeToggle555;
                        break;
                    case 666:
                        codeToggle666 = !codeToggle666;
                        break;
                    case 765:
                        codeToggle765 = !codeToggle765;
                        break;
                    case 123:
                        codeToggle123 = !codeToggle123;
                        break;
                    case 789:
                        // Codes 789 and 790 write CareerData.selectedSlot directly, which makes
                        // hasSelection return true.
                        CareerData.selectedSlot = 5;
                        break;
                    case 790:
                        CareerData.selectedSlot = 8;
                        break;
                    case 777:
                        showMemory = !showMemory;
                        break;
                    case 888:
                        CheatActions.apply();
                        break;
                    case 300:
                        CareerData.addScore(5000);
                        break;
                    case 999:
                        showSize = !showSize;
                }
                return;
            case Canvas.KEY_STAR:
                code = 0;
                digitCount = 0;
                break;
            default:
                if ((key < Canvas.KEY_NUM0) || (key > Canvas.KEY_NUM9))
                    break;
                // The MIDP key codes for 0 to 9 are consecutive, so this subtraction yields the
                // digit's value.
                int i = key - Canvas.KEY_NUM0;

                // A fourth digit starts a new code: after 7, 7, 7 the code is 777, and pressing 1
                // next resets it and gives 100. Fewer than three digits leave the low positions at
                // 0, so 1 then 2 gives 120.
                if (digitCount == 3) {
                    code = 0;
                    digitCount = 0;
                }
                if (digitCount == 0) {
                    code += i * 100;
                }
                if (digitCount == 1) {
                    code += i * 10;
                }
                if (digitCount == 2) {
                    code += i;
                }
                digitCount += 1;
        }
    }

    public static void drawDebug() {
        if (showSize) {
            Painter.setColor(16740464);
            Painter.drawText("W: " + Game.screenWidth, 0, 110, 0);
            Painter.drawText("H: " + Game.screenHeight, 0, 125, 0);
        }
        if (showMemory) {
            // Both figures are in kilobytes, and only their ratio sets the width of the second
            // bar.
            long l1 = Runtime.getRuntime().freeMemory() / 1024L;
            long l2 = Runtime.getRuntime().totalMemory() / 1024L;
            float f;
            // Example: 256 KB free of 1024 KB total gives f = 0.75, so on a 240-pixel screen the
            // filled part is 180 pixels wide.
            int i = (int) ((f = 1.0F - (float) l1 / (float) l2) * Game.screenWidth);

            Painter.setColor(4255808);
            // The full-width bar is painted first and the used part over it, so what remains of
            // the first colour shows free memory.
            Painter.fillRect(0, 0, Game.screenWidth, 8);
            Painter.setColor(16728128);
            Painter.fillRect(0, 0, i, 8);
            Painter.drawText("totalMem: " + l2, 0, 16, 0);
        }
    }
}
