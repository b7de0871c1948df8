/*
 * Runs a guided tutorial as an integer state machine: update advances one frame and render draws
 * whatever the current state shows. Tip states 2 to 12 display a message and wait for key 5 or
 * fire, and each then enters a gameplay state from 14 to 22. A gameplay state passes to the next
 * tip once the hero climbs above a line set a fixed number of tiles above the map bottom. Items
 * live in this object, while enemies and barriers sit in GameMenu lists that the load methods fill
 * from the map's collision layer. State 28 is a quit dialog that resumes the state saved in
 * returnState.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageLoader;
import unnamed.Input;
import unnamed.Screen;
import unnamed.Sprite;

/**
 * Screen positions are fixed numbers: labels anchor at the right edge x=240 and the bottom y=320,
 * and the health bar sits against x=240.
 */
public final class PlayScreen {
    public MapView mapView = null;// 地图背景
    /**
     * Every visible state draws backdrop and then foreground before anything else, so both must be
     * assigned before the first render outside states 0 and 1.
     */
    public FrameLayer backdrop = null;
    public FrameLayer foreground = null;
    private Hero player = null; // 人物精灵
    /**
     * ToolSprite objects built by loadItems; the field is null until then and is set back to null
     * by dispose.
     */
    private Vector items = null; // 物品
    /**
     * Created in the constructor and set to null by dispose.
     */
    public Stage stage = null;
    private Sprite messageBox = null; // 人物图片
    private Sprite tipBox = null;
    /**
     * Assigned on entering tip states 2 to 12 and cleared on entering state 23; render calls
     * length() on it in states 2 to 13, so it must not be null there.
     */
    private String tipText = null; // 提示文字
    /**
     * Set once the player's state is 2 during the chain that starts in case 14 or 15; it decides
     * whether crossing the 40-tile line in state 15 leads to tip 5 or repeats the stretch.
     */
    private boolean stumbled = false;
    private Image perfectImage = null;
    /**
     * Index 0 is the finish-screen label at bottom left, 1 the exit label at bottom right, 2 and 3
     * the dialog's left and right soft key labels, and 4 the dialog prompt.
     */
    private String[] buttonLabels = { "继续", "退出", "是", "否", "确定返回主菜单吗?" };
    /**
     * 0 and 1 are one-frame setup, 2 to 12 tips, 14 to 22 gameplay, 23 the finish screen and 28
     * the quit dialog; this field is only written in setState, so every change runs that state's
     * entry action.
     */
    private int state = 0;
    /**
     * The state to resume when the quit dialog is dismissed with the right soft key; it is written
     * just before each setState(28).
     */
    private int returnState = -1;
    /**
     * drawHealthBar dereferences this icon, so GameMenu.selectedRole must be 0, 1 or 2 when the
     * constructor runs, or it stays null.
     */
    private Image healthIcon = null;
    /**
     * Vertical scroll captured when the hero crosses the 20-tile line and the jump tip starts;
     * state 15 restores it each time it sends the hero back down.
     */
    private int savedY = 0;

    /**
     * Creates the stage and picks the head icon from the selected role; mapView, backdrop and
     * foreground are public fields that the caller must assign before setPlayer, the load methods
     * or the first render.
     */
    public PlayScreen() {
        this.stage = new Stage();
        switch (GameMenu.selectedRole) {
            case 0:
                this.healthIcon = ImageLoader.load("/roleTou1.png");
                break;
            case 1:
                this.healthIcon = ImageLoader.load("/roleTou2.png");
                break;
            case 2:
                this.healthIcon = ImageLoader.load("/roleTou3.png");
        }
    }

