/*
 * GameMenu runs the whole game as a frame-driven state machine keyed by the static state field:
 * update() advances the current scene by one frame, paint() draws the same scene, and setState()
 * switches scenes after clearing input and preparing per-scene data such as texts, itemCount and
 * selected. Control flows from the splash logo and the music prompt, through loadResources()
 * (which loads the menu images), to the main menu and its sub-screens. Confirming a role and a
 * level starts a loader that does one piece of work per frame, then hands update and render to
 * GameScene, or to PlayScreen for the tutorial. Saved progress and scores are read from and
 * written to PointStore records. The static sprites, the Vector lists and the helper methods at
 * the end are shared with the game classes.
 */
package app.game;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageLoader;
import unnamed.Input;
import unnamed.Screen;
import unnamed.Sprite;

/**
 * A single instance per MIDlet holds the non-static resources (images, hero, scenes, loader
 * counters). Most scene bookkeeping is static, so setState can be called without an instance.
 */
public final class GameMenu
{
	// 状态
	private static int state;

	// 帧环形计数
	public static int frameCount = 0;

	// 父容器
	private Main midlet = null;

	// 分数百分比
	private static int scorePercent;

	// 通用提示
	private static String message = null;

	// 音乐播放器
	public static MidiPlayer music = null;

	// 加载进度动画精灵
	private Sprite bgSprite = null;

	// 音乐文件名
	public static String musicPath = "/smallGame.mid";

	// 文本
	private static String[] texts = null;
	/**
	 * Fixed-position captions used by index throughout paint and setState. 0 to 2 are soft-key
	 * captions, 6 and 7 are the left/right captions of yes/no prompts, 9 fills the score screen
	 * when no score records exist, "S" to "D" (10 to 14) are the grades, 15 prefixes loadPercent,
	 * 17 to 21 and 24 label role and level rows, 22 is the flashing tag and 23 is drawn by
	 * drawProgress. Reordering this array changes every screen.
	 */
	private static String[] labels =
	{
		"\u9009\u62e9","\u9000\u51fa","\u8fd4\u56de","\u83dc\u5355","\u5f00",
		"\u5173","\u662f","\u5426","\u89d2\u8272\u9009\u62e9","\u65e0","S","A","B","C","D","\u8bf7\u7a0d\u7b49..","\u5f00\u59cb","\u6625\u6208\u7eaf\u91ce\u95e8","\u9690\u85cf\u89d2\u8272","\u7ae0\u9c7c\u5e1d","\u5173\u5361","\u6f47\u50bb\u54e5","New!","Loading...","\u6559\u5b66\u5173"
	};

	// 菜单
	private static String[] menuItems =
	{
		"\u5f00\u59cb\u6e38\u620f","\u6e38\u620f\u5e2e\u52a9","\u91cd\u7f6e\u6e38\u620f","\u66f4\u591a\u6e38\u620f","\u6e38\u620f\u8bbe\u7f6e","\u6e38\u620f\u79ef\u5206","\u5173\u4e8e\u6e38\u620f"
	};
	/**
	 * Parallel to menuItems: confirming main-menu row i enters optionScenes[i], so both arrays
	 * must keep the same order and length. Row 3 is handled in update before this lookup is
	 * reached. The constants are compile-time values, so referring to them before their
	 * declaration compiles.
	 */
	private static int[] optionScenes = new int[]
	{
		GameMenu.SCENE_ROLESELECT, GameMenu.SCENE_HELP, GameMenu.SCENE_RESET, GameMenu.SCENE_ABOUT2, GameMenu.SCENE_OPTION, GameMenu.SCENE_SCORE, GameMenu.SCENE_ABOUT
	};

	// 评价
	private static String[] scoreLabels =
	{
		"\u6700\u9ad8\u8bc4\u5206", "\u5b8c\u6210\u5ea6\uff1a", "\u4eba\u6c14\uff1a", "\u64cd\u4f5c\uff1a", "\u603b\u8bc4\uff1a"
	};
	/**
	 * Both values are cached from PointStore each time the score scene is entered. Inside setState
	 * they are read through same-named locals.
	 */
	private static int popValue;
	private static int operationValue;

	// 音效
	private static String[] soundLabels =
	{
		"\u58f0\u97f3\uff1a"
	};

	// 选项
	private static int selected = -1;

	// 选项个数
	private static int itemCount = 0;

	// 上次选中项
	private static int lastSelected = 0;

	// 游戏场景
	private GameScene gameScene = null;

	// 教学关场景
	private PlayScreen tutorialScene = null;

	// 游戏主角
	private Hero hero;

	/**
	 * Row index 0 to 2 of the last confirmed role. It picks which saved progress value sizes the
	 * level list, and it places the cursor when role select is re-entered.
	 */
	public static int selectedRole = 0;


	// 游戏当前关卡
	public static int currentLevel = 0;

	// 游戏总关卡
	public static int lastLevel = 8;

	// 循环加载状态
	private int loadSteps = 20;
	/**
	 * Step counter shared by both stepwise loaders and by drawProgress. It runs from 0 to
	 * loadSteps and is reset to 0 when a loader finishes and again in loadResources.
	 */
	private int loadProgress = 0;

	// 动物精灵
	public static Sprite animalSprite = null;

	// 游戏角色精灵
	public static Sprite actorSprite = null;

	// 道具精灵
	public static Sprite itemSprite = null;

	// 敌人精灵
	public static Sprite enemySprite = null;

	// 道具列表
	public static Vector itemList = null;

	// 特效列表
	public static Vector effectList = null;

	// 敌人列表
	public static Vector enemyList = null;

	// 障碍列表
	public static Vector barrierList = null;

	// 菜单背景图
	private Image menuBackground = null;

	// 标题文字图
	private Image titleImage = null;

	// 箭头图
	private Image arrowImage = null;

	// 背景2图
	private Image lastImage = null;

	// Loading精灵
	private static Sprite loadingSprite = null;

	//隐藏角色权限
	public static int hiddenRole = -1;

	// 封面引导状态标记
	private boolean introDone = false;

	// 音乐开关标记
	private boolean musicOn = false;

	// 背景滚动步长
	private int scrollOffset = 0;

	// 加载百分比
	private int loadPercent;

	// 场景枚举
	private static final int SCENE_SPLASH = -10;
	/**
	 * Scene ids are only compared in the switches of update, paint and setState, plus the
	 * optionScenes table. Each id must stay distinct; the negative splash value is never used as
	 * an index.
	 */
	private static final int SCENE_LANDING = 0;
	private static final int SCENE_LOAD_RESOURCES = 1;
	private static final int SCENE_PRINT_SOME_COMMERCIAL_STUFF = 2;
	private static final int SCENE_LOADING_SCENE = 3;
	private static final int SCENE_LOAD_MENU = 4;
	private static final int SCENE_MAIN_MENU = 5;
	private static final int SCENE_HELP = 6;
	private static final int SCENE_OPTION = 7;
	private static final int SCENE_ABOUT = 8;
	private static final int SCENE_ROLESELECT = 9;
	private static final int SCENE_GETROLE = 10;
	private static final int SCENE_LEVEL_SELECT = 11;
	private static final int SCENE_GAME_RUNNING = 12;
	private static final int SCENE_EXIT = 13;
	private static final int SCENE_SCORE = 14;
	private static final int SCENE_RESET = 15;
	private static final int SCENE_DISABLE = 16;
	private static final int SCENE_LOAD_NEW_GAME = 17;
	private static final int SCENE_LOAD_RESET = 18;
	/**
	 * Level list reached after SCENE_LOAD_RESET. Its update logic matches SCENE_GETROLE, except
	 * that the right soft key returns to the main menu instead of role select.
	 */
	private static final int SCENE_ROLESELECT2 = 19;

	/**
	 * Tutorial loader and the running tutorial, the PlayScreen counterparts of SCENE_LEVEL_SELECT
	 * and SCENE_GAME_RUNNING.
	 */
	private static final int SCENE_LOAD_GAME_SELECT = 20;
	private static final int SCENE_GAME_SELECT = 21;
	/**
	 * Closing screen shown after exit is confirmed. It expects lastImage to have been loaded by
	 * SCENE_EXIT.
	 */
	private static final int SCENE_ABOUT2 = 22;

	/**
	 * 构造方法
	 * 
	 * @param midlet
	 * 父容器
	 */
	public GameMenu(Main midlet)
	{
		this.midlet = midlet;

		// The field is assigned directly rather than through setState, so no keys are cleared
		// here; the splash case of setState has no setup anyway.
		state = SCENE_SPLASH;

		this.hero = new Hero();

		// Seeds each missing record, detected by a record count of zero or less, with a default so
		// later reads in setState find a value. Records that already exist are left untouched.
		PointStore ps = new PointStore();

        int recordCount = ps.getRecordCount("POINTS");
        int recordCount2 = ps.getRecordCount("POINTS2");
        int recordCount3 = ps.getRecordCount("POINTS3");
        int recordCount4 = ps.getRecordCount("hideRole");
        
		if (recordCount <= 0)
		{
			ps.setPoints(0);
		}
		if (recordCount2 <= 0)
		{
			ps.setPoints2(0);
		}
		if (recordCount3 <= 0)
		{
			ps.setPoints3(0);
		}
		
		// hiddenRole gates role rows in role select: row 1 needs at least 1 and row 2 at least 2.
		// The value -1 also sends role 0 straight into the tutorial.
		if (recordCount4 <= 0)
		{
			ps.setHideRole(-1);
			hiddenRole = -1;
			currentLevel = -1;
		} 
		else
		{
			hiddenRole = ps.getHideRole();
		}

	}

