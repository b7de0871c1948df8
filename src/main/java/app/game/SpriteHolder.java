/*
 * Places one animal at a fixed world position and draws it through the shared
 * GameMenu.animalSprite. Before every paint or collision test, GameMenu.moveAnimal moves that
 * sprite to this position.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

import unnamed.ImageLoader;
import unnamed.Sprite;

public final class SpriteHolder {
	private int x;
	private int y;
	public MapView owner;

	public SpriteHolder(MapView owner, int type, int x, int y) {
		this.owner = owner;
		this.x = x;
		this.y = y;
		GameMenu.moveAnimal(x, y);
	}

	public final void render(Graphics g) {
		// Skipped when the frame-0 bounds miss the 240x320 view at the current scroll; otherwise
		// the animation advances once per drawn frame.
		if (!ImageLoader.rectsIntersect(x, y, GameMenu.animalSprite.getFrameWidth(0),
				GameMenu.animalSprite.getFrameHeight(0),
				owner.getScrollX(), owner.getScrollY(), 240, 320))return;
		
		
		GameMenu.moveAnimal(x, y);
		GameMenu.animalSprite.nextFrame();
		GameMenu.animalSprite.paint(g, x - owner.getScrollX(), y - owner.getScrollY());
	}

	
	
	public final boolean collidesWith(Sprite sprite) {
		GameMenu.moveAnimal(x, y);//调用集中动画管理对象sprite设置位置x,y坐标
		return GameMenu.animalSprite.collidesWith(sprite);
	}
	
	
}