    /**
     * Runs one frame of the tutorial state machine. States 0 and 1 last one frame each and reset
     * the player, stage, items, enemies and barriers. setPlayer and loadItems must have run before
     * state 0, or player and items are null.
     */
    public final void update() {
        switch (state) {
            case 0: {
                // Setup makes every item, enemy and barrier visible again, so a restarted tutorial
                // shows all objects that earlier hits hid.
                player.reset();
                stage.start();
                stage.setFlipped(false);
                for (int i = items.size() - 1; i >= 0; i--) {
                    ToolSprite item = (ToolSprite) items.elementAt(i);
                    item.setVisible(true);
                }

                for (int i = GameMenu.enemyList.size() - 1; i >= 0; i--) {
                    Fan m = (Fan) GameMenu.enemyList.elementAt(i);
                    m.setVisible(true);
                }
                for (int i = GameMenu.barrierList.size() - 1; i >= 0; i--) {
                    MapObject npc = (MapObject) GameMenu.barrierList.elementAt(i);
                    npc.setVisible(true);
                }
                mapView.resetScrollX(55);
                setState(1);
                return;
            }

            case 1: {
                // Hero and stage get one update before they are marked active and moving and both
                // set to state 1; the first tip follows on the next frame.
                player.update();
                stage.update();
                player.active = true;
                stage.moving = true;
                player.setState((short) 1);
                stage.setState((short) 1);
                setState(2);
                return;
            }

            case 2: {
                // Tip states leave the scene frozen: neither player.update nor stage.update runs
                // until the tip is confirmed.
                if ((Input.num5Key || Input.fireKey)) {
                    Input.clearKeys();
                    setState(3);
                }
                if ((Input.rightSoftKey)) {
                    Input.clearKeys();
                    // Saving the current state lets the dialog's right soft key come back to this
                    // same tip.
                    this.returnState = this.state;
                    setState(28);
                }

                break;
            }

            case 3: {
                // Confirming tip 3 starts the first gameplay state.
                if ((Input.num5Key || Input.fireKey)) {
                    Input.clearKeys();
                    setState(14);
                }
                if ((Input.rightSoftKey)) {
                    Input.clearKeys();
                    this.returnState = this.state;
                    setState(28);
                }
                break;
            }

            case 4: {
                if ((Input.num5Key || Input.fireKey)) {
                    Input.clearKeys();
                    // Only a jump made in the jump stage itself counts for it.
                    stumbled = false;
                    setState(15);
                }
                if ((Input.rightSoftKey)) {
                    Input.clearKeys();
                    this.returnState = this.state;
                    setState(28);
                }
                break;
            }

            case 5: {
                if ((Input.num5Key || Input.fireKey)) {
                    Input.clearKeys();
                    setState(6);
                }
                if ((Input.rightSoftKey)) {
                    Input.clearKeys();
                    this.returnState = this.state;
                    setState(28);
                }
                break;
            }

            // Tip 6 has no right soft key check, so the quit dialog cannot be opened while it
            // shows.
            case 6: {
                if ((Input.num5Key || Input.fireKey)) {
                    Input.clearKeys();
                    setState(16);
                }
                break;
            }

            case 7: {
                if ((Input.num5Key || Input.fireKey)) {
                    Input.clearKeys();
                    setState(17);
                }
                if ((Input.rightSoftKey)) {
                    Input.clearKeys();
                    this.returnState = this.state;
                    setState(28);
                }
                break;
            }

            case 8: {
                if ((Input.num5Key || Input.fireKey)) {
                    Input.clearKeys();
                    setState(18);
                }
                if ((Input.rightSoftKey)) {
                    Input.clearKeys();
                    this.returnState = this.state;
                    setState(28);
                }
                break;
            }

            case 9: {
                if ((Input.num5Key || Input.fireKey)) {
                    Input.clearKeys();
                    setState(19);
                }
                if ((Input.rightSoftKey)) {
                    Input.clearKeys();
                    this.returnState = this.state;
                    setState(28);
                }
                break;
            }

            case 10: {
                if ((Input.num5Key || Input.fireKey)) {
                    Input.clearKeys();
                    setState(20);
                }
                if ((Input.rightSoftKey)) {
                    Input.clearKeys();
                    this.returnState = this.state;
                    setState(28);
                }
                break;
            }

            case 11: {
                if ((Input.num5Key || Input.fireKey)) {
                    Input.clearKeys();
                    setState(21);
                }
                if ((Input.rightSoftKey)) {
                    Input.clearKeys();
                    this.returnState = this.state;
                    setState(28);
                }
                break;
            }

            case 12: {
                if ((Input.num5Key || Input.fireKey)) {
                    Input.clearKeys();
                    setState(22);
                }
                if ((Input.rightSoftKey)) {
                    Input.clearKeys();
                    this.returnState = this.state;
                    setState(28);
                }
                break;
            }

            case 13: {
                break;
            }

            // gameplay states fall through to the shared update in case 22
            case 14: {

                // Worked example: with 32-pixel tiles and a 6400-pixel map, the hero must rise
                // above y = 6400 - 640 = 5760; each later stage raises the line by another 20
                // tiles, up to 180 tiles (y = 640) in state 22.
                if (player.heroSprite.getY() < mapView.getMapHeight() - mapView.getTileHeight() * 20) {
                    // The chain keeps running after this setState, so the code of cases 15 to 22,
                    // player.update included, still executes in this same frame, and any later
                    // threshold that also holds would overwrite the state.
                    setState(4);
                    // Captured at the moment the hero crosses the 20-tile line, so state 15 can
                    // snap the view back to where the jump stretch begins.
                    savedY = mapView.getScrollY();
                }
                // Input.clearKeys() after a soft-key press keeps the later cases in the fall-through
                // chain from handling the same press again.
                if (Input.rightSoftKey) {
                    Input.clearKeys();
                    this.returnState = this.state;
                    setState(28);
                }
            }
            case 15: {
                // Case 14 falls through to here as well, so the flag is sticky from stage 14 on
                // until state 4 clears it.
                if (player.state == 2) {
                    stumbled = true;
                }
                if (Input.rightSoftKey) {
                    Input.clearKeys();
                    this.returnState = this.state;
                    setState(28);
                }

                // Crossing the 40-tile line: with the flag set, tip 5 follows; without it, the
                // hero moves 20 tiles back down and the scroll returns to savedY, so the stretch
                // repeats until the player state reaches 2 during it.
                if (player.heroSprite.getY() < mapView.getMapHeight() - mapView.getTileHeight() * 40) {
                    if (stumbled)
                        setState(5);
                    else {
                        // Example with 32-pixel tiles: a hero at y = H - 1281 moves to y = H -
                        // 641, just above the 20-tile line, which state 15 no longer checks.
                        player.setPosition(player.heroSprite.getX(), player.heroSprite.getY() + mapView.getTileHeight() * 20);

                        mapView.setScroll(mapView.getScrollX(), savedY);
                    }
                }

                if (Input.rightSoftKey) {
                    Input.clearKeys();
                    this.returnState = this.state;
                    setState(28);
                }
            }
            // Each of cases 16 to 21 checks only its own line and then falls into the next; a
            // state entered further down the chain skips the checks above it.
            case 16: {

                if (player.heroSprite.getY() < mapView.getMapHeight() - mapView.getTileHeight() * 60) {
                    setState(7);
                }

                if (Input.rightSoftKey) {
                    Input.clearKeys();
                    this.returnState = this.state;
                    setState(28);
                }
            }
            case 17: {
                if (player.heroSprite.getY() < mapView.getMapHeight() - mapView.getTileHeight() * 80) {
                    setState(8);
                }

                if (Input.rightSoftKey) {
                    Input.clearKeys();
                    this.returnState = this.state;
                    setState(28);
                }
            }
            case 18: {
                if (player.heroSprite.getY() < mapView.getMapHeight() - mapView.getTileHeight() * 100) {
                    setState(9);
                }

                if (Input.rightSoftKey) {
                    Input.clearKeys();
                    this.returnState = this.state;
                    setState(28);
                }
            }
            case 19: {
                if (player.heroSprite.getY() < mapView.getMapHeight() - mapView.getTileHeight() * 120) {
                    setState(10);
                }

                if (Input.rightSoftKey) {
                    Input.clearKeys();
                    this.returnState = this.state;
                    setState(28);
                }
            }
            case 20: {
                if (player.heroSprite.getY() < mapView.getMapHeight() - mapView.getTileHeight() * 140) {
                    setState(11);
                }

                if (Input.rightSoftKey) {
                    Input.clearKeys();
                    this.returnState = this.state;
                    setState(28);
                }
            }
            case 21: {
                if (player.heroSprite.getY() < mapView.getMapHeight() - mapView.getTileHeight() * 160) {
                    setState(12);
                }

                if (Input.rightSoftKey) {
                    Input.clearKeys();
                    this.returnState = this.state;
                    setState(28);
                }
            }
            case 22: {
                // Shared per-frame work for every gameplay state: hero update, then item, enemy
                // and barrier collisions, then the stage update and the finish check.
                player.update();

                // 道具
                for (int i = items.size() - 1; i >= 0; i--) {
                    // Items are scanned from the end of the vector, and every overlapping item is
                    // hidden after its effect, whatever its type.
                    ToolSprite item = (ToolSprite) items.elementAt(i);
                    if (item.collidesWith(player.heroSprite)) {
                        switch (item.type) {
                            // Types 0 to 3 start a new timed player state: the timer restarts and
                            // the previous effect sprite is dropped before System.gc(), so it can
                            // be reclaimed before a new one is built. Type 0 gives state 7 with
                            // effect sprite 1, type 1 state 5 with none, type 2 state 4 with
                            // effect sprite 0, and type 3 state 3 with none.
                            case 0:
                                player.stateTimer = 0;
                                player.effectSprite = null;
                                System.gc();
                                player.effectSprite = SpriteFactory.createEffectSprite(1);
                                // The new effect sprite starts at the hero's current position.
                                player.effectSprite.setPosition(player.heroSprite.getX(), player.heroSprite.getY());
                                player.setState((short) 7);
                                break;

                            case 1:
                                player.stateTimer = 0;
                                player.effectSprite = null;
                                System.gc();
                                player.setState((short) 5);
                                break;

                            case 2:
                                player.stateTimer = 0;
                                player.effectSprite = null;
                                System.gc();
                                player.effectSprite = SpriteFactory.createEffectSprite(0);
                                player.effectSprite.setPosition(player.heroSprite.getX(), player.heroSprite.getY());
                                player.setState((short) 4);
                                break;
                            case 3:
                                player.stateTimer = 0;
                                player.effectSprite = null;
                                System.gc();
                                player.setState((short) 3);
                                break;
                            case 4:
                                // Item type 4 attaches its effect to the stage sprite and leaves the
                                // player state alone.
                                stage.effectSprite = SpriteFactory.createTongSprite(0);
                                stage.effectSprite.setPosition(stage.npcSprite.getX(), stage.npcSprite.getY());
                                stage.effectSprite.setFrame(0);
                                System.gc();
                                break;
                        }
                        item.setVisible(false);
                    }
                }

                for (int i = GameMenu.enemyList.size() - 1; i >= 0; i--) {
                    Fan m = (Fan) GameMenu.enemyList.elementAt(i);
                    // Each enemy hit hides that enemy and raises health through heal(2) before the
                    // combo animation changes.
                    if (m.hitTest(player.heroSprite)) {
                        m.setVisible(false);
                        player.heal(2);
                        // Combo animations 0 and 2 go to animation 1, and 1 and 3 go to 3. A
                        // barrier hit sets animation 2, so hitting an enemy after a barrier starts the
                        // combo from 1 again.
                        if (player.comboSprite.getAnimation() == 0 || player.comboSprite.getAnimation() == 2) {
                            player.comboSprite.setAnimation(1);
                            player.comboTimer = 0;
                        } else if (player.comboSprite.getAnimation() == 1 || player.comboSprite.getAnimation() == 3) {
                            player.comboSprite.setAnimation(3);
                            player.comboTimer = 0;
                        }
                        System.out.println("addPopValu");
                    }
                }

                for (int i = GameMenu.barrierList.size() - 1; i >= 0; i--) {
                    MapObject npc = (MapObject) GameMenu.barrierList.elementAt(i);
                    // A barrier hit hides the barrier, takes 10 health through damage and sets
                    // combo animation 2 with a restarted combo timer.
                    if (npc.checkHit(player.heroSprite)) {
                        npc.setVisible(false);
                        player.damage(10);
                        player.comboSprite.setAnimation(2);
                        player.comboTimer = 0;
                        System.out.println("中人妖");
                    }
                }

                // The stage moves by its own update first, so the 5-pixel push below adds to this
                // frame's movement.
                stage.update();
                // While a player effect sprite overlaps the stage sprite, the stage sprite moves 5
                // pixels down each frame.
                if (player.effectSprite != null) {
                    if (player.effectSprite.collidesWith(stage.npcSprite)) {
                        stage.moveBy(0, 5);
                    }
                }
                // The 180-tile line ends the run; state 23 shows the perfect image.
                if (player.heroSprite.getY() < mapView.getMapHeight() - mapView.getTileHeight() * 180) {
                    setState(23);
                }
                if (Input.rightSoftKey) {
                    Input.clearKeys();
                    this.returnState = this.state;
                    setState(28);
                }
                break;
            }

            case 23: {
                // Any of key 5, fire or the left soft key, which sits under buttonLabels[0],
                // leaves the tutorial through GameMenu.setState(17).
                if (Input.num5Key || Input.fireKey || Input.leftSoftKey) {
                    Input.clearKeys();
                    GameMenu.setState(17);
                }
                break;
            }

            case 28: {
                // The left soft key sits under buttonLabels[2] and hands control to GameMenu state
                // 4; the right soft key sits under buttonLabels[3] and resumes the saved state.
                if (Input.leftSoftKey) {
                    Input.clearKeys();
                    GameMenu.setState(4);
                }
                if (Input.rightSoftKey) {
                    Input.clearKeys();
                    // setState reruns the entry action of the resumed state, so a tip gets its
                    // text assigned again and state 20 flips and repositions the stage again.
                    setState(returnState);
                    System.out.print(returnState);
                }
                break;
            }
        }
    }