	/**
	 * 更新
	 */
	public final void update()
	{

		// Each case handles one frame of its scene. Input is polled through static Input flags,
		// and most handled keys are consumed with Input.clearKeys() so the same press is not seen
		// again on the next frame.
		switch (state)
		{
		// Builds the logo sprite and leaves it at once, so the splash lasts a single frame and the
		// next update already runs the landing scene.
		case SCENE_SPLASH:
			// 开机动画,加载Logo精灵
			loadingSprite = null;
			loadingSprite = new Sprite(
					"/LOGO.sprite",
					"/LOGO.png");
			loadingSprite.setAnimation(1);
			setState(SCENE_LANDING);
			break;
		case SCENE_LANDING:
			// 开机动画，用户选择
			if (frameCount == 15)
			{
				// frameCount is only reset every 255 frames, so the yes/no prompt appears 15
				// frames after start-up. Until then both soft keys are ignored.
				introDone = true;
			}
			if (introDone)
			{
				// Both answers stop the logo animation and move on to the logo playback. They
				// differ only in musicOn, which SCENE_LOAD_RESOURCES reads once the animation
				// ends.
				if (Input.leftSoftKey)
				{
					Input.clearKeys();
					musicOn = true;
					loadingSprite.setAnimation(0);
					setState(SCENE_LOAD_RESOURCES);
					message = null;
					System.gc();
				}
				else if (Input.rightSoftKey)
				{
					Input.clearKeys();
					loadingSprite.setAnimation(0);
					musicOn = false;
					music = null;
					setState(SCENE_LOAD_RESOURCES);
					message = null;
					System.gc();
				}

			}
			break;
		// Plays logo animation 0 one frame per update until isAnimationEnd() is true. Only then is
		// music started, and the logo sprite is dropped before the menu is loaded.
		case SCENE_LOAD_RESOURCES:
			// SplashScreen 等待加载
			loadingSprite.nextFrame();
			if (loadingSprite.isAnimationEnd())
			{
				if (this.musicOn)
				{
					music = new MidiPlayer();
					music.play(musicPath);
				}
				loadingSprite = null;
				System.gc();
				setState(SCENE_LOAD_MENU);
			}
			break;
		// These two scenes chain: the first passes straight on, and the second waits for the left
		// soft key before loading the menu.
		case SCENE_PRINT_SOME_COMMERCIAL_STUFF:
			// 商业开场等待
			setState(SCENE_LOADING_SCENE);
			break;
		case SCENE_LOADING_SCENE:
			// 需要等待用户输入
			if (Input.leftSoftKey)
			{
				setState(SCENE_LOAD_MENU);
			}
			break;
		// loadResources blocks inside this single update. It repaints the loading text itself
		// through refresh() and ends by calling setState(SCENE_MAIN_MENU).
		case SCENE_LOAD_MENU:
			// 加载菜单资源
			loadResources(SCENE_MAIN_MENU);
			break;
		case SCENE_MAIN_MENU:
			// /主菜单

			if (Input.upKey || Input.num2Key)
			{
				// Up and down clamp the cursor to 0..itemCount-1 without wrapping. For example,
				// with 7 items, down on row 6 stays on row 6.
				Input.clearKeys();
				selected--;
				if (selected < 0)
				{
					selected = 0;
				}
			}
			else if (Input.downKey || Input.num8Key)
			{
				Input.clearKeys();
				selected++;
				if (selected > itemCount - 1)
				{
					selected = itemCount - 1;
				}
			}
			else if (Input.leftSoftKey || Input.fireKey || Input.num5Key)
			{
				Input.clearKeys();
				// Saved so that entering SCENE_MAIN_MENU again, whose setState restores selected
				// from lastSelected, puts the cursor back on this row.
				lastSelected = selected;
				// Row 3 hands a fixed URL to the platform and then ends the MIDlet. The finally
				// block runs notifyDestroyed whether or not the request throws, and the return
				// skips the frameCount step at the end of update.
				if (selected == 3)
				{
					try
					{
						midlet.platformRequest("http://d.cn");
					}
					catch (ConnectionNotFoundException e)
					{
						e.printStackTrace();
					}
					finally
					{
						midlet.notifyDestroyed();
					}
					return;
				}
				else
				{
					// Every other row maps through the optionScenes table.
					setState(optionScenes[selected]);
				}
			}
			else if (Input.rightSoftKey)
			{
				Input.clearKeys();
				lastSelected = selected;
				// Exit asks for confirmation first; setState(SCENE_EXIT) fills in the prompt text.
				setState(SCENE_EXIT);
			}
			break;
		// Up and down page through the four help pages that setState(SCENE_HELP) prepared as
		// title/body pairs. No keys are cleared before setState here because setState clears them
		// itself.
		case SCENE_HELP:
			// 主菜单：帮助
			if (Input.upKey || Input.num2Key)
			{
				Input.clearKeys();
				selected--;
				if (selected < 0)
				{
					selected = 0;
				}
			}
			else if (Input.downKey || Input.num8Key)
			{
				Input.clearKeys();
				selected++;
				if (selected > itemCount - 1)
				{
					selected = itemCount - 1;
				}
			}
			else if (Input.rightSoftKey)
			{
				setState(SCENE_MAIN_MENU);
			}
			break;
		// The right soft key does not stop this case. After setState(SCENE_MAIN_MENU), selected is
		// -1, so the toggle branch below is skipped in that same frame.
		case SCENE_OPTION:
			// 主菜单：选项
			if (Input.rightSoftKey)
			{
				setState(SCENE_MAIN_MENU);
			}
			if (selected == 0)
			{
				if (Input.upKey || Input.downKey || Input.num8Key || Input.num2Key || Input.leftKey
						|| Input.num4Key || Input.rightKey || Input.num6Key
						|| Input.fireKey || Input.num5Key || Input.leftSoftKey)
				{
					Input.clearKeys();
					// The music object doubles as the on/off flag: paint shows the on caption
					// while it is non-null. Toggling either starts a new player or stops it and
					// drops the reference.
					if (music == null)
					{
						music = new MidiPlayer();
						music.play(musicPath);
					}
					else
					{
						MidiPlayer.stop();
						music = null;
						System.gc();
					}
				}
			}
			else
			{
				if (Input.leftSoftKey || Input.fireKey)
				{

				}
			}

			break;
		case SCENE_ABOUT:
			// 主菜单：关于游戏
			if (Input.rightSoftKey)
			{
				setState(SCENE_MAIN_MENU);
			}
			break;
		// Rows 0 to 2 are roles, itemCount being 3 here. Confirming a row that hiddenRole has not
		// unlocked shows SCENE_DISABLE instead.
		case SCENE_ROLESELECT:
			// 主菜单：角色选择
			if (Input.upKey || Input.num2Key)
			{
				Input.clearKeys();
				selected--;
				if (selected < 0)
				{
					selected = 0;
				}
			}
			else if (Input.downKey || Input.num8Key)
			{
				Input.clearKeys();
				selected++;
				if (selected > itemCount - 1)
				{
					selected = itemCount - 1;
				}
			}
			else if (Input.leftSoftKey || Input.fireKey || Input.num5Key)
			{
				Input.clearKeys();
				loadingSprite = null;
				// The role sprite is dropped on every confirm. Returning to role select rebuilds
				// it, because setState(SCENE_ROLESELECT) loads it again.
				if (selected == itemCount - 1)
				{
					// Row 2, the last row, requires hiddenRole of 2 or more. hero.setRoleType
					// stores the choice that the level list and the loaders read later.
					if (hiddenRole >= 2)
					{
						selectedRole = selected;
						hero.setRoleType(selectedRole);
						System.out.println("\u9009\u4e86\u89d2\u8272" + (selectedRole + 1));
						setState(SCENE_GETROLE);
					}
					else
					{
						setState(SCENE_DISABLE);
					}
				}
				else if (selected == 0)
				{
					// Role 0 is always available and needs no unlock check.
					selectedRole = selected;
					hero.setRoleType(selectedRole);
					System.out.println("\u9009\u4e86\u89d2\u8272" + (selectedRole + 1));
					// With no hidden-role progress at all (-1), choosing role 0 goes straight into
					// the tutorial level (currentLevel -1) instead of the level list.
					if(hiddenRole == -1)
					{
						currentLevel = -1;
						bgSprite = null;
						System.gc();
						bgSprite = SpriteFactory.createLoadSprite();
						setState(SCENE_LOAD_GAME_SELECT);
					}
					else
					{
						setState(SCENE_GETROLE);
					}
				}
				else if(selected == 1)
				{
					// Row 1 requires hiddenRole of 1 or more.
					if (hiddenRole >= 1)
					{
						selectedRole = selected;
						hero.setRoleType(selectedRole);
						System.out.println("\u9009\u4e86\u89d2\u8272" + (selectedRole + 1));
						setState(SCENE_GETROLE);
					}
					else
					{
						setState(SCENE_DISABLE);
					}	
				}
			}
			else if (Input.rightSoftKey)
			{
				Input.clearKeys();
				loadingSprite = null;
				setState(SCENE_MAIN_MENU);
			}
			break;
		// Level list for the chosen role. Its row count and starting row come from saved progress
		// in setState.
		case SCENE_GETROLE:
			// 角色选择：获取角色
			if (Input.upKey || Input.num2Key)
			{
				Input.clearKeys();
				selected--;
				if (selected < 0)
				{
					selected = 0;
				}
			}
			else if (Input.downKey || Input.num8Key)
			{
				Input.clearKeys();
				selected++;
				if (selected > itemCount - 1)
				{
					selected = itemCount - 1;
				}
			}
			else if (Input.leftSoftKey || Input.fireKey || Input.num5Key)
			{
				// Roles 1 and 2 map row r to currentLevel r. Role 0 shifts by one because its row
				// 0 is the tutorial. For example, role 0 row 2 is drawn as level 2 and loads
				// currentLevel 1, while role 1 row 2 is drawn as 3 and loads currentLevel 2.
				if(this.hero.getRoleType() != 0)
				{
					currentLevel = selected ;
					bgSprite = null;
					System.gc();
					bgSprite = SpriteFactory.createLoadSprite();
					System.out.println("currentLevel:" + currentLevel);
					setState(SCENE_LEVEL_SELECT);
				}
				else
				{
					// Row 0 of role 0 is the tutorial entry, so currentLevel becomes -1 and the
					// tutorial loader runs instead of the level loader.
					if(selected == 0)
					{
						currentLevel = selected - 1;
						bgSprite = null;
						System.gc();
						bgSprite = SpriteFactory.createLoadSprite();
						setState(SCENE_LOAD_GAME_SELECT);
					}
					else
					{
						currentLevel = selected - 1;
						bgSprite = null;
						System.gc();
						bgSprite = SpriteFactory.createLoadSprite();
						System.out.println("currentLevel:" + currentLevel);
						setState(SCENE_LEVEL_SELECT);
					}
				}
			}
			else if (Input.rightSoftKey)
			{
				// Going back rebuilds the role sprite through setState(SCENE_ROLESELECT).
				setState(SCENE_ROLESELECT);
			}
			break;
		// Builds the level across frames: one loadProgress step per update, so paint can redraw
		// the progress bar between heavy steps. Work happens only on steps 2, 3, 5, 7, 8, 9, 10,
		// 12, 14, 16, 17 and 18; the other steps only advance the bar. With loadSteps 20, the 21st
		// update resets the counter and starts the game.
		case SCENE_LEVEL_SELECT:
			// 分步加载关卡
			if (this.loadProgress < this.loadSteps)
			{
				this.loadProgress++;
				if (this.loadProgress == 2)
				{
					// Menu images are released before the scene is built, because the game screens
					// do not draw them.
					this.menuBackground = null;
					this.arrowImage = null;
					this.gameScene = null;
					this.titleImage = null;
					this.lastImage = null;
					System.gc();
					this.gameScene = new GameScene();
				}
				else if (this.loadProgress == 3)
				{
					// The map must exist before steps 5 and 7, which build both frame layers from
					// it, and before step 12 hands it to the stage.
					this.gameScene.mapView = null;
					System.gc();
					this.gameScene.mapView = new MapView(TileMap.create(currentLevel));
				}
				else if (this.loadProgress == 5)
				{
					this.gameScene.backdrop = null;
					System.gc();
					this.gameScene.backdrop = new FrameLayer(
							this.gameScene.mapView, (byte) 0);
				}
				else if (this.loadProgress == 7)
				{
					this.gameScene.foreground = null;
					System.gc();
					this.gameScene.foreground = new FrameLayer(
							this.gameScene.mapView, (byte) 10);
				}
				else if (this.loadProgress == 8)
				{
					this.gameScene.intro = null;
					System.gc();
					this.gameScene.intro = new ChatScene(this.hero.getRoleType(), currentLevel);
				}
				else if (this.loadProgress == 9)
				{
					// Hero sprites are loaded on step 9, before step 10 attaches the hero to the
					// scene and step 12 attaches it to the stage. The same Hero object is reused
					// for every game.
					this.hero.loadSprites();
				}
				else if (this.loadProgress == 10)
				{
					this.gameScene.hero = this.hero;
					this.gameScene.hero.mapManager = this.gameScene.mapView;
				}
				else if (this.loadProgress == 12)
				{
					// Needs the hero and the map from the earlier steps.
					gameScene.stage.loadSprites();
					this.gameScene.stage.hero = this.hero;
					this.gameScene.stage.setMap(this.gameScene.mapView);
				}
				else if (this.loadProgress == 14)
				{
					// Each shared static list is replaced with a fresh Vector just before the load
					// call on the same step, so nothing from a previous game is carried over.
					itemList = null;
					itemList = new Vector(5, 1);
					this.gameScene.loadItems(currentLevel);
					effectList = null;
					effectList = new Vector(5, 1);
					this.gameScene.loadEffects(currentLevel);
				}
				else if (this.loadProgress == 16)
				{
					this.gameScene.loadTools();
				}
				else if (this.loadProgress == 17)
				{
					enemyList = null;
					enemyList = new Vector(110, 1);
					this.gameScene.loadMonsters();
				}
				else if (this.loadProgress == 18)
				{
					barrierList = null;
					barrierList = new Vector(22, 1);
					this.gameScene.loadBarriers();
				}
			}
			else
			{
				// Resetting here lets the next loader start from step 0 again.
				this.loadProgress = 0;
				setState(SCENE_GAME_RUNNING);
				bgSprite = null;
			}
			break;
		// While a level runs, all per-frame logic is delegated to GameScene; no case of this
		// switch leaves this state.
		case SCENE_GAME_RUNNING:
			// 游戏运行
			gameScene.update();
			break;
		// Confirming exit loads the closing image that SCENE_ABOUT2 draws; the right soft key
		// cancels.
		case SCENE_EXIT:
			// 主菜单：退出
			if (Input.leftSoftKey)
			{
				lastImage = null;
				lastImage = ImageLoader.load("/last.png");
				setState(SCENE_ABOUT2);
			}
			else if (Input.rightSoftKey)
			{
				setState(SCENE_MAIN_MENU);
			}
			break;
		case SCENE_SCORE:
			// 主菜单：选项：游戏积分
			if (Input.rightSoftKey)
			{
				setState(SCENE_MAIN_MENU);
			}
			break;
		case SCENE_RESET:
			// 重置游戏积分
			if (Input.leftSoftKey)
			{
				// Reset writes back the same defaults the constructor creates for missing records,
				// clears hiddenRole and currentLevel, and deletes the two score stores only when they
				// hold records.
				PointStore ps = new PointStore();

				ps.setPoints(0);
				ps.setPoints2(0);
				ps.setPoints3(0);
				ps.setHideRole(-1);
				hiddenRole = -1;
				currentLevel = -1;
				// Counts are checked first, so deleteStore is only called for stores that
				// currently hold records.
				int recordCount = ps.getRecordCount("operationValue");
				if (recordCount > 0)
				{
					PointStore.deleteStore("operationValue");
				}
				int recordCount2 = ps.getRecordCount("popValue");
				if (recordCount2 > 0)
				{
					PointStore.deleteStore("popValue");
				}

				setState(SCENE_MAIN_MENU);
			}
			else if (Input.rightSoftKey)
			{
				setState(SCENE_MAIN_MENU);
			}
			break;
		// Shown when a locked role is confirmed; it only waits for the right soft key.
		case SCENE_DISABLE:
			if (Input.rightSoftKey)
			{
				setState(SCENE_ROLESELECT);
			}
			break;
		// Both loaders reuse loadResources, which releases game data, reloads the menu images and
		// finally enters the named scene.
		case SCENE_LOAD_NEW_GAME:
			// 加载角色选择资源
			loadResources(SCENE_ROLESELECT);
			break;
		case SCENE_LOAD_RESET:
			// 加载关卡选择资源
			loadResources(SCENE_ROLESELECT2);
			break;
			
		// Same selection and confirm rules as SCENE_GETROLE, including the one-row shift for role
		// 0.
		case SCENE_ROLESELECT2:
			// 新游戏
			if (Input.upKey || Input.num2Key)
			{
				Input.clearKeys();
				selected--;
				if (selected < 0)
				{
					selected = 0;
				}
			}
			else if (Input.downKey || Input.num8Key)
			{
				Input.clearKeys();
				selected++;
				if (selected > itemCount - 1)
				{
					selected = itemCount - 1;
				}
			}
			else if (Input.leftSoftKey || Input.fireKey || Input.num5Key)
			{
				if(this.hero.getRoleType() != 0)
				{
					currentLevel = selected ;
					bgSprite = null;
					System.gc();
					bgSprite = SpriteFactory.createLoadSprite();
					System.out.println("currentLevel:" + currentLevel);
					setState(SCENE_LEVEL_SELECT);
				}
				else
				{
					if(selected == 0)
					{
						currentLevel = selected - 1;
						bgSprite = null;
						System.gc();
						bgSprite = SpriteFactory.createLoadSprite();
						setState(SCENE_LOAD_GAME_SELECT);
					}
					else
					{
						currentLevel = selected - 1;
						bgSprite = null;
						System.gc();
						bgSprite = SpriteFactory.createLoadSprite();
						System.out.println("currentLevel:" + currentLevel);
						setState(SCENE_LEVEL_SELECT);
					}
				}
			}
			else if (Input.rightSoftKey)
			{
				// Returns to the main menu, not to role select.
				setState(SCENE_MAIN_MENU);
			}
			break;
		// Same step schedule as the level loader, but it builds a PlayScreen on map -1. It has no
		// chat step 8 and no step 14, and it adds the hero through setPlayer. It ends in
		// SCENE_GAME_SELECT.
		case SCENE_LOAD_GAME_SELECT:
			// 分步加载教学关
			if (this.loadProgress < this.loadSteps)
			{
				this.loadProgress++;
				if (this.loadProgress == 2)
				{
					this.menuBackground = null;
					this.arrowImage = null;
					this.gameScene = null;
					this.titleImage = null;
					this.tutorialScene = null;
					System.gc();
					// lastImage is not released here, unlike in the level loader.
					this.tutorialScene = new PlayScreen();
				}
				else if (this.loadProgress == 3)
				{
					this.tutorialScene.mapView = null;
					System.gc();
					this.tutorialScene.mapView = new MapView(TileMap.create(-1));
				}
				else if (this.loadProgress == 5)
				{
					this.tutorialScene.backdrop = null;
					System.gc();
					this.tutorialScene.backdrop = new FrameLayer(
							this.tutorialScene.mapView, (byte) 0);
				}
				else if (this.loadProgress == 7)
				{
					this.tutorialScene.foreground = null;
					System.gc();
					this.tutorialScene.foreground = new FrameLayer(
							this.tutorialScene.mapView, (byte) 10);
				}
				else if (this.loadProgress == 9)
				{
					this.hero.loadSprites();
				}
				else if (this.loadProgress == 10)
				{
					// Binds the shared hero to the tutorial screen in a single call.
					this.tutorialScene.setPlayer(hero);
				}
				else if (this.loadProgress == 12)
				{
					this.tutorialScene.stage.loadSprites();
					this.tutorialScene.stage.hero = this.hero;
					this.tutorialScene.stage.setMap(this.tutorialScene.mapView);
				}
				else if (this.loadProgress == 16)
				{
					this.tutorialScene.loadItems();
				}
				else if (this.loadProgress == 17)
				{
					enemyList = null;
					enemyList = new Vector(110, 1);
					this.tutorialScene.loadMonsters();
				}
				else if (this.loadProgress == 18)
				{
					barrierList = null;
					barrierList = new Vector(22, 1);
					this.tutorialScene.loadNpcs();
				}
			}
			else
			{
				this.loadProgress = 0;
				setState(SCENE_GAME_SELECT);
				bgSprite = null;
			}
			break;
		// The tutorial owns all per-frame logic while it runs.
		case SCENE_GAME_SELECT:
			// 教学关运行
			tutorialScene.update();
			break;
		// The left soft key hands a fixed URL to the platform and then ends the MIDlet whether or
		// not the request fails; the right soft key ends it directly.
		case SCENE_ABOUT2:
			// 主菜单：更多游戏
			if (Input.leftSoftKey)
			{
				try
				{
					midlet.platformRequest("http://d.cn");
				}
				catch (ConnectionNotFoundException e)
				{
					e.printStackTrace();
				}
				finally
				{
					midlet.notifyDestroyed();
				}
			}
			else if (Input.rightSoftKey)
			{
				midlet.notifyDestroyed();
			}
			break;
		default:
			break;
		}
		// frameCount climbs on every update and is reset once its low eight bits are all ones. For
		// example, 254 becomes 255, which triggers a garbage collection and a reset to 0, so the
		// stored value stays in 0..254. paint uses its parity for flashing text.
		if ((++frameCount & 255) == 255)
		{
			System.gc();
			frameCount = 0;
		}
	}

