/*
 * Moves one actor horizontally across a wrapping map while sharing a single sprite,
 * GameMenu.actorSprite, with other instances. Before it paints, tests collisions or updates, each
 * method pushes this instance's position, speed value and frame into that sprite through
 * GameMenu.updateActor. For kinds 0 and 2 the state from setState picks the motion, while kind 1
 * always drifts left at 3 px per update.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

import unnamed.ImageLoader;
import unnamed.Sprite;

public final class MovingSprite {
	public MapView world;
	private int posX;
	private int posY;
	private int startX;
	private int startY;
	private int moveSpeed = 0;
	public byte frame = 0;
	public int kind;
	/**
	 * For kinds 0 and 2: state 0 stands still, 1 drifts left at 1 px, 2 runs right at 5 px and 3
	 * runs left at 5 px; states 2 and 3 fall back to 1 when they reach an edge.
	 */
	private short state;
	private int speed = 1;

	public MovingSprite(MapView world, int kind, int x, int y) {
		this.world = world;
		this.kind = kind;
		posX = x;
		posY = y;
		startX = x;
		startY = y;

		setState((short)1);

		switch (kind) {
		case 0:
		case 2:
		default:
			GameMenu.updateActor( x,  y,  1,  (byte)0);
			break;
		case 1:
			GameMenu.updateActor( x,  y,  0,  (byte)0);
			break;
		}
	}

	public final void reset() {
		setPosition(startX, startY);
		setState((short)1);
	}

	/**
	 * 返回相对屏幕的X坐标
	 */
	private int getScreenX() {
		return posX - world.getScrollX();
	}

	public final int getX() {
		return posX;
	}

	/**
	 * 根据当前状态控制精灵的移动
	 */
	public final void update() {
		GameMenu.updateActor(posX, posY, moveSpeed, frame);
		switch (kind) {
		case 0:
		case 2:
			switch (state) {
			case 0:
					 break;
			case 1:
				speed = 1;
				move(-speed, 0);
				// Wrap-around: once the actor's screen x drops below 0, posX jumps one map width
				// to the right; with a map width of 960, posX grows by 960.
				if (getScreenX() < 0) setPosition( posX + world.getMapWidth(), posY);
				break;
			case 2:
				speed = 5;
				move( speed, 0);
				// Running right stops at the map's width instead of wrapping.
				if (posX > world.getMapWidth()) {
					setPosition(world.getMapWidth(), posY);
					setState((short)1);
				}
				break;
			case 3:
				speed = 5;
				move(-speed, 0);
				if (getScreenX() < 0) {
					setPosition( posX + world.getMapWidth(), posY);
					setState((short)1);
				}
				break;
			}
			break;
		case 1:
			speed = 3;
			move(-speed, 0);
			if (getScreenX() < 0) setPosition( posX + world.getMapWidth(), posY);
			break;
		}
	}

	public final void render(Graphics g) {
		if (!ImageLoader.rectsIntersect(posX, posY,
				GameMenu.actorSprite.getFrameWidth(0), GameMenu.actorSprite.getFrameHeight(0),
				world.getScrollX(), world.getScrollY(), 240, 320))return;
		
		//显示动画
		GameMenu.updateActor(posX, posY, moveSpeed, frame);
		// The shared sprite's animation advances every tenth frame, and the frame is saved back so
		// the next updateActor call restores it for this actor.
		if (GameMenu.frameCount %10 == 0){
			GameMenu.actorSprite.nextFrame();
			frame = (byte)GameMenu.actorSprite.getFrame();
		}
		GameMenu.actorSprite.paint(g, getScreenX(), posY - world.getScrollY());
	}

	/**
	 * 动态实现设置当前精灵状态
	 */
	public final boolean setState( short st){
		state = st;
		switch (kind) {
		case 0:
		case 2:
		default:
			short temp1 = state;
			// moveSpeed mirrors the state for kinds 0 and 2 and is 0 for kind 1; it is only passed
			// on to GameMenu.updateActor.
			moveSpeed = temp1;
			break;
		case 1:
			int temp2 = 0;
			moveSpeed = temp2;
			break;
		}
		return true;
	}

	
	/**
	 * 动态实现精灵的移动
	 */
	private void move(int dx, int dy) {
		posX += dx;
		posY = posY;
	}

	/**
	 * 动态实现精灵的设置位置
	 */
	private void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}
	
	public final boolean collidesWith( Sprite other ) {
		GameMenu.updateActor(posX, posY, moveSpeed, frame);
		return GameMenu.actorSprite.collidesWith( other );
	}
	

}