    /**
     * Stores the new state and runs its one-time entry action; update and render only read the
     * field, so every transition goes through here.
     */
    private void setState(int state) {
        this.state = state;
        switch (state) {
            case 0:
                break;
            case 1: {
                break;
            }

            case 2: {
                tipText = null;
                tipText = "作为一名帅“锅”，每天都要迎接美女“粉丝”追赶的挑战。所以，学会一些“跑街”技能，是必须的。";
                break;
            }
            case 3: {
                tipText = null;
                tipText = "左闪右避，是一个爷们第一项需要具备的“跑街”技能。（使用【4】键和【6】键左右闪避障碍物）";
                break;
            }

            case 4: {
                tipText = null;
                tipText = "帅“锅”的前路是坎坷的，让我们用充满美感的跳跃动作，跨越路途上所有障碍吧！(使用【5】键跨越障碍物)";
                break;
            }

            case 5: {
                tipText = null;
                tipText = "恩，左闪右避和优美的跳跃，对于一名帅“锅”还是不够的。要学会利用路上的道具与环境，协助自己。";
                break;
            }

            case 6: {
                tipText = null;
                tipText = "路上的油圬或积水能让你跑得更快，但打滑状态下的你无法跳跃。";
                break;
            }

            case 7: {
                tipText = null;
                tipText = "气球会降低你的速度，但也会你帮助你跳得更高。";
                break;
            }

            case 8: {
                tipText = null;
                tipText = "神兽宝马乃众帅“锅”的胯下神物，它能助你飞奔，但也非常脆弱。";
                break;
            }

            case 9: {
                tipText = null;
                tipText = "天使之翅，虽然能助你高飞，但落脚地永远是你需要担心的。";
                break;
            }

            case 10: {
                tipText = null;
                tipText = "高质量的音箱，配合哥我完美的嗓音，应该能让所有的美女充满力量，但为何它总是能吓退人呢？真难懂…";
                break;
            }

            case 11: {
                tipText = null;
                tipText = "垃圾桶的绝妙之处在于能把一个活人天衣无缝地直套进去，是居家旅行的必选凶器。";
                break;
            }

            case 12: {
                tipText = null;
                tipText = "美女的人气是帅“锅”的源动力，失去就等于失去一切，所以你要时刻小心你右下角的人气值和道路上的伪娘。";
                break;
            }

            case 13: {
                break;
            }

            case 14: {
                break;
            }

            case 15: {
                break;
            }

            case 16: {
                break;
            }

            case 17: {
                break;
            }

            case 18: {
                break;
            }

            case 19: {
                break;
            }

            case 20: {

                // On entering state 20 the stage sprite is flipped and placed 32 pixels below the
                // player.
                stage.setFlipped(true);
                // Uses the hero position at the moment of entry, so the stage sprite starts just
                // below the hero as state 20 begins.
                stage.setPosition(player.heroSprite.getX(), player.heroSprite.getY() + 32);
                break;
            }

            case 21: {
                break;
            }

            case 22: {
                break;
            }

            case 23: {
                tipText = null;
                // The hidden role is written through PointStore only while GameMenu.hiddenRole is
                // negative, so finishing the tutorial again does not write it a second time.
                if (GameMenu.hiddenRole < 0) {
                    PointStore point = new PointStore();
                    point.setHideRole(0);
                    GameMenu.hiddenRole = 0;
                }
                // Loaded on entering 23 so render can draw it centered; dispose clears the
                // reference.
                perfectImage = ImageLoader.load("/perfect.png");
                break;
            }

            case 28:
                break;
        }
    }