	/**
	 * 绘制
	 * 
	 * @param g
	 * Graphics
	 */
	public final void paint(Graphics g)
	{
		// 黑色背景
		g.setColor(0, 0, 0);
		// Coordinates in this class assume a 240 by 320 screen. The whole area is cleared to black
		// before each scene draws.
		g.fillRect(0, 0, 240, 320);

		switch (state)
		{
		case SCENE_SPLASH:
			break;
		// loadingSprite still holds the logo here. The prompt text comes from
		// setState(SCENE_LANDING), and the captions sit above the left and right soft keys.
		case SCENE_LANDING:			
			loadingSprite.paint(g);
			if (introDone)
			{
				g.setColor(0xffffff);
				g.drawString(message, Screen.centerX, 270,
						Graphics.HCENTER | Graphics.TOP);
				g.setColor(0xffffff);
				g.drawString(labels[6], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString(labels[7], 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
			}
			break;
		case SCENE_LOAD_RESOURCES:
			g.setColor(0xffffff);
			loadingSprite.paint(g);
			break;
		case SCENE_LOADING_SCENE:
			g.setColor(255, 255, 255);
			g.drawString(labels[3], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
			break;
		// Only visible while loadResources forces repaints through refresh().
		case SCENE_LOAD_MENU:
			drawLoading(g);
			break;
		// Shows a three-row window: the previous row at y 145, the selected row at y 170 in
		// highlight colours, and the next row at y 195. The arrow image is drawn with transform 3,
		// the MIDP 180-degree rotation, above the window, and unrotated below it, and only when a
		// neighbouring row exists. Row 3 is always filled red.
		case SCENE_MAIN_MENU:
			drawBackground(g);
			g.setColor(255, 123, 74);
			g.fillRoundRect(58, 115, 125, 126, 10, 10);
			g.setColor(255, 210, 169);
			g.fillRoundRect(63, 120, 115,
					116, 10, 10);
			if (selected - 1 >= 0)
			{
				if (selected - 1 == 3)
				{
					drawOutlinedText(g, menuItems[selected - 1], Screen.centerX,
							145, Graphics.HCENTER | Graphics.TOP, 0, 0, 0,
							255, 0, 0);
				}
				else
				{
					drawOutlinedText(g, menuItems[selected - 1], Screen.centerX,
							145, Graphics.HCENTER | Graphics.TOP, 0, 0, 0,
							255, 255, 255);
				}
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
						arrowImage.getHeight(), 3,
						Screen.centerX, 110, Graphics.HCENTER | Graphics.TOP);
			}
			if (selected == 3)
			{
				drawOutlinedText(g, menuItems[selected], Screen.centerX, 170,
						Graphics.HCENTER | Graphics.TOP, 255, 255, 255,
						255, 0, 0);
			}
			else
			{
				drawOutlinedText(g, menuItems[selected], Screen.centerX, 170,
						Graphics.HCENTER | Graphics.TOP, 229, 66, 44, 255,
						255, 255);
			}
			if (selected + 1 < itemCount)
			{
				if (selected + 1 == 3)
				{
					drawOutlinedText(g, menuItems[selected + 1], Screen.centerX,
							195, Graphics.HCENTER | Graphics.TOP, 0, 0, 0,
							255, 0, 0);
				}
				else
				{
					drawOutlinedText(g, menuItems[selected + 1], Screen.centerX,
							195, Graphics.HCENTER | Graphics.TOP, 0, 0, 0,
							255, 255, 255);
				}
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
						arrowImage.getHeight(), 0, Screen.centerX,
						236, Graphics.HCENTER | Graphics.TOP);
			}
			// drawOutlinedText takes the outline RGB first and the fill RGB second.
			drawOutlinedText(g, labels[0], 0, 320, Graphics.BOTTOM | Graphics.LEFT, 255, 123,
					74, 255, 255, 255);
			drawOutlinedText(g, labels[1], 240, 320, Graphics.BOTTOM | Graphics.RIGHT,
					255, 123, 74, 255, 255, 255);
			break;
		// Draws help page selected (0 to 3) as title texts[2p] and body texts[2p+1]. Page 0 shows
		// only the down arrow, page 3 only the up arrow, and pages 1 and 2 show both.
		case SCENE_HELP:
			drawBackground(g);
			g.setColor(255, 123, 74);
			g.fillRoundRect(0, 10, 240, 290, 10, 10);
			g.setColor(255, 210, 169);
			g.fillRoundRect(5, 15, 230, 280, 10, 10);
			g.setColor(0xffffff);
			int x = 5 + Screen.charWidth;
			int y = 54;
			String item = null;
			String item2 = null;
			// Wraps by character count, not pixel width. For example, charWidth 12 gives 240/12 -
			// 240/72 = 20 - 3 = 17 characters per line, since each division truncates.
			int charsPer = 240 / Screen.charWidth - 240 / (6 * Screen.charWidth);
			int scrollItemsDown = 0;
			// Shifts the body up when four line heights exceed 106. For example, lineHeight 30
			// gives 90 > 76, so the text moves up by 14 pixels.
			if (3 * Screen.lineHeight > 106 - Screen.lineHeight)
			{
				scrollItemsDown = 3
						* Screen.lineHeight - (106 - Screen.lineHeight);
			}
			switch (selected)
			{
			case 0:
				item = texts[0];
				item2 = texts[1];
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
						arrowImage.getHeight(), 0,
						Screen.centerX, 295, Graphics.HCENTER
								| Graphics.TOP);
				break;
			case 1:
				item = texts[2];
				item2 = texts[3];
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
						arrowImage.getHeight(), 3,
						Screen.centerX, 5, Graphics.HCENTER | Graphics.TOP);
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
						arrowImage.getHeight(), 0,
						Screen.centerX, 295, Graphics.HCENTER
								| Graphics.TOP);
				break;
			case 2:
				item = texts[4];
				item2 = texts[5];
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
						arrowImage.getHeight(), 3,
						Screen.centerX, 5, Graphics.HCENTER | Graphics.TOP);
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
						arrowImage.getHeight(), 0,
						Screen.centerX, 295, Graphics.HCENTER
								| Graphics.TOP);
				break;
			case 3:
				item = texts[6];
				item2 = texts[7];
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
						arrowImage.getHeight(), 3,
						Screen.centerX, 5, Graphics.HCENTER | Graphics.TOP);
				break;
			default:
				break;
			}
			drawOutlinedText(g, item, Screen.centerX, 30, Graphics.HCENTER | Graphics.TOP, 229,
				66, 44, 255, 255, 255);
			int lineCount = 0;
			// Draws each full chunk of charsPer characters on its own line. The remainder,
			// possibly empty, goes on the final line below.
			while (item2.length() > charsPer)
			{
				drawOutlinedText(g, item2.substring(0, charsPer), x, y + (lineCount + 1) * Screen.lineHeight - scrollItemsDown, 0, 229, 66, 44, 255, 255, 255);
				item2 = item2.substring(charsPer);
				lineCount++;
			}
			drawOutlinedText(g, item2, x, y + (lineCount + 1) * Screen.lineHeight - scrollItemsDown, 0, 229, 66, 44, 255, 255, 255);
			drawOutlinedText(g, labels[2], 240, 320, Graphics.BOTTOM | Graphics.RIGHT,
					255, 123, 74, 255, 255, 255);
			break;
		// Shows the on caption labels[4] while music is non-null, otherwise labels[5], after the
		// first soundLabels entry.
		case SCENE_OPTION:
			String item3 = null;
			if (music != null)
			{
				item3 = labels[4];
			}
			else
			{
				item3 = labels[5];
			}
			drawBackground(g);
			g.setColor(255, 123, 74);
			g.fillRoundRect(48, 115, 145, 126, 10, 10);
			g.setColor(255, 210, 169);
			g.fillRoundRect(53, 120, 135, 116, 10, 10);
			drawOutlinedText(g, soundLabels[selected] + item3, Screen.centerX,
					160, Graphics.HCENTER | Graphics.TOP, 229, 66, 44,
					255, 255, 255);
			g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
					arrowImage.getHeight(), 3, Screen.centerX,
					110, Graphics.HCENTER | Graphics.TOP);
			g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
					arrowImage.getHeight(), 0, Screen.centerX,
					236, Graphics.HCENTER | Graphics.TOP);
			drawOutlinedText(g, labels[0], 0, 320, Graphics.BOTTOM | Graphics.LEFT, 255, 123,
					74, 255, 255, 255);
			drawOutlinedText(g, labels[2], 240, 320,
					Graphics.BOTTOM | Graphics.RIGHT, 255, 123, 74, 255, 255, 255);
			break;
		// The seven strings come from setState(SCENE_ABOUT) and are placed at fixed offsets around
		// centerY.
		case SCENE_ABOUT:
			drawBackground(g);
			g.setColor(255, 123, 74);
			g.fillRoundRect(0, 0, 240, 300, 10, 10);
			g.setColor(255, 210, 169);
			g.fillRoundRect(5, 5, 230, 290, 10, 10);
			drawOutlinedText(g, texts[0], 10, Screen.centerY - 90, 0, 229, 66, 44, 255, 255, 255);
			drawOutlinedText(g, texts[1], 10, Screen.centerY - 60, 0, 229, 66, 44, 255, 255, 255);
			drawOutlinedText(g, texts[2], 10, Screen.centerY - 40, 0, 229, 66, 44, 255, 255, 255);
			drawOutlinedText(g, texts[3], 10, Screen.centerY - 10, 0, 229, 66, 44, 255, 255, 255);
			drawOutlinedText(g, texts[4], 10, Screen.centerY + 10, 0, 229, 66, 44, 255, 255, 255);
			drawOutlinedText(g, texts[5], 10, Screen.centerY + 40, 0, 229, 66, 44, 255, 255, 255);
			drawOutlinedText(g, texts[6], 10, Screen.centerY + 60, 0, 229, 66, 44, 255, 255, 255);
			drawOutlinedText(g, labels[2], 240, 320, Graphics.BOTTOM | Graphics.RIGHT, 255, 123, 74, 255, 255, 255);
			break;
		// loadingSprite holds the role sprite loaded in setState. Its animation is picked per row
		// and per unlock state: row 0 uses 0, row 1 uses 3 when unlocked and 1 when locked, and
		// row 2 uses 4 when unlocked and 2 when locked.
		case SCENE_ROLESELECT:
		{
			drawBackground(g);
			g.setColor(255, 123, 74);
			g.fillRoundRect(48, 115, 145, 126, 10, 10);
			g.setColor(255, 210, 169);
			g.fillRoundRect(53, 120, 135, 116, 10, 10);
			g.setColor(0xffffff);
			// Locked rows show labels[18] followed by the row number instead of the role name.
			if (selected == itemCount - 1)
			{
				if(hiddenRole >= 2)
				{
					drawOutlinedText(g, labels[19], Screen.centerX, 135, Graphics.HCENTER
							| Graphics.TOP, 229, 66, 44, 255, 255, 255);
					loadingSprite.setAnimation(4);
					loadingSprite.paint(g, Screen.centerX, 160);
				}
				else
				{
					drawOutlinedText(g,
							labels[18] + selected, Screen.centerX, 135,
							Graphics.HCENTER | Graphics.TOP, 229, 66, 44,
							255, 255, 255);
					loadingSprite.setAnimation(2);
					loadingSprite.paint(g, Screen.centerX, 160);
				}
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
						arrowImage.getHeight(), 3,
						Screen.centerX, 110, Graphics.HCENTER
								| Graphics.TOP);
			}
			else if (selected == 0)
			{
				drawOutlinedText(g, labels[17], Screen.centerX, 135,
						Graphics.HCENTER | Graphics.TOP, 229, 66, 44, 255,
						255, 255);
				loadingSprite.setAnimation(0);
				loadingSprite.paint(g, Screen.centerX, 160);
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
						arrowImage.getHeight(), 0,
						Screen.centerX, 236, Graphics.HCENTER
								| Graphics.TOP);
			}
			else if(selected == 1)
			{
				if (hiddenRole >= 1)
				{
					drawOutlinedText(g, labels[21], Screen.centerX, 135,
							Graphics.HCENTER | Graphics.TOP, 229, 66, 44, 255,
							255, 255);
					loadingSprite.setAnimation(3);
					loadingSprite.paint(g, Screen.centerX, 160);
				}
				else
				{
					drawOutlinedText(g,
							labels[18] + selected, Screen.centerX, 135,
							Graphics.HCENTER | Graphics.TOP, 229, 66, 44,
							255, 255, 255);
					loadingSprite.setAnimation(1);
					loadingSprite.paint(g, Screen.centerX, 160);
				}
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
						arrowImage.getHeight(), 3,
						Screen.centerX, 110, Graphics.HCENTER
								| Graphics.TOP);
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
						arrowImage.getHeight(), 0,
						Screen.centerX, 236, Graphics.HCENTER
								| Graphics.TOP);
			}

			drawOutlinedText(g, labels[0], 0, 320, Graphics.BOTTOM | Graphics.LEFT, 255, 123,
					74, 255, 255, 255);
			drawOutlinedText(g, labels[2], 240, 320,
					Graphics.BOTTOM | Graphics.RIGHT, 255, 123, 74, 255, 255, 255);
			break;
		}
		// Both level-list scenes draw the same three-row window. Roles 1 and 2 label row r as
		// labels[20] + (r + 1); role 0 labels row 0 with labels[24] and row r as labels[20] + r.
		case SCENE_GETROLE:
		case SCENE_ROLESELECT2:
			drawBackground(g);
			g.setColor(255, 123, 74);
			g.fillRoundRect(58, 115, 125, 126, 10, 10);
			g.setColor(255, 210, 169);
			g.fillRoundRect(63, 120, 115,
					116, 10, 10);
			if (this.hero.getRoleType() != 0)
			{
				if (selected - 1 >= 0)
				{
					// (selected - 1 + 1) is the display number of the previous row under the r + 1
					// numbering.
					drawOutlinedText(g, labels[20] + (selected - 1 + 1),
							Screen.centerX, 135, Graphics.HCENTER
									| Graphics.TOP, 0, 0, 0, 255,
							255, 255);
					g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
							arrowImage.getHeight(), 3,
							Screen.centerX, 110, Graphics.HCENTER
									| Graphics.TOP);
				}
				drawOutlinedText(g, labels[20] + (selected + 1),
						Screen.centerX, 160, Graphics.HCENTER
								| Graphics.TOP, 229, 66, 44, 255, 255,
						255);
				// The last row carries the labels[22] tag while the role's unlock value has not
				// passed its threshold: hiddenRole below 1 for role 0, below 2 for role 1 and
				// below 3 for role 2.
				if (selected == itemCount - 1)
				{
					if (this.hero.getRoleType() == 0 && hiddenRole < 1)
					{
						// Alternating the y position by one pixel on even and odd frames makes the
						// tag jitter.
						if (frameCount % 2 == 0)
						{
							drawOutlinedText(g, labels[22],
									170, 160, Graphics.HCENTER
											| Graphics.TOP, 0, 0, 0,
									237, 184, 56);
						}
						else
						{
							drawOutlinedText(g, labels[22],
									170, 161, Graphics.HCENTER
											| Graphics.TOP, 0, 0, 0,
									237, 184, 56);
						}
					}
					else if (this.hero.getRoleType() == 1 && hiddenRole < 2)
					{
						if (frameCount % 2 == 0)
						{
							drawOutlinedText(g, labels[22],
									170, 160, Graphics.HCENTER
											| Graphics.TOP, 0, 0, 0,
									237, 184, 56);
						}
						else
						{
							drawOutlinedText(g, labels[22],
									170, 161, Graphics.HCENTER
											| Graphics.TOP, 0, 0, 0,
									237, 184, 56);
						}
					}
					else if (this.hero.getRoleType() == 2 && hiddenRole < 3)
					{
						if (frameCount % 2 == 0)
						{
							drawOutlinedText(g, labels[22],
									170, 160, Graphics.HCENTER
											| Graphics.TOP, 0, 0, 0,
									237, 184, 56);
						}
						else
						{
							drawOutlinedText(g, labels[22],
									170, 161, Graphics.HCENTER
											| Graphics.TOP, 0, 0, 0,
									237, 184, 56);
						}
					}
				}
				if (selected + 1 < itemCount)
				{
					drawOutlinedText(g, labels[20] + (selected + 1 + 1),
						Screen.centerX, 185, Graphics.HCENTER
								| Graphics.TOP, 0, 0, 0, 255, 255, 255);
					if (selected + 1 == itemCount - 1)
					{
						if (this.hero.getRoleType() == 0 && hiddenRole < 1)
						{
							if (frameCount % 2 == 0)
							{
								drawOutlinedText(g, labels[22],
										170, 185, Graphics.HCENTER
												| Graphics.TOP, 0, 0, 0,
										237, 184, 56);
							}
							else
							{
								drawOutlinedText(g, labels[22],
										170, 186, Graphics.HCENTER
												| Graphics.TOP, 0, 0, 0,
										237, 184, 56);
							}
						}
						else if (this.hero.getRoleType() == 1 && hiddenRole < 2)
						{
							if (frameCount % 2 == 0)
							{
								drawOutlinedText(g, labels[22],
										170, 185, Graphics.HCENTER
												| Graphics.TOP, 0, 0, 0,
										237, 184, 56);
							}
							else
							{
								drawOutlinedText(g, labels[22],
										170, 186, Graphics.HCENTER
												| Graphics.TOP, 0, 0, 0,
										237, 184, 56);
							}
						}
						else if (this.hero.getRoleType() == 2 && hiddenRole < 3)
						{
							if (frameCount % 2 == 0)
							{
								drawOutlinedText(g, labels[22],
										170, 185, Graphics.HCENTER
												| Graphics.TOP, 0, 0, 0,
										237, 184, 56);
							}
							else
							{
								drawOutlinedText(g, labels[22],
										170, 186, Graphics.HCENTER
												| Graphics.TOP, 0, 0, 0,
										237, 184, 56);
							}
						}
					}
					g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
							arrowImage.getHeight(), 0,
							Screen.centerX, 236, Graphics.HCENTER
									| Graphics.TOP);
				}
			}
			else
			{
				// Row 0 of role 0 is the tutorial, so a previous row of index 0 shows labels[24]
				// rather than a level number.
				if (selected - 1 >= 0)
				{
					if(selected - 1 != 0)
					{
						drawOutlinedText(g, labels[20] + (selected - 1),
							Screen.centerX, 135, Graphics.HCENTER
									| Graphics.TOP, 0, 0, 0, 255,
							255, 255);
					}
					else
					{
						drawOutlinedText(g, labels[24],
								Screen.centerX, 135, Graphics.HCENTER
										| Graphics.TOP, 0, 0, 0, 255,
								255, 255);
					}
					
					g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
							arrowImage.getHeight(), 3,
							Screen.centerX, 110, Graphics.HCENTER
									| Graphics.TOP);
				}
				if(selected != 0)
				{
					drawOutlinedText(g, labels[20] + (selected),
							Screen.centerX, 160, Graphics.HCENTER
									| Graphics.TOP, 229, 66, 44, 255, 255,
							255);
				}
				else
				{
					drawOutlinedText(g, labels[24],
							Screen.centerX, 160, Graphics.HCENTER
									| Graphics.TOP, 229, 66, 44, 255, 255,
							255);
				}

				if (selected == itemCount - 1)
				{
					if (this.hero.getRoleType() == 0 && hiddenRole < 1)
					{
						if (frameCount % 2 == 0)
						{
							drawOutlinedText(g, labels[22],
									170, 160, Graphics.HCENTER
											| Graphics.TOP, 0, 0, 0,
									237, 184, 56);
						}
						else
						{
							drawOutlinedText(g, labels[22],
									170, 161, Graphics.HCENTER
											| Graphics.TOP, 0, 0, 0,
									237, 184, 56);
						}
					}
					else if (this.hero.getRoleType() == 1 && hiddenRole < 2)
					{
						if (frameCount % 2 == 0)
						{
							drawOutlinedText(g, labels[22],
									170, 160, Graphics.HCENTER
											| Graphics.TOP, 0, 0, 0,
									237, 184, 56);
						}
						else
						{
							drawOutlinedText(g, labels[22],
									170, 161, Graphics.HCENTER
											| Graphics.TOP, 0, 0, 0,
									237, 184, 56);
						}
					}
					else if (this.hero.getRoleType() == 2 && hiddenRole < 3)
					{
						if (frameCount % 2 == 0)
						{
							drawOutlinedText(g, labels[22],
									170, 160, Graphics.HCENTER
											| Graphics.TOP, 0, 0, 0,
									237, 184, 56);
						}
						else
						{
							drawOutlinedText(g, labels[22],
									170, 161, Graphics.HCENTER
											| Graphics.TOP, 0, 0, 0,
									237, 184, 56);
						}
					}
				}
				if (selected + 1 < itemCount)
				{
					drawOutlinedText(g, labels[20] + (selected + 1),
						Screen.centerX, 185, Graphics.HCENTER
								| Graphics.TOP, 0, 0, 0, 255, 255, 255);
					if (selected + 1 == itemCount - 1)
					{
						if (this.hero.getRoleType() == 0 && hiddenRole < 1)
						{
							if (frameCount % 2 == 0)
							{
								drawOutlinedText(g, labels[22],
										170, 185, Graphics.HCENTER
												| Graphics.TOP, 0, 0, 0,
										237, 184, 56);
							}
							else
							{
								drawOutlinedText(g, labels[22],
										170, 186, Graphics.HCENTER
												| Graphics.TOP, 0, 0, 0,
										237, 184, 56);
							}
						}
						else if (this.hero.getRoleType() == 1 && hiddenRole < 2)
						{
							if (frameCount % 2 == 0)
							{
								drawOutlinedText(g, labels[22],
										170, 185, Graphics.HCENTER
												| Graphics.TOP, 0, 0, 0,
										237, 184, 56);
							}
							else
							{
								drawOutlinedText(g, labels[22],
										170, 186, Graphics.HCENTER
												| Graphics.TOP, 0, 0, 0,
										237, 184, 56);
							}
						}
						else if (this.hero.getRoleType() == 2 && hiddenRole < 3)
						{
							if (frameCount % 2 == 0)
							{
								drawOutlinedText(g, labels[22],
										170, 185, Graphics.HCENTER
												| Graphics.TOP, 0, 0, 0,
										237, 184, 56);
							}
							else
							{
								drawOutlinedText(g, labels[22],
										170, 186, Graphics.HCENTER
												| Graphics.TOP, 0, 0, 0,
										237, 184, 56);
							}
						}
					}
					g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
							arrowImage.getHeight(), 0,
							Screen.centerX, 236, Graphics.HCENTER
									| Graphics.TOP);
				}
			}
			drawOutlinedText(g, labels[0], 0, 320, Graphics.BOTTOM | Graphics.LEFT, 255, 123,
					74, 255, 255, 255);
			drawOutlinedText(g, labels[2], 240, 320,
					Graphics.BOTTOM | Graphics.RIGHT, 255, 123, 74, 255, 255, 255);
			break;
		// Both stepwise loaders share the progress bar, which is driven by loadProgress.
		case SCENE_LEVEL_SELECT:
			drawProgress(g);
			break;
		case SCENE_GAME_RUNNING:
			gameScene.render(g);
			break;
		case SCENE_EXIT:
			// 退出确认
			drawBackground(g);
			g.setColor(255, 123, 74);
			g.fillRoundRect(48, 115, 145, 126, 10, 10);
			g.setColor(255, 210, 169);
			g.fillRoundRect(53, 120, 135, 116, 10, 10);
			drawOutlinedText(g, message, Screen.centerX, 160, Graphics.HCENTER
					| Graphics.TOP, 229, 66, 44, 255, 255, 255);
			drawOutlinedText(g, labels[6], 0, 320, Graphics.BOTTOM | Graphics.LEFT, 255, 123,
					74, 255, 255, 255);
			drawOutlinedText(g, labels[7], 240, 320, Graphics.BOTTOM | Graphics.RIGHT,
					255, 123, 74, 255, 255, 255);
			break;
		// texts here holds the three grades computed in setState(SCENE_SCORE): texts[1] is the
		// popularity grade, texts[0] the operation grade and texts[2] the overall grade.
		case SCENE_SCORE:
			drawBackground(g);
			g.setColor(255, 123, 74);
			g.fillRoundRect(0, 0, 240, 300, 10, 10);
			g.setColor(255, 210, 169);
			g.fillRoundRect(5, 5, 230, 290, 10, 10);
			drawOutlinedText(g, scoreLabels[0], Screen.centerX,
					Screen.centerY - 75, Graphics.HCENTER | Graphics.TOP, 229, 66, 44, 255,
					255, 255);
			drawOutlinedText(g, scoreLabels[1] + scorePercent + "%",
					Screen.centerX, Screen.centerY - 50, Graphics.HCENTER | Graphics.TOP, 229, 66,
					44, 255, 255, 255);
			drawOutlinedText(g, scoreLabels[2] + texts[1], Screen.centerX,
					Screen.centerY - 25, Graphics.HCENTER | Graphics.TOP, 229, 66, 44, 255, 255,
					255);
			drawOutlinedText(g, scoreLabels[3] + texts[0], Screen.centerX,
					Screen.centerY, Graphics.HCENTER | Graphics.TOP, 229, 66, 44, 255, 255, 255);
			drawOutlinedText(g, scoreLabels[4] + texts[2], Screen.centerX,
					Screen.centerY + 25, Graphics.HCENTER | Graphics.TOP, 229, 66, 44, 255, 255,
					255);
			drawOutlinedText(g, labels[2], 240, 320,
					Graphics.BOTTOM | Graphics.RIGHT, 255, 123, 74, 255, 255, 255);
			break;
		case SCENE_RESET:
			drawBackground(g);
			g.setColor(255, 123, 74);
			g.fillRoundRect(48, 115, 145, 126, 10, 10);
			g.setColor(255, 210, 169);
			g.fillRoundRect(53, 120, 135, 116, 10, 10);
			drawOutlinedText(g, message, Screen.centerX, 160, Graphics.HCENTER
					| Graphics.TOP, 229, 66, 44, 255, 255, 255);
			drawOutlinedText(g, labels[6], 0, 320, Graphics.BOTTOM | Graphics.LEFT, 255, 123,
					74, 255, 255, 255);
			drawOutlinedText(g, labels[7], 240, 320, Graphics.BOTTOM | Graphics.RIGHT,
					255, 123, 74, 255, 255, 255);
			break;
		case SCENE_DISABLE:
			drawBackground(g);
			g.setColor(255, 123, 74);
			g.fillRoundRect(28, 115, 185, 126, 10, 10);
			g.setColor(255, 210, 169);
			g.fillRoundRect(33, 120, 175, 116, 10, 10);
			g.setColor(0xff0000);
			drawOutlinedText(g, "\u9690\u85cf\u89d2\u8272\u8fd8\u6ca1\u5f00\u542f\uff01", Screen.centerX, 160, Graphics.HCENTER
					| Graphics.TOP, 229, 66, 44, 255, 255, 255);
			drawOutlinedText(g, labels[2], 240, 320, Graphics.BOTTOM | Graphics.RIGHT, 255, 123, 74, 255, 255, 255);
			break;
		case SCENE_LOAD_NEW_GAME:
			// 加载新游戏资源
			drawLoading(g);
			break;
		case SCENE_LOAD_RESET:
			// 加载新游戏资源
			drawLoading(g);
			break;
		case SCENE_LOAD_GAME_SELECT:
			drawProgress(g);
			break;
		case SCENE_GAME_SELECT:
			tutorialScene.render(g);
			break;
		// The soft-key captions are drawn as literal strings, in plain drawString without
		// outlines.
		case SCENE_ABOUT2:
			g.drawImage(lastImage, Screen.centerX, Screen.centerY, Graphics.HCENTER | Graphics.VCENTER);
			g.setColor(255, 255, 255);
			g.drawString(texts[0], Screen.centerX, 120, Graphics.HCENTER
					| Graphics.TOP);
			g.drawString(texts[1], Screen.centerX, 140, Graphics.HCENTER
					| Graphics.TOP);
			g.drawString(texts[2], Screen.centerX, 165, Graphics.HCENTER
					| Graphics.TOP);
			g.drawString("\u786e\u8ba4", 0, 320, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("\u9000\u51fa", 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
			break;
		default:
			break;
		}
	}

	/**
	 * 进入指定状态
	 * @param entry
	 */
	public static void setState(int entry)
	{
		// Every entry starts with no selection and cleared keys; cases that need a cursor set
		// selected again below.
		selected = -1;
		state = entry;

		// 进入新状态前，屏蔽上次操作
		Input.clearKeys();

		// 个别状态需要初始化信息
		switch (entry)
		{
		case SCENE_SPLASH:
			break;			
		// The string is built fresh each time the landing scene is entered.
		case SCENE_LANDING:
			// 询问是否开启音效
			message = null;
			System.gc();
			message = "\u662f\u5426\u5f00\u542f\u97f3\u6548\uff1f";
			break;
		// Relies on loadingSprite still holding the logo created at splash.
		case SCENE_LOAD_RESOURCES:
			loadingSprite.setAnimation(0);
			break;
		case SCENE_PRINT_SOME_COMMERCIAL_STUFF:
			break;
		case SCENE_LOADING_SCENE:
			break;
		case SCENE_LOAD_MENU:
			break;
		// Frees the sub-screen texts and restores the cursor to the row last confirmed on the main
		// menu.
		case SCENE_MAIN_MENU:
			message = null;
			texts = null;
			System.gc();
			itemCount = menuItems.length;
			selected = lastSelected;
			break;
		// Help texts are recreated on each visit and freed again when the main menu is entered.
		case SCENE_HELP:
			texts = null;
			itemCount = 4;
			selected = 0;
			System.gc();
			texts = new String[]
			{
					"\u6e38\u620f\u7b80\u4ecb",
					"\u672c\u6e38\u620f\u79c9\u627f\u7740\u70ed\u8840"
							+ "\u7c7b\u52a8\u753b\u7684\u7279\u8272\uff0c\u91c7\u7528\u6d3b\u6cfc\u641e\u7b11\u7684\u5938\u5f20\u98ce\u683c\uff0c\u4ee5\u4e0d\u592a\u5408\u5e38\u7406\u7684\u65b9\u5f0f\uff0c\u8868\u73b0\u51fa\u6781\u5177\u5938\u5f20"
							+ "\u7684\u6e38\u620f\u98ce\u683c\uff0c\u8ba9\u73a9\u5bb6"
							+ "\u53ef\u4ee5\u5728\u6e38\u620f\u4e2d\u4f53\u9a8c\u73b0\u5b9e\u751f\u6d3b\u4e2d\u5f88\u60f3\u53bb\u5c1d\u8bd5\u3001\u4f46\u53c8\u4e0d\u6562\u5c1d\u8bd5\u7684\u90a3\u79cd\u968f\u610f\u7684\u751f\u6d3b\u6001"
							+ "\u5ea6\u3002",
					"\u6e38\u620f\u83dc\u5355", "\u901a\u8fc7\u65b9\u5411\u952e\u3010\u4e0a\u952e\u3011\u548c\u3010\u4e0b\u952e\u3011\u9009\u62e9\u9009\u9879\uff0c\u3010\u786e\u5b9a\u952e\u3011\u8fdb\u5165\u9009\u9879\u3002",
					"\u6e38\u620f\u64cd\u4f5c",
					"\u5728\u6e38\u620f\u5f00\u59cb\u540e\uff0c\u53ef\u4ee5\u901a\u8fc7\u7528\u65b9\u5411\u952e\u3010\u5de6\u952e\u3011\u6216\u6570\u5b57\u30104\u952e\u3011"
							+ "\u63a7\u5236\u89d2\u8272\u7684\u5de6\u79fb\u52a8\u3001\u7528\u65b9\u5411\u952e\u3010\u53f3\u952e\u3011\u6216\u6570\u5b57\u30106\u952e\u3011\u63a7\u5236\u89d2\u8272"
							+ "\u7684\u53f3\u79fb\u52a8\u3001\u7528\u3010\u786e\u5b9a\u952e\u3011\u6570\u5b57\u30105\u952e\u3011\u63a7\u5236\u89d2\u8272\u8df3\u8dc3"
							+ "\u6765\u8eb2\u907f\u969c\u788d\u7269\u8fdb\u884c\u6e38\u620f\u3002",
					"\u6e38\u620f\u9009\u9879",
					"\u6e38\u620f\u7684\u3010\u5de6\u9009\u62e9\u952e\u3011\u548c\u3010\u53f3\u9009\u62e9\u952e\u3011\u4e3a\u529f"
							+ "\u80fd\u9009\u62e9\u952e\uff0c\u53ef\u4ee5\u901a\u8fc7\u8fd9\u4e24\u4e2a\u952e\u6765\u9009\u62e9"
							+ "\u5c4f\u5e55\u4e2d\u663e\u793a\u7684\u76f8\u5e94\u529f\u80fd\u3002" };
			break;
		case SCENE_OPTION:
			itemCount = soundLabels.length;
			selected = 0;
			break;
		case SCENE_ABOUT:
			texts = null;
			itemCount = 0;
			selected = -1;
			System.gc();
			System.gc();
			texts = new String[]
			{
					"\u7248\u672c\uff1a1.0.0", "\u53d1\u884c\u5546\uff1a", "\u67d0\u6e38\u620f\u5de5\u4f5c\u5ba4", "\u5ba2\u670d\u7535\u8bdd\uff1a",
					"000-00000000", "\u5ba2\u670dEmail\uff1a", "support@mail.example", };
			break;
		// Three role rows, with the cursor on the last confirmed role. The role image sprite
		// replaces whatever loadingSprite held.
		case SCENE_ROLESELECT:
			itemCount = 3;
			selected = selectedRole;
			loadingSprite = null;
			System.gc();
			loadingSprite = new Sprite("/roleimg.sprite", "/roleimg.png");
			break;
		case SCENE_LOAD_GAME_SELECT:
			break;
		case SCENE_GAME_SELECT:
			break;
		case SCENE_GETROLE:
		case SCENE_ROLESELECT2:
			PointStore ps = new PointStore();
			switch (selectedRole)
			{
			case 0:
				// Role 0's list has one more row than the other roles because its row 0 is the
				// tutorial entry. The level rows follow it, so the chosen row maps to currentLevel =
				// selected - 1. For example, a stored value of 2 gives itemCount 4: the tutorial
				// plus levels 1 to 3.
				itemCount = ps.getPoints() + 2;
				break;
			// Roles 1 and 2 have no tutorial row, so the row count is the stored value plus one.
			// For example, a stored 0 gives a single row, level 0.
			case 1:
				itemCount = ps.getPoints2() + 1;
				break;
			case 2:
				itemCount = ps.getPoints3() + 1;
				break;
			default:
				break;
			}
			System.gc();
			// The cursor starts on the last, highest row.
			selected = itemCount - 1;
			break;
		case SCENE_LEVEL_SELECT:
			break;
		case SCENE_GAME_RUNNING:
			break;
		case SCENE_EXIT:
			itemCount = 0;
			selected = -1;
			message = null;
			System.gc();
			message = "\u786e\u5b9a\u9000\u51fa\u6e38\u620f\uff1f";
			break;
		// Builds the three grade strings only when both score stores hold records; otherwise every
		// grade is labels[9]. Completion is recomputed on every visit.
		case SCENE_SCORE:
			itemCount = 0;
			selected = -1;
			PointStore pointStore = new PointStore();
			texts = null;
			if (pointStore.getRecordCount("operationValue") > 0 && pointStore.getRecordCount("popValue") > 0)
			{
				operationValue = pointStore.getOperationValue();
				popValue = pointStore.getPopValue();
				// These locals shadow the static fields of the same name.
				int operationValue = GameMenu.operationValue;
				int popValue = GameMenu.popValue;
				int operationLevel = 0;
				String s2 = null;
				// Operation grades favour low values: 0 is S (5), 1 to 10 is A (4), 11 to 20 is B
				// (3), 21 to 30 is C (2), and anything else, including negatives, is D (1).
				if (operationValue == 0)
				{
					s2 = labels[10];
					operationLevel = 5;
				}
				else if (operationValue > 0 && operationValue <= 10)
				{
					s2 = labels[11];
					operationLevel = 4;
				}
				else if (operationValue > 10 && operationValue <= 20)
				{
					s2 = labels[12];
					operationLevel = 3;
				}
				else if (operationValue > 20 && operationValue <= 30)
				{
					s2 = labels[13];
					operationLevel = 2;
				}
				else
				{
					s2 = labels[14];
					operationLevel = 1;
				}
				String s3 = null;
				int popLevel = 0;
				// Popularity grades favour high values: 40 and up is S, 30 to 39 is A, 20 to 29 is
				// B, 10 to 19 is C, and anything lower is D.
				if (popValue >= 40)
				{
					s3 = labels[10];
					popLevel = 5;
				}
				else if (popValue >= 30 && popValue < 40)
				{
					s3 = labels[11];
					popLevel = 4;
				}
				else if (popValue >= 20 && popValue < 30)
				{
					s3 = labels[12];
					popLevel = 3;
				}
				else if (popValue >= 10 && popValue < 20)
				{
					s3 = labels[13];
					popLevel = 2;
				}
				else
				{
					s3 = labels[14];
					popLevel = 1;
				}
				String s4 = null;
				// Truncating average of two levels in 1..5, so it also stays in 1..5 and s4 is
				// always set. For example, levels 4 and 3 give 7/2 = 3, which is B.
				int avgLevel = (operationLevel + popLevel) / 2;
				if (avgLevel == 5)
				{
					s4 = labels[10];
				}
				else if (avgLevel == 4)
				{
					s4 = labels[11];
				}
				else if (avgLevel == 3)
				{
					s4 = labels[12];
				}
				else if (avgLevel == 2)
				{
					s4 = labels[13];
				}
				else if (avgLevel == 1)
				{
					s4 = labels[14];
				}
				texts = new String[]
				{
						s2, s3, s4 };
			}
			else
			{
				texts = new String[]
				{
						labels[9], labels[9], labels[9] };
			}
			// Completion percentage across three progress tracks of lastLevel levels each,
			// truncated at each division. For example, points 8, 4 and 0 give 1200 / 8 = 150, then
			// 150 / 3 = 50.
			scorePercent = pointStore.getPoints() * 100 + pointStore.getPoints2() * 100 + pointStore.getPoints3() * 100;
			scorePercent /= lastLevel;
			scorePercent /= 3;
			System.gc();
			break;
		case SCENE_RESET:
			itemCount = 0;
			selected = -1;
			message = null;
			System.gc();
			message = "\u662f\u5426\u91cd\u7f6e\u6e38\u620f\uff1f";
			break;
		case SCENE_DISABLE:
			break;
		case SCENE_LOAD_NEW_GAME:
			// 加载新游戏资源
			break;
		case SCENE_LOAD_RESET:
			// 加载新游戏资源
			break;
		// Strings drawn by the closing screen.
		case SCENE_ABOUT2:
			texts = null;
			System.gc();
			texts = new String[]
			{
					"\u66f4\u591a\u7cbe\u5f69\u6e38\u620f",
					"\u5c3d\u5728\u6e38\u620f\u9891\u9053", "wap.d.cn"
			};
			break;
		default:
			break;
		}
	}

	/**
	 * 绘制背景
	 * 
	 * @param g
	 * Graphics
	 */
	private void drawBackground(Graphics g)
	{
		// 双面板
		scrollOffset--;
		// Scrolls one pixel left per paint, so the speed follows the paint rate. The image is
		// tiled at x and x + 240, at y 0 and y 160; anchor 20 is TOP | LEFT.
		g.drawImage(menuBackground, scrollOffset, 0, 20);
		g.drawImage(menuBackground, scrollOffset, 160, 20);
		g.drawImage(menuBackground, scrollOffset + 240, 0, 20);
		g.drawImage(menuBackground, scrollOffset + 240, 160, 20);

		// 无缝滚动
		if (scrollOffset == -240)
		{
			// At -240 the second column sits where the first one started, so jumping back to 0
			// hides the seam.
			scrollOffset = 0;
		}

		// 绘制标题
		g.drawImage(titleImage, Screen.centerX, 60,
				Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * 绘制加载进度
	 * 
	 * @param g
	 * Graphics
	 */
	private void drawProgress(Graphics g)
	{
		// 绘制进度条
		int progress = 240 * loadProgress / loadSteps;

		// progress = 240 * loadProgress / loadSteps; for example, step 10 of 20 gives a 120-pixel
		// bar. Seven 2-pixel colour stripes are stacked from y 162 to y 176.
		g.setColor(0xd40c0c);
		g.fillRect(0, 162, progress, 2);

		g.setColor(0xf38a0e);
		g.fillRect(0, 164, progress, 2);

		g.setColor(0xf3db0e);
		g.fillRect(0, 166, progress, 2);

		g.setColor(0x8af30e);
		g.fillRect(0, 168, progress, 2);

		g.setColor(0x0ef38a);
		g.fillRect(0, 170, progress, 2);

		g.setColor(0x0e4ff3);
		g.fillRect(0, 172, progress, 2);

		g.setColor(0xba0ef3);
		g.fillRect(0, 174, progress, 2);

		// The loading caption stays at a fixed spot near the bottom right.
		drawOutlinedText(g, labels[23], 220, 290,
				Graphics.BOTTOM | Graphics.RIGHT, 212, 12, 12, 255, 255, 255);

		// The loader sprite rides the tip of the bar and advances one frame per paint; it is null
		// once loading finishes.
		if (bgSprite != null)
		{
			bgSprite.paint(g, progress + 2, 171);
			bgSprite.nextFrame();
		}
	}

	/**
	 * 绘制加载等待
	 * 
	 * @param g
	 * Graphics
	 */
	private void drawLoading(Graphics g)
	{
		// loadPercent is set by refresh() at each checkpoint of loadResources.
		g.setColor(255, 255, 255);
		g.drawString(labels[15] + loadPercent, Screen.centerX,
				Screen.centerY, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * 加载菜单资源
	 */
	private void loadResources(int scene)
	{
		// 释放除主菜单以外的所有资源
		refresh(10, 100);

		// Runs synchronously inside one update. It releases game objects in order (hero, shared
		// lists, scenes, static sprites, menu images), reloads the three menu images, then enters
		// scene. Seven refresh checkpoints each force a repaint and a 100 ms pause, about 0.7 s in
		// total.
		this.hero.release();

		// Each list element's back reference is cleared from the last element down before the list
		// is emptied. The casts require every element to be of the listed type, or a
		// ClassCastException is thrown.
		if (itemList != null)
		{
			for (int i = itemList.size() - 1; i >= 0; i--)
			{
				((SpriteHolder) itemList.elementAt(i)).owner = null;
				System.gc();
			}
			itemList.removeAllElements();
			itemList = null;
		}

		if (effectList != null)
		{
			for (int i = effectList.size() - 1; i >= 0; i--)
			{
				((MovingSprite) effectList.elementAt(i)).world = null;
				System.gc();
			}
			effectList.removeAllElements();
			effectList = null;
		}

		if (enemyList != null)
		{
			for (int i = enemyList.size() - 1; i >= 0; i--)
			{
				((Fan) enemyList.elementAt(i)).map = null;
				System.gc();
			}
			enemyList.removeAllElements();
			enemyList = null;
		}
		if (barrierList != null)
		{
			for (int i = barrierList.size() - 1; i >= 0; i--)
			{
				((MapObject) barrierList.elementAt(i)).camera = null;
				System.gc();
			}
			barrierList.removeAllElements();
			barrierList = null;
		}

		// Both scenes are released through their own release and dispose methods before the
		// references are dropped.
		if (this.gameScene != null)
		{
			this.gameScene.release();
			this.gameScene = null;
		}
		if (this.tutorialScene != null)
		{
			this.tutorialScene.dispose();
			this.tutorialScene = null;
		}

		// 释放精灵
		animalSprite = null;
		actorSprite = null;
		itemSprite = null;
		enemySprite = null;
		System.gc();

		// The percentages passed to refresh are display checkpoints only; they are not measured
		// from the work done.
		refresh(50, 100);

		// 释放图象资源
		menuBackground = null;
		titleImage = null;
		arrowImage = null;
		lastImage = null;
		System.gc();

		refresh(60, 100);

		// 加载图象资源
		menuBackground = ImageLoader.load("/menubg.png");

		refresh(70, 100);

		arrowImage = ImageLoader.load("/qiantou.png");

		refresh(80, 100);

		titleImage = ImageLoader.load("/biaoti.png");

		refresh(90, 100);

		refresh(100, 100);

		// Clears the loader counters so the next stepwise loader starts at step 0.
		loadProgress = 0;
		loadPercent = 0;

		// setState runs last so the new scene's setup sees the freshly loaded images.
		setState(scene);

		System.out.println("\u8f7d\u5165\u8d44\u6e90");
	}

	/**
	 * 创建动物精灵
	 * 
	 * @param index
	 * int
	 * @return Sprite
	 */
	public static Sprite createAnimalSprite(int index)
	{
		Sprite s = null;
		// Indexes 0 to 2 each load a sprite and atlas pair; any other index returns null.
		switch (index)
		{
		case 0:
			s = new Sprite("/car.sprite", "/car.png");
			break;
		case 1:
			s = new Sprite("/dog.sprite", "/dog.png");
			break;
		case 2:
			s = new Sprite("/cat.sprite", "/cat.png");
			break;
		default:
			break;
		}

		return s;
	}

	/**
	 * 设置动物精灵位置
	 * 
	 * @param x
	 * int
	 * @param y
	 * int
	 */
	public static void moveAnimal(int x, int y)
	{
		// Requires animalSprite to be set, which loadResources clears.
		animalSprite.setPosition(x, y);
	}

	/**
	 * 创建角色精灵
	 * 
	 * @param index
	 * int
	 * @return Sprite
	 */
	public static Sprite createActorSprite(int index)
	{
		Sprite s = null ;
		// Indexes 0 to 2 each load a sprite and atlas pair; any other index returns null.
		switch (index)
		{
		case 0:
			s = new Sprite("/girl.sprite", "/girl.png");
			break;
		case 1:
			s = new Sprite("/tomato.sprite", "/tomato.png");
			break;
		case 2:
			s = new Sprite("/tuzi.sprite", "/tuzi.png");
			break;
		default:
			break;
		}

		return s;
	}

	/**
	 * 更新角色精灵
	 * 
	 * @param x
	 * int
	 * @param y
	 * int
	 * @param state
	 * int
	 * @param direct
	 * int
	 */
	public static void updateActor(int x, int y, int state, byte direct)
	{
		// Sets position first, then animation, then frame; direct picks the frame within the
		// chosen animation.
		actorSprite.setPosition(x, y);
		actorSprite.setAnimation(state);
		actorSprite.setFrame(direct);
	}

	/**
	 * 更新道具精灵
	 * 
	 * @param x
	 * int
	 * @param y
	 * int
	 */
	public static void updateItem(int x, int y, boolean isVisible)
	{
		// Positions and shows or hides the single shared item sprite, which must be non-null.
		itemSprite.setPosition(x, y);
		itemSprite.setVisible(isVisible);
	}

	/**
	 * 更新敌人精灵
	 * 
	 * @param x
	 * int
	 * @param y
	 * int
	 */
	public static void updateEnemy(int x, int y, boolean isVisible)
	{
		// Positions and shows or hides the single shared enemy sprite, which must be non-null.
		enemySprite.setPosition(x, y);
		enemySprite.setVisible(isVisible);
	}

	/**
	 * 绘制描边文字
	 * @param g Graphics
	 * @param strsText String
	 * @param x int
	 * @param y int
	 * @param anchor int
	 * @param color1 int
	 * @param color2 int
	 * @param color3 int
	 * @param color4 int
	 * @param color5 int
	 * @param color6 int
	 */
	private static void drawOutlinedText(Graphics g, String strsText, int x,
			int y, int anchor, int color1, int color2, int color3, int color4,
			int color5, int color6)
	{
		// Five drawString calls per text: four copies in the outline colour offset by one pixel
		// left, right, down and up, then the fill colour on top at the exact position.
		g.setColor(color1, color2, color3);
		g.drawString(strsText, x + 1, y, anchor);
		g.drawString(strsText, x - 1, y, anchor);
		g.drawString(strsText, x, y + 1, anchor);
		g.drawString(strsText, x, y - 1, anchor);
		g.setColor(color4, color5, color6);
		g.drawString(strsText, x, y, anchor);
	}
	
	/**
	 * 屏幕重绘
	 * @param i int
	 * @param total int
	 */
	private void refresh(int i, int total)
	{
		// Lets update-time code such as loadResources show progress before returning.
		loadPercent = i;
		midlet.canvas.repaint();
		// serviceRepaints blocks until the pending paint has run, so the new percentage is on
		// screen before loading continues.
		midlet.canvas.serviceRepaints();
		try
		{
			// The pause keeps each checkpoint visible; an interrupt only prints its stack trace
			// and loading carries on.
			Thread.sleep(100);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
}
