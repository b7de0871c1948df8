/*
 * Places one enemy at a fixed map position and draws it through the single shared
 * GameMenu.enemySprite. Each paint or collision check first calls updateEnemy with this object's
 * coordinates, so the shared sprite is in place before it is used. The visible field starts false,
 * so these calls pass false until setVisible(true).
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import unnamed.ImageLoader;
import unnamed.Sprite;

public final class MapObject {
    private int posX;
    private int posY;
    private boolean visible;
    public MapView camera;

    public MapObject(MapView map, int x, int y) {
        this.camera = map;
        this.posX = x;
        this.posY = y;
        GameMenu.updateEnemy(x, y, true);
    }

    public final void paint(Graphics g) {
        // Drawing happens only when the enemy's frame-0 rectangle overlaps the 240x320 view at the
        // camera's scroll offset; the draw position is the world position minus that offset.
        if (ImageLoader.rectsIntersect(this.posX, this.posY, GameMenu.enemySprite.getFrameWidth(0), GameMenu.enemySprite.getFrameHeight(0), this.camera.getScrollX(), this.camera.getScrollY(), 240, 320)) {
            GameMenu.updateEnemy(this.posX, this.posY, this.visible);
            GameMenu.enemySprite.nextFrame();
            GameMenu.enemySprite.paint(g, this.posX - this.camera.getScrollX(), this.posY - this.camera.getScrollY());
        }
    }

    public final void setVisible(boolean flag) {
        this.visible = flag;
    }

    public final boolean checkHit(Sprite checkSprite) {
        GameMenu.updateEnemy(this.posX, this.posY, this.visible);
        return GameMenu.enemySprite.collidesWith(checkSprite);
    }
}