    /**
     * Draws the scene for the current state. States 0 and 1 draw nothing; every other handled
     * state paints backdrop, foreground, items, enemies, barriers, hero, stage and health bar in
     * that order before its own overlay.
     */
    public final void render(Graphics g) {
        switch (state) {
            case 0:
                break;
            case 1: {
                break;
            }

            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13: {
                backdrop.draw(g);
                foreground.draw(g);
                renderItems(g);
                renderMonsters(g);
                renderNpcs(g);
                player.paint(g, player.getHeroScreenX(), player.getHeroScreenY());
                stage.paint(g, stage.getScreenX(), stage.getScreenY());
                drawHealthBar(g);

                String s = tipText;

                if (messageBox != null) {
                    messageBox.paint(g);
                }

                // The tip panel is two rounded rectangles in the lower half from Screen.centerY:
                // an outer border and an inner fill inset by 5 pixels on each side.
                g.setColor(255, 123, 74);
                g.fillRoundRect(10, Screen.centerY, 220, Screen.centerY - 20, 10, 10);
                g.setColor(255, 210, 169);
                g.fillRoundRect(15, Screen.centerY + 5, 220 - 10, Screen.centerY - 30, 10, 10);
                g.setColor(255, 0, 255);
                int line = 0;
                int textx = 10 + Screen.charWidth;
                // Characters per line are 240/charWidth minus a quarter of that. Example:
                // charWidth 12 gives 20 - 5 = 15 characters; charWidth must be positive, or the
                // division fails.
                int fontLen = (240 / Screen.charWidth);
                fontLen = fontLen - (240 / (Screen.charWidth * 4));

                // shift the text up when three lines would overflow the box
                int cre = 0;

                // Example: lineHeight 30 gives 90 against 106 - 30 = 76, so every line moves up 14
                // pixels; lineHeight 20 gives 60 against 86, so cre stays 0.
                cre = 3*Screen.lineHeight;
                if(cre>(106-Screen.lineHeight)){
                    cre = cre-(106-Screen.lineHeight);
                }else{
                    cre = 0;
                }

                // Splits the tip into chunks by character count, not by pixel width; line n,
                // counting from 0, is drawn at y = 150 + (n + 1) * lineHeight - cre, and the
                // remainder goes on the last line.
                while (s.length() > fontLen) {
                    drawOutlinedText(g, s.substring(0, fontLen), textx, 150
                            + (line + 1) * Screen.lineHeight-cre, 0, 0xE5, 0x42, 0x2c, 0xFF, 0xFF,
                            0xFF);
                    s = s.substring(fontLen);
                    line++;
                }
                drawOutlinedText(g, s, textx, 150 + (line + 1) * Screen.lineHeight-cre, 0,
                        0xE5, 0x42, 0x2c, 0xFF, 0xFF, 0xFF);

                // tipBox advances one frame per render call, so its animation speed follows the
                // frame rate.
                if (tipBox != null) {
                    tipBox.paint(g);
                    tipBox.nextFrame();
                }

                // buttonLabels[1] sits bottom right over the right soft key that opens the quit
                // dialog.
                drawOutlinedText(g, buttonLabels[1], 240, 320, Graphics.RIGHT|Graphics.BOTTOM, 0xFF, 0x7b, 0x4a, 0xFF, 0xFF, 0xFF);
                break;

            }
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22: {
                backdrop.draw(g);
                foreground.draw(g);
                renderItems(g);
                renderMonsters(g);
                renderNpcs(g);
                player.paint(g, player.getHeroScreenX(), player.getHeroScreenY());
                stage.paint(g, stage.getScreenX(), stage.getScreenY());
                drawHealthBar(g);
                drawOutlinedText(g, buttonLabels[1], 240, 320, Graphics.BOTTOM | Graphics.RIGHT, 0xFF, 0x7b, 0x4a, 0xFF, 0xFF, 0xFF);
                break;
            }

            case 23: {

                backdrop.draw(g);
                foreground.draw(g);
                renderItems(g);
                renderMonsters(g);
                renderNpcs(g);
                player.paint(g, player.getHeroScreenX(), player.getHeroScreenY());
                stage.paint(g, stage.getScreenX(), stage.getScreenY());
                drawHealthBar(g);

                // perfectImage is non-null here because entering state 23 loads it before the
                // first render in that state.
                g.drawImage(perfectImage, Screen.centerX, Screen.centerY, Graphics.VCENTER | Graphics.HCENTER);
                drawOutlinedText(g, buttonLabels[0], 0, 320, Graphics.LEFT | Graphics.BOTTOM, 0xFF, 0x7b, 0x4a,
                        0xFF, 0xFF, 0xFF);
                break;
            }

            case 28:
                backdrop.draw(g);
                foreground.draw(g);
                renderItems(g);
                renderMonsters(g);
                renderNpcs(g);
                player.paint(g, player.getHeroScreenX(), player.getHeroScreenY());
                stage.paint(g, stage.getScreenX(), stage.getScreenY());
                drawHealthBar(g);
                g.setColor(255, 123, 74);
                // The dialog's outer box runs from x=11 to 2*centerX - 11, centred on centerX,
                // with the inner fill inset by 5 pixels.
                g.fillRoundRect(11, 140, (Screen.centerX - 11) * 2, 60, 10, 10);
                g.setColor(255, 210, 169);
                g.fillRoundRect(16, 145, (Screen.centerX - 16) * 2, 50, 10, 10);
                g.setColor(255, 123, 74);

                drawOutlinedText(g, buttonLabels[4], Screen.centerX, 165, Graphics.HCENTER | Graphics.TOP, 0xFF, 0x7b, 0x4a, 0xFF, 0xFF, 0xFF);
                drawOutlinedText(g, buttonLabels[2], 0, 320, Graphics.LEFT|Graphics.BOTTOM, 0xFF, 0x7b, 0x4a, 0xFF, 0xFF, 0xFF);
                drawOutlinedText(g, buttonLabels[3], 240, 320, Graphics.RIGHT|Graphics.BOTTOM, 0xFF, 0x7b, 0x4a, 0xFF, 0xFF, 0xFF);
                break;
        }
    }

