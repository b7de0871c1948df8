/*
 * Wraps a pickup item that owns its own Sprite, chosen by type 0 to 4. The sprite's position is
 * kept in world coordinates and converted to screen coordinates by subtracting the map scroll when
 * drawn.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

import unnamed.ImageLoader;
import unnamed.Sprite;

public final class ToolSprite {
	private Sprite sprite;
	private MapView world;
	public int type;

	public ToolSprite(MapView world, int type, int x, int y) {
		this.world = world;
		this.type = type;
		
		// Types map to resources out of numeric order: type 1 loads tool6, and types 2 to 4 load
		// tool3 to tool5.
		switch (type) {
		case 0:
			sprite = new Sprite("/tool1.sprite", "/tool1.png");
			break;
		case 1:
			sprite = new Sprite("/tool6.sprite", "/tool6.png");
			break;
		case 2:
			sprite = new Sprite("/tool3.sprite", "/tool3.png");
			break;
		case 3:
			sprite = new Sprite("/tool4.sprite", "/tool4.png");
			break;
		case 4:
			sprite = new Sprite("/tool5.sprite", "/tool5.png");
			break;
		}

		sprite.setPosition(x, y);
	}

	public final void render(Graphics g) {
		// Culling tests frame 0's size against a 240x320 view.
		if (!ImageLoader.rectsIntersect(sprite.getX(), sprite.getY(), sprite.getFrameWidth(0),sprite.getFrameHeight(0), world.getScrollX(),world.getScrollY(), 240, 320))return;
		sprite.paint(g, sprite.getX() - world.getScrollX(), sprite.getY() - world.getScrollY());
	}
	
	/**
	 * 设置工具的效果
	 */
	public final void setVisible(boolean visible) {
		// The flag is passed straight to the sprite's visibility.
		sprite.setVisible(visible);
	}

	/**
	 * 判断碰撞
	 */
	
	public final boolean collidesWith(Sprite other) {
		return sprite.collidesWith(other);
	}

	/**
	 * After this, the object has no sprite or map left to draw or test with.
	 */
	public final void release() {
		sprite = null;
		world = null;
		System.gc();
	}
}
