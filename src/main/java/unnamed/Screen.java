package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Every screen draws a fixed 240x320 frame; the text metrics are those of the small system font
 * that GameCanvas draws with.
 */
public final class Screen {
    public static final int centerX = 120;
    public static final int centerY = 160;

    private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // The game's text is Chinese, so a wide character sets the width of one character.
    public static final int charWidth = font.charWidth('中');
    public static final int lineHeight = font.getHeight();
}