    /**
     * mapView must already be set, because the hero keeps this reference as its map manager.
     */
    public final void setPlayer(Hero hero) {
        this.player = hero;
        this.player.mapManager = mapView;

        // The portrait is built from the hero's role type and placed at the left edge of the lower
        // half, where the tip panel is drawn.
        this.messageBox = SpriteFactory.createRoleSprite(this.player.getRoleType());
        this.messageBox.setPosition(0, Screen.centerY);// 人物图

        // Painted and advanced only by render in tip states 2 to 13.
        this.tipBox = SpriteFactory.createPressSprite();
        this.tipBox.setPosition(220, 290);


    }

    /**
     * Outlines text by painting the string in R, G, B one pixel left, right, up and down, then in
     * white at (x, y) on top; the anchor applies to every copy.
     */
    private static void drawOutlinedText(Graphics g, String string, int x, int y, int anchor, int R, int G, int B,
                                         int R2, int G2, int B2) {
        g.setColor(R, G, B);
        g.drawString(string, x + 1, y, anchor);
        g.drawString(string, x - 1, y, anchor);
        g.drawString(string, x, y + 1, anchor);
        g.drawString(string, x, y - 1, anchor);
        g.setColor(255, 255, 255);
        g.drawString(string, x, y, anchor);
    }

