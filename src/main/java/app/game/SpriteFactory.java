/*
 * Builds new Sprite objects from paired .sprite and .png resources. Every call loads a fresh
 * instance, and the methods that use a switch return null for an argument that has no case.
 */
package app.game;

import unnamed.Sprite;

public final class SpriteFactory {
	/**
	 * 特效动画
	 */
	public static Sprite createEffectSprite( int state) {
		Sprite sprite = null;
		// Only states 0 and 1 have an effect sprite.
		switch (state) {
		case 0:
			sprite = new Sprite("/chibang.sprite", "/chibang.png");
			break;
		case 1:
			sprite = new Sprite("/shengbo.sprite", "/shengbo.png");
			break;
		}
		return sprite;
	}

	/**
	 * 害鸟
	 */
	public static Sprite createEnemySprite( int level) {
		Sprite sprite = null;
		// Levels 0 and 2 share the same enemy resources.
		switch (level) {
		case 0:
		case 2:
			sprite = new Sprite("/xing.sprite", "/xing.png");
			break;
		case 1:
			sprite = new Sprite("/hongtou.sprite", "/hongtou.png");
			break;
		}
		return sprite;
	}

	/**
	 * 桶精灵,参数不影响结果
	 */
	public static Sprite createTongSprite( int state) {
		return new Sprite("/tong.sprite", "/tong.png");
	}

	/**
	 * 粉丝
	 */
	public static Sprite createFansSprite() {
		return new Sprite("/fans.sprite", "/fans.png");
	}

	/**
	 * 人妖
	 */
	public static Sprite createRenyaoSprite() {
		return new Sprite("/renyao.sprite", "/renyao.png");
	}

	/**
	 * 获取大图人物精灵
	 */
	public static Sprite createRoleSprite( int state) {
		Sprite sprite = null;
		// Only roles 0, 1 and 2 have a large portrait; ChatScene passes its role argument here.
		switch (state) {
		case 0:
			sprite = new Sprite("/roleBig1.sprite", "/roleBig1.png");
			break;
		case 1:
			sprite = new Sprite("/roleBig2.sprite", "/roleBig2.png");
			break;
		case 2:
			sprite = new Sprite("/roleBig3.sprite", "/roleBig3.png");
			break;
		}
		return sprite;
	}

	/**
	 * 加载精灵
	 */
	public static Sprite createLoadSprite() {
		return new Sprite("/load.sprite", "/load.png");
	}

	/**
	 * 按键提示精灵
	 */
	public static Sprite createPressSprite() {
		return new Sprite("/press.sprite", "/press.png");
	}
}
