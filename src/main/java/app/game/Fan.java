/*
 * Draws and hit-tests one map item at fixed pixel coordinates through the sprite held by GameMenu.
 * Each use first hands this item's position and visibility to GameMenu.updateItem, then paints or
 * tests GameMenu.itemSprite.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

import unnamed.Sprite;
import unnamed.ImageLoader;

public final class Fan {

    private int y;
    private int x;
    private boolean visible;
    public MapView map;

    /**
     * The constructor passes true to updateItem, but the visible field stays false until
     * setVisible is called.
     */
    public Fan(MapView map, int pixelX, int pixelY) {
        this.map = map;
        x = pixelX;
        y = pixelY;
        GameMenu.updateItem(x, y, true);
    }

    public final void draw(Graphics g) {
        // skip drawing when the item lies outside the visible 240x320 screen area
        if (!ImageLoader.rectsIntersect(x, y, GameMenu.itemSprite.getBoxWidth(0), GameMenu.itemSprite.getBoxHeight(0), map.getScrollX(), map.getScrollY(), 240, 320)) {
            return;
        }

        GameMenu.updateItem(x, y, visible);
        GameMenu.itemSprite.nextFrame();
        GameMenu.itemSprite.paint(g, x - map.getScrollX(), y - map.getScrollY());
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean hitTest(Sprite sprite2) {
        GameMenu.updateItem(x, y, visible);
        return GameMenu.itemSprite.collidesWith(sprite2);
    }
}