    /**
     * Releases hero, layers, stage, every item and the map, then drops all references, so update
     * and render must not run afterwards; the enemy and barrier lists in GameMenu keep their
     * contents.
     */
    public final void dispose() {
        this.player.release();
        this.backdrop.release();
        this.foreground.release();
        this.stage.release();

        for (int i = items.size() - 1; i >= 0; i--) {
            ToolSprite item = (ToolSprite) items.elementAt(i);
            item.release();
        }

        items.removeAllElements();
        mapView.release();
        this.items = null;
        this.stage = null;
        this.player = null;
        this.messageBox = null;
        this.tipBox = null;
        this.backdrop = null;
        this.foreground = null;
        this.mapView = null;
        this.healthIcon = null;
        this.perfectImage = null;
        System.gc();
    }

    /**
     * The icon is anchored bottom right at (240, 302), and the bar is a 10 by 40 column whose left
     * side lines up with the icon's left edge, x = 240 - icon width, starting at y=250.
     */
    private void drawHealthBar(Graphics g) {

        g.drawImage(this.healthIcon, 240, 302, Graphics.BOTTOM | Graphics.RIGHT);

        // Grey covers the lost share of 38 pixels from the top. Examples: health 100 gives 0, 50
        // gives 38 - 19 = 19, and 1 gives 38 because 38/100 truncates to 0; values above 100 or
        // below 0 are clamped to 0 or 38.
        int barHeight = 38 - player.health * 38 / 100;

        if (barHeight > 38) {
            barHeight = 38;
        } else if (barHeight < 0) {
            barHeight = 0;
        }
        // 黑色背景
        g.setColor(0, 0, 0);
        g.fillRoundRect(240 - this.healthIcon.getWidth(), 250, 10, 40, 5, 5);

        g.setColor(231, 67, 67);
        g.fillRoundRect(240 - this.healthIcon.getWidth() + 1, 251, 8, 38, 5, 5);

        g.setColor(156, 156, 156);
        // Painted after the red bar so the grey hides its top part.
        g.fillRoundRect(240 - this.healthIcon.getWidth() + 1, 251, 8, barHeight, 5, 5);

    }

