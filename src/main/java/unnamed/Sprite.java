package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A frame-animated sprite read from a .sprite data file and its PNG sheet.
 *
 * The data file holds whitespace-separated integers: frame width, frame height, the reference
 * point's x and y within the frame; the number of collision boxes and, for each, its x, y, width
 * and height from the reference point; the number of animations and each one's frame count. The
 * sheet holds every animation's frames in order, left to right and row by row.
 */
public final class Sprite {
    private Image sheet;
    private int frameWidth;
    private int frameHeight;
    private int refX;
    private int refY;
    private int[] boxes;
    private int[] frameCounts;
    private int[] firstCells;
    private int x = 0;
    private int y = 0;
    private int animation = 0;
    private int frame = 0;
    private boolean visible = true;

    public Sprite(String spriteFile, String imageFile) {
        int[] data = ImageLoader.loadNumbers(spriteFile);
        frameWidth = data[0];
        frameHeight = data[1];
        refX = data[2];
        refY = data[3];
        int next = 4;
        boxes = new int[data[next] * 4];
        System.arraycopy(data, next + 1, boxes, 0, boxes.length);
        next += 1 + boxes.length;
        frameCounts = new int[data[next]];
        firstCells = new int[data[next]];
        int cell = 0;
        for (int i = 0; i < frameCounts.length; i++) {
            frameCounts[i] = data[next + 1 + i];
            firstCells[i] = cell;
            cell += frameCounts[i];
        }
        sheet = ImageLoader.load(imageFile);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void move(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public void paint(Graphics g) {
        paint(g, x, y);
    }

    /**
     * Draws the current frame with its reference point at x, y; nothing while invisible.
     */
    public void paint(Graphics g, int x, int y) {
        if (!visible) {
            return;
        }
        int cell = firstCells[animation] + frame;
        int columns = sheet.getWidth() / frameWidth;
        g.drawRegion(sheet, (cell % columns) * frameWidth, (cell / columns) * frameHeight,
                frameWidth, frameHeight, 0, x - refX, y - refY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Steps the current animation, back to its first frame after the last.
     */
    public void nextFrame() {
        frame = (frame + 1) % frameCounts[animation];
    }

    public boolean isAnimationEnd() {
        return frame == frameCounts[animation] - 1;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
        frame = 0;
    }

    public int getAnimation() {
        return animation;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public int getFrameWidth(int frame) {
        return frameWidth;
    }

    public int getFrameHeight(int frame) {
        return frameHeight;
    }

    public int getBoxX(int box) {
        return x + boxes[box * 4];
    }

    public int getBoxY(int box) {
        return y + boxes[box * 4 + 1];
    }

    public int getBoxWidth(int box) {
        return boxes[box * 4 + 2];
    }

    public int getBoxHeight(int box) {
        return boxes[box * 4 + 3];
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Whether the first collision boxes of this sprite and the other overlap, both being visible.
     */
    public boolean collidesWith(Sprite other) {
        return visible && other.visible
                && ImageLoader.rectsIntersect(getBoxX(0), getBoxY(0), getBoxWidth(0), getBoxHeight(0),
                        other.getBoxX(0), other.getBoxY(0), other.getBoxWidth(0), other.getBoxHeight(0));
    }
}
