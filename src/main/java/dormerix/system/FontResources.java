package dormerix.system;

import javax.microedition.lcdui.Font;

/**
 * The phone font that the game's texts are drawn with.
 */
public final class FontResources {

    /**
     * The font is created once, when the class loads.
     */
    public static Font mainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
}