    /**
     * Builds a new item vector from the collision layer: values 71 to 75 become item types 0 to 4
     * at pixel (column*32, row*32). Example: 73 at row 4, column 2 gives a type 2 item at (64,
     * 128). Each row is scanned to the length of row 0, so no row may be shorter.
     */
    public final void loadItems() {
        items = new Vector(10, 1);

        for (int i = 0; i < this.mapView.map.collisionLayer.length; i++) {
            for (int j = 0; j < this.mapView.map.collisionLayer[0].length; j++) {
                if (this.mapView.map.collisionLayer[i][j] == 71) {
                    ToolSprite item1 = new ToolSprite(this.mapView, 0, j * 32, i * 32);
                    items.addElement(item1);
                    System.gc();
                } else if (this.mapView.map.collisionLayer[i][j] == 72) {
                    ToolSprite item2 = new ToolSprite(this.mapView, 1, j * 32, i * 32);
                    items.addElement(item2);
                    System.gc();
                } else if (this.mapView.map.collisionLayer[i][j] == 73) {
                    ToolSprite item3 = new ToolSprite(this.mapView, 2, j * 32, i * 32);
                    items.addElement(item3);
                    System.gc();
                } else if (this.mapView.map.collisionLayer[i][j] == 74) {
                    ToolSprite item4 = new ToolSprite(this.mapView, 3, j * 32, i * 32);
                    items.addElement(item4);
                    System.gc();
                } else if (this.mapView.map.collisionLayer[i][j] == 75) {
                    ToolSprite item5 = new ToolSprite(this.mapView, 4, j * 32, i * 32);
                    items.addElement(item5);
                    System.gc();
                }
            }
        }
    }

