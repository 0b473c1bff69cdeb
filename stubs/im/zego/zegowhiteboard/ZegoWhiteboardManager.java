/* Stand-in for the whiteboard and document SDK (not available here): a plain replacement that keeps state and renders nothing. */
package im.zego.zegowhiteboard;

/** The drawing tool settings that every whiteboard uses: text font size, bold, italic and the brush colour. */
public class ZegoWhiteboardManager {
    private static final ZegoWhiteboardManager INSTANCE = new ZegoWhiteboardManager();

    private int fontSize = 24;
    private boolean fontBold;
    private boolean fontItalic;
    private int brushColor = 0xFFF64326;

    private ZegoWhiteboardManager() {
    }

    public static ZegoWhiteboardManager getInstance() {
        return INSTANCE;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isFontBold() {
        return fontBold;
    }

    public void setFontBold(boolean fontBold) {
        this.fontBold = fontBold;
    }

    public boolean isFontItalic() {
        return fontItalic;
    }

    public void setFontItalic(boolean fontItalic) {
        this.fontItalic = fontItalic;
    }

    public int getBrushColor() {
        return brushColor;
    }

    public void setBrushColor(int brushColor) {
        this.brushColor = brushColor;
    }
}
