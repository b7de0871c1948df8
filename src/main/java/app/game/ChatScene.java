/*
 * Runs a short two-speaker dialogue as a per-frame state machine. The constructor loads the
 * portrait and key-prompt sprites, update() picks a line pair and steps through it on key presses,
 * and render() draws the speaker that matches the current step. The text pair is chosen from the
 * dialogIndex passed in and GameMenu.selectedRole, while the left portrait comes from the
 * constructor's role argument. Steps run 0, then 2 (NPC portrait with dialogText), then 1 (role
 * portrait with subtitle), and a press in step 1 sets finished for the caller to poll.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

import unnamed.Input;
import unnamed.Screen;
import unnamed.Sprite;

public final class ChatScene {
	private Sprite roleSprite = null;
	private Sprite npcSprite = null;

	private String subtitle = null;
	private String dialogText = null;
	private Sprite pressSprite = null;

	/**
	 * Set only in step 1 after a confirm press, and cleared only by the constructor.
	 */
	public boolean finished = false;

	/**
	 * 0 means choose the text and place the sprites, 2 means the NPC line is waiting for a press,
	 * and 1 means the reply line is waiting for a press.
	 */
	private int step = 0;
	private int dialogIndex = 0;

	public ChatScene(int role, int dialogIndex) {
		finished = false;

		roleSprite = SpriteFactory.createRoleSprite(role);
		npcSprite = new Sprite("/npcBig.sprite", "/npcBig.png");
		pressSprite = SpriteFactory.createPressSprite();

		step = 0;
		this.dialogIndex = dialogIndex;
	}

	/**
	 * Call once per frame; each call advances at most one step, and a key press is consumed by
	 * Input.clearKeys() so one press cannot skip two steps.
	 */
	public final void update() {
		switch (step) {
		case 0:
			// Only dialogIndex 0 to 8 with selectedRole 0 to 2 assign text; any other values leave
			// both strings as they were.
			switch (this.dialogIndex) {
			case 0:
				switch (GameMenu.selectedRole) {
				case 0:
					this.dialogText = "春春！！！我爱你！！！";
					this.subtitle = "我嘞个去！你那张像车祸现场似的脸！实在是让我蛋痛不已。";
					break;
				case 1:
					this.dialogText = "潇洒哥哥！！！我来啦！！！";
					this.subtitle = "啊…即便是鬼来了，哥是依旧淡定的…";
					break;
				case 2:
					this.dialogText = "章鱼哥！！！请预言下，谁是我的真命天子吧！！！";
					this.subtitle = "#$%&#@…";
					break;
				}
				break;
			case 1:
				switch (GameMenu.selectedRole) {
				case 0:
					this.dialogText = "春春！！！给我一个吻吧！！";
					this.subtitle = "我去！！！一看到你的样子，我就蛋疼到快生活不能自理啦！";
					break;
				case 1:
					this.dialogText = "潇洒“锅锅”！！！偶好“稀饭”你啊！！！";
					this.subtitle = "是非主流的鬼吗？哥依旧淡定…";
					break;
				case 2:
					this.dialogText = "章鱼哥！！！像我这样的美女,爱情的命运是否波澜重重啊？";
					this.subtitle = "#$%&#@…";
					break;
				}
				break;
			case 2:
				switch (GameMenu.selectedRole) {
				case 0:
					this.dialogText = "春春！！！做我的男“银”吧！！！";
					this.subtitle = "我去！！！白天都追我到天黑了！！！";
					break;
				case 1:
					this.dialogText = "潇洒哥哥！！！我们在这美丽的夜色下,坠入爱河吧！！！";
					this.subtitle = "哥的眼神是冷的…心也是冷的…哥是冷的…";
					break;
				case 2:
					this.dialogText = "章鱼哥！！！想姐姐我这样的身材，这样的美貌，是否一生注定为爱情所困呢？";
					this.subtitle = "#$%&#@…";
					break;
				}
				break;
			case 3:
				switch (GameMenu.selectedRole) {
				case 0:
					this.dialogText = "春春！！！我的爱，我是不会放弃你的！！！";
					this.subtitle = "我的妈呀！！！你也太给力了吧…";
					break;
				case 1:
					this.dialogText = "潇洒哥哥！！！我爱你！！！";
					this.subtitle = "哥的爱情虽然已经是一幕悲剧，但要和你在一起那就是一茶几啦…";
					break;
				case 2:
					this.dialogText = "章鱼哥！！！我的真爱,到底在哪啊？";
					this.subtitle = "#$%&#@…";
					break;
				}
				break;
			case 4:
				switch (GameMenu.selectedRole) {
				case 0:
					this.dialogText = "春春！！！和我一起看晚霞吧！！！";
					this.subtitle = "这货快没力追了…这货快没力了…";
					break;
				case 1:
					this.dialogText = "潇洒哥哥！！！你是我的！！！";
					this.subtitle = "哥是寂寞的…";
					break;
				case 2:
					this.dialogText = "章鱼哥！！！众帅“锅”们,明明是爱我的,为何都那么害羞呢？";
					this.subtitle = "#$%&#@…";
					break;
				}
				break;
			case 5:
				switch (GameMenu.selectedRole) {
				case 0:
					this.dialogText = "春春！！！我们一起数星星吧！！！";
					this.subtitle = "你追我两条街啦…";
					break;
				case 1:
					this.dialogText = "潇洒哥哥！！！陪我去看流星雨吧！！！";
					this.subtitle = "和你看流星，会被陨石砸的啊…";
					break;
				case 2:
					this.dialogText = "是否我的美貌，让帅“锅”们失去安全感了呢？";
					this.subtitle = "#$%&#@…";
					break;
				}
				break;
			case 6:
				switch (GameMenu.selectedRole) {
				case 0:
					this.dialogText = "春春！！！我爱你！！！";
					this.subtitle = "我…我快上吐下泻啦…";
					break;
				case 1:
					this.dialogText = "潇洒哥哥！！！爱我吧！！！爱我吧！！！";
					this.subtitle = "哥的一生已是悲剧，再加上你就成恐怖片了…";
					break;
				case 2:
					this.dialogText = "章鱼哥！！！你一直都不回答我,难道你也偷偷的爱上我了！！！";
					this.subtitle = "我嘞个去！！！连哥都顶你不住啦…";
					break;
				}
				break;
			case 7:
				switch (GameMenu.selectedRole) {
				case 0:
					this.dialogText = "春春！！！你是我的啦…";
					this.subtitle = "快放了过我吧！！！";
					break;
				case 1:
					this.dialogText = "潇洒哥哥！！！看到晚霞了吗？现在爱我还不晚啊！！！";
					this.subtitle = "哥已经想吐了！！！";
					break;
				case 2:
					this.dialogText = "章鱼哥！！！只要你对我的爱是真心的,我还是会考虑你的！！！";
					this.subtitle = "我要告你虐待动物…";
					break;
				}
				break;
			case 8:
				switch (GameMenu.selectedRole) {
				case 0:
					this.dialogText = "春春！！！追到天涯海角…我是不会放弃的…";
					this.subtitle = "让我死吧…让我死吧…";
					break;
				case 1:
					this.dialogText = "潇洒哥哥！！！春宵千金啊！！！";
					this.subtitle = "哥还不想鬼压床啊…";
					break;
				case 2:
					this.dialogText = "章鱼哥！！！请预言下，谁是我的真命天子吧！！！";
					this.subtitle = "煮了我吧…我收不“鸟”啦";
					break;
				}
				break;
			}

			// Positions are set once here and not per frame, so render() only paints.
			roleSprite.setPosition(0, Screen.centerY);
			npcSprite.setPosition(240, Screen.centerY);
			pressSprite.setPosition(220, 270);
			// Jumps to 2, not 1, so the NPC's line is shown first and the reply second.
			this.step = 2;
			return;
		case 1:
			if (!Input.num5Key && !Input.fireKey)
				return;
			// Clearing the keys here means the press that ends the dialogue is no longer set on
			// the next frame.
			Input.clearKeys();
			dialogText = null;
			subtitle = null;
			System.gc();

			finished = true;
			return;
		case 2:
			if (!Input.num5Key && !Input.fireKey)
				return;
			Input.clearKeys();
			// Moving to 1 makes render() switch to the role portrait and subtitle on the next
			// frame.
			step = 1;
			break;
		}
	}

	public final void render(Graphics g) {
		switch (step) {
		case 0:
		default:
			return;
		case 1:
			if (roleSprite != null)
				roleSprite.paint(g);
			this.drawDialogBox(g, subtitle);
			if (pressSprite != null) {
				pressSprite.paint(g);
				// The prompt animation advances one frame per render() call, so its speed follows
				// the frame rate.
				pressSprite.nextFrame();
				return;
			}
			break;
		case 2:
			if (npcSprite != null)
				npcSprite.paint(g);
			drawDialogBox(g, dialogText);
			if (pressSprite != null) {
				pressSprite.paint(g);
				pressSprite.nextFrame();
			}
			break;
		}
	}

	/**
	 * Draws a two-layer rounded box whose height tracks Screen.centerY, then wraps text by a fixed
	 * character count with no word breaking.
	 */
	private void drawDialogBox(Graphics g, String text) {
		g.setColor( 255, 123, 74 );
		// The outer box starts at the vertical centre with a height of centerY - 40. The inner box
		// is inset 5 px on each side, so it is 10 px smaller in both width and height.
		g.fillRoundRect( 10, Screen.centerY, 220, Screen.centerY - 40, 10, 10);
		g.setColor( 255, 210, 169 );
		g.fillRoundRect( 15, Screen.centerY + 5, 210, Screen.centerY - 50, 10, 10);

		g.setColor(255, 0, 255);

		int row = 0;
		int textLeft = 10 + 2 + Screen.charWidth;
		int textTop = 150;
		int textWidth = 240;  
		// Characters per line are the 240 px width in characters, less a quarter of that; with a
		// charWidth of 12 this gives 20 - 5 = 15.
		int charsPerLine = (textWidth / Screen.charWidth) - (textWidth / (Screen.charWidth * 4 ));

		// 行高过大时整体上移文字
		int bottomOffset = 0;
		int boxHeight = 106;
		// Three lines must fit above the last line slot of a 106 px box. If lineHeight * 4 exceeds
		// 106, the text moves up by the excess; for example, a lineHeight of 30 gives 90 - 76 = 14
		// px.
		if(Screen.lineHeight * 3 > boxHeight - Screen.lineHeight) bottomOffset = Screen.lineHeight * 3  - (boxHeight - Screen.lineHeight);

		// Splits by character count only, so a 35-character string at 15 per line draws rows of
		// 15, 15 and 5 characters; row n sits at textTop + (n + 1) * lineHeight - bottomOffset.
		while (text.length() > charsPerLine) {
			drawOutlinedText(g, 
					text.substring(0, charsPerLine), 
					textLeft, 
					textTop + (row + 1) * Screen.lineHeight - bottomOffset,
					0, 
					229, 66, 44,
					255, 255, 255);

			text = text.substring(charsPerLine);
			++row;
		}

		drawOutlinedText(g, 
				text, 
				textLeft, 
				textTop + (row + 1) * Screen.lineHeight - bottomOffset,
				0, 
				229, 66, 44,
				255, 255, 255);
	}

	/**
	 * Drops every sprite and string reference and requests a collection; nothing here reloads the
	 * sprites afterwards.
	 */
	public final void release() {
		this.roleSprite = null;
		this.npcSprite = null;
		this.subtitle = null;
		this.dialogText = null;
		this.pressSprite = null;
		System.gc();
	}

	/**
	 * Fakes an outline by drawing the text four times, shifted 1 px left, right, up and down, in
	 * the outline colour, then once unshifted in the fill colour on top. MIDP treats anchor 0 as
	 * TOP|LEFT.
	 */
	private static void drawOutlinedText(Graphics gfx, String text, int x, int y, int anchor, int outlineR, int outlineG, int outlineB,int fillR, int fillG, int fillB) {
		gfx.setColor(outlineR, outlineG, outlineB);
		gfx.drawString(text, x + 1, y, anchor);
		gfx.drawString(text, x - 1, y, anchor);
		gfx.drawString(text, x, y + 1, anchor);
		gfx.drawString(text, x, y - 1, anchor);
		gfx.setColor(fillR, fillG, fillB);
		gfx.drawString(text, x, y, anchor);
	}
}