    /**
     * Appends a Fan for each 69 in the collision layer to GameMenu.enemyList without clearing the
     * list, so a second call adds duplicates; GameMenu.itemSprite is replaced before any Fan is
     * created.
     */
    public final void loadMonsters() {
        GameMenu.itemSprite = null;
        GameMenu.itemSprite = SpriteFactory.createFansSprite();
        for (int i = 0; i < this.mapView.map.collisionLayer.length; i++) {
            for (int j = 0; j < this.mapView.map.collisionLayer[0].length; j++) {
                if (this.mapView.map.collisionLayer[i][j] == 69) {
                    Fan m = new Fan(this.mapView, j * 32, i * 32);
                    GameMenu.enemyList.addElement(m);
                    System.gc();
                }
            }
        }
    }

    /**
     * Appends a MapObject for each 70 in the collision layer to GameMenu.barrierList without
     * clearing the list; GameMenu.enemySprite is replaced before any of them is created.
     */
    public final void loadNpcs() {
        GameMenu.enemySprite = null;
        GameMenu.enemySprite = SpriteFactory.createRenyaoSprite();
        for (int i = 0; i < this.mapView.map.collisionLayer.length; i++) {
            for (int j = 0; j < this.mapView.map.collisionLayer[0].length; j++) {
                if (this.mapView.map.collisionLayer[i][j] == 70) {
                    MapObject npc = new MapObject(this.mapView, j * 32, i * 32);
                    GameMenu.barrierList.addElement(npc);
                    System.gc();
                }
            }
        }
    }

    /**
     * Draws from the end of the vector, so earlier elements are painted last and end up on top.
     */
    private void renderItems(Graphics g) {
        for (int i = items.size() - 1; i >= 0; i--) {
            ToolSprite item = (ToolSprite) items.elementAt(i);
            item.render(g);
        }
    }

    /**
     * Draws enemies from the end of GameMenu.enemyList; the method is static because it reads only
     * GameMenu state.
     */
    private static void renderMonsters(Graphics g) {
        for (int i = GameMenu.enemyList.size() - 1; i >= 0; i--) {
            Fan m = (Fan) GameMenu.enemyList.elementAt(i);
            m.draw(g);
        }
    }

    /**
     * Draws barriers from the end of GameMenu.barrierList, after the enemies, so barriers appear
     * over them.
     */
    private static void renderNpcs(Graphics g) {
        for (int i = GameMenu.barrierList.size() - 1; i >= 0; i--) {
            MapObject npc = (MapObject) GameMenu.barrierList.elementAt(i);
            npc.paint(g);
        }
    }

}
