/*
 * Runs one level session as a state machine held in a byte: update() advances the current state
 * once per tick and render(g) draws the frame for that same state. The flow is reset (0), intro
 * chat (1), ready animation (2), live play (3), then either game over (4) and retry menu (5), or
 * the cleared countdown (6) that saves progress and the grade screen (7); -1, -2 and 8 are the
 * pause menu, its return prompt and the help pages. The load methods scan mapView's collision
 * layer and fill the tools vector and the shared GameMenu lists. State starts at 0, so hero,
 * mapView, intro, both layers and loadTools must be ready before the first update.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageLoader;
import unnamed.Input;
import unnamed.Screen;
import unnamed.Sprite;

public final class GameScene {
  /**
   * Set by the caller. The load methods read its collision layer, drawHud reads its map height,
   * and the clear check reads its tile height.
   */
  public MapView mapView = null;
  /**
   * Drawn first in every scene frame, beneath the moving sprites.
   */
  public FrameLayer backdrop = null;
  /**
   * Drawn after the moving sprites and before items, tools, fans, barriers, hero and stage, so it
   * covers the movers but not the rest.
   */
  public FrameLayer foreground = null;
  public Hero hero = null;
  public Stage stage = null;
  /**
   * Stays null until loadTools builds it. The reset state and renderTools both walk it, so
   * loadTools must run before the first update.
   */
  private Vector tools = null;
  /**
   * A single slot for the one picture the current state shows: game over in state 4, the cleared
   * picture in state 6, the help page marker in state 8. setState nulls it and calls System.gc()
   * before it loads the next one.
   */
  private Image image = null;
  /**
   * Read by position: 1 is the in-play menu caption, 4 and 5 the result screen soft keys, 6 the
   * menu caption, 7 to 11 the grades from best (score 5) to worst (score 1), 12 and 13 the confirm
   * prompt keys, 14 the help back key.
   */
  private String[] labels = {"开始","菜单","开","关","继续","退出","选择","S","A","B","C","D","是","否","返回"};
  /**
   * Counts 3, 2, 1, 0 in the cleared state. It is set back to 3 when play starts and again when
   * the grade screen opens.
   */
  private int countdown = 3;
  /**
   * Cursor of whichever menu is open, and the page number in help. It is -1 until a menu state
   * sets it to 0.
   */
  private int selectedIndex = -1;
  /**
   * Number of rows the cursor may reach: 4 for the pause menu and help, 2 for the retry menu.
   */
  private int optionCount = 0;
  /**
   * drawMenu appends the sound on/off label to row 1.
   */
  private String[] menuItems = {"继续游戏","声音：","游戏帮助","回主菜单"};
  private String[] retryLabels = {"重试本关","结束游戏"};
  /**
   * Shown with texts in state 7. Row 1 pairs with texts[1] and row 2 with texts[0], because texts
   * holds the operation grade first.
   */
  private String[] infoLabels = {"本关评分","人气：","操作：","总评："};
  private String confirmText = null;
  /**
   * In state 7 it holds the operation, popularity and total grades. In state 8 it holds four
   * title/body pairs, eight strings in all.
   */
  private String[] texts = null;
  /**
   * Begins at 0, so the first update runs the full level reset.
   */
  private byte state = 0;
  /**
   * Picked from GameMenu.selectedRole in the constructor and stays null for any other role.
   * drawHud draws it and reads its width on every frame.
   */
  private Image heartIcon = null;
  private Sprite readySprite = null;
  /**
   * Must be set before state 1. Its release() is called when the ready animation starts.
   */
  public ChatScene intro = null;
  /**
   * Set in the cleared state only when role 0 or role 1 unlocks a hidden role. The grade screen
   * clears it when it sends the player to GameMenu state 17.
   */
  private boolean hiddenRoleUnlocked = false;

  /**
   * Only the Stage is built here. mapView, hero, intro and both layers are public fields the
   * caller fills in.
   */
  public GameScene() {
    this.stage = new Stage();
    switch(GameMenu.selectedRole) {
      case 0:
        this.heartIcon = ImageLoader.load("/roleTou1.png");
        break;
      case 1:
        this.heartIcon = ImageLoader.load("/roleTou2.png");
        break;
      case 2:
        this.heartIcon = ImageLoader.load("/roleTou3.png");
        break;
      default:
        break;
    }
  }

  /**
   * Each case either acts and returns or breaks, and every state change inside goes through
   * setState. Menu states call Input.clearKeys() after acting on a key, so a held key moves the
   * cursor only once.
   */
  public final void update() {

    switch(this.state) {
      case 0:
        // State 0 rebuilds the level in place for a retry: hero, stage, tools, fans, barriers,
        // scroll and moving sprites are all reset before the intro state.
        this.hero.reset();
        this.stage.start();
        for(int i = this.tools.size() - 1; i >= 0; i--) {
          ToolSprite p = (ToolSprite)this.tools.elementAt(i);
          p.setVisible(true);
        }

        for(int i = GameMenu.enemyList.size() - 1; i >= 0; i--) {
          Fan s = (Fan)GameMenu.enemyList.elementAt(i);
          s.setVisible(true);
        }

        for(int i = GameMenu.barrierList.size() - 1; i >= 0; i--) {
          MapObject r = (MapObject)GameMenu.barrierList.elementAt(i);
          r.setVisible(true);
        }

        this.mapView.resetScrollX(55);

        for(int i = GameMenu.effectList.size() - 1; i >= 0; i--) {
          MovingSprite c = (MovingSprite)GameMenu.effectList.elementAt(i);
          c.reset();
        }

        // The reset lasts one tick. render draws nothing while state is 0.
        this.setState((byte) 1);
        return;
      case 1:
        // Hero and stage keep updating while the intro chat runs, so they stay animated behind it.
        if(!this.intro.finished) {
          this.intro.update();
        } else {
          this.readySprite = new Sprite("/readygo.sprite", "/readygo.png");
          this.readySprite.setPosition(Screen.centerX, Screen.centerY);
          this.setState((byte) 2);
        }

        this.hero.update();
        this.stage.update();
        return;
      case 2:
        // One frame per tick. When the animation ends the sprite is dropped, hero and stage are
        // switched on and set to state 1, and play begins.
        this.readySprite.nextFrame();
        if(this.readySprite.isAnimationEnd()) {
          this.readySprite = null;
          System.gc();
          this.hero.update();
          this.stage.update();
          this.hero.active = true;
          this.stage.moving = true;
          this.hero.setState((short) 1);
          this.stage.setState((short) 1);
          this.setState((byte) 3);
          // Reset here so that the cleared state always counts down from 3.
          this.countdown = 3;
          return;
        }
        // Stays in state 2 until the animation ends.
        break;
      case 3:
        // Health drains by one every 50 ticks of frameCount while play runs.
        if(GameMenu.frameCount % 50 == 0) {
          this.hero.health--;
        }

        this.hero.update();

        int index;
        SpriteHolder holder;
        // An item touching the hero counts as a hit only while hero.state is 1, 5 or 7. A hit
        // zeroes stateTimer, drops the effect sprite, raises the hit count and sets state 10. In
        // state 3 contact only drops the hero to state 2, and in any other state the item is
        // ignored.
        for(index = GameMenu.itemList.size() - 1; index >= 0; index--) {
          holder = (SpriteHolder)GameMenu.itemList.elementAt(index);
          if(holder.collidesWith(this.hero.heroSprite)) {
            if(this.hero.state != 1) {
              if(this.hero.state != 7) {
                if(this.hero.state != 5) {
                  if(this.hero.state == 3) {
                    this.hero.setState((short) 2);
                  }
                  continue;
                }
              }
            }

            this.hero.stateTimer = 0;
            this.hero.effectSprite = null;
            this.hero.incrementHitCount();
            this.hero.setState((short) 10);
          }
        }

        // Each tool type sends the hero into its own state: 0 to state 7 with effect sprite 1, 1
        // to state 5, 2 to state 4 with effect sprite 0, 3 to state 3. Type 4 instead puts an
        // effect on the stage's npc. The old effect sprite is nulled and System.gc() runs before
        // the new one is made, so its memory can be reclaimed first.
        for(index = this.tools.size() - 1; index >= 0; index--) {
          ToolSprite tool = (ToolSprite)this.tools.elementAt(index);
          if(tool.collidesWith(this.hero.heroSprite)) {
            switch(tool.type) {
              case 0:
                this.hero.stateTimer = 0;
                this.hero.effectSprite = null;
                System.gc();
                this.hero.effectSprite = SpriteFactory.createEffectSprite(1);
                this.hero.effectSprite.setPosition(this.hero.heroSprite.getX(), this.hero.heroSprite.getY());
                this.hero.setState((short) 7);
                break;
              case 1:
                this.hero.stateTimer = 0;
                this.hero.effectSprite = null;
                System.gc();
                this.hero.setState((short) 5);
                break;
              case 2:
                this.hero.stateTimer = 0;
                this.hero.effectSprite = null;
                System.gc();
                this.hero.effectSprite = SpriteFactory.createEffectSprite(0);
                this.hero.effectSprite.setPosition(this.hero.heroSprite.getX(), this.hero.heroSprite.getY());
                this.hero.setState((short) 4);
                break;
              case 3:
                this.hero.stateTimer = 0;
                this.hero.effectSprite = null;
                System.gc();
                this.hero.setState((short) 3);
                break;
              case 4:
                this.stage.effectSprite = SpriteFactory.createTongSprite(0);
                this.stage.effectSprite.setPosition(this.stage.npcSprite.getX(), this.stage.npcSprite.getY());
                this.stage.effectSprite.setAnimation(0);
                System.gc();
            }

            // Runs after every tool type once contact is made.
            tool.setVisible(false);
          }
        }

        // Movers advance every tick whether or not they touch the hero. A touching mover hurts the
        // hero in states 1, 2, 7 and 14. In states 3, 5 and 6 it first drops the hero to state 2
        // and then hurts. In any other state it is skipped.
        for(index = GameMenu.effectList.size() - 1; index >= 0; index--) {
          MovingSprite mover = (MovingSprite)GameMenu.effectList.elementAt(index);
          mover.update();
          if(mover.collidesWith(this.hero.heroSprite)) {
            switch(this.hero.state) {
              case 1:
              case 2:
              case 7:
              case 14:
                break;
              case 3:
              case 5:
              case 6:
                this.hero.setState((short) 2);
                break;
              default:
                continue;
            }

            // Five health and one move step per contact.
            this.hero.damage(5);
            this.hero.moveStep--;
            // Kinds 0 and 2 restart their frame and turn to state 2 when the hero is at or left of
            // them, otherwise to state 3. Kind 1 returns to its start with reset().
            if(mover.kind == 0 || mover.kind == 2) {
              this.hero.flashSprite = SpriteFactory.createEnemySprite(mover.kind);
              mover.frame = 0;
              if(this.hero.heroSprite.getX() <= mover.getX()) {
                mover.setState((short) 2);
              } else {
                mover.setState((short) 3);
              }
            } else if(mover.kind == 1) {
              this.hero.flashSprite = SpriteFactory.createEnemySprite(mover.kind);
              mover.reset();
            }
          }
        }

        // Each fan reached is hidden and gives two health. The combo sprite goes from animation 0
        // or 2 to 1, and from 1 or 3 to 3, with its timer restarted.
        for(index = GameMenu.enemyList.size() - 1; index >= 0; index--) {
          Fan fan = (Fan)GameMenu.enemyList.elementAt(index);
          if(fan.hitTest(this.hero.heroSprite)) {
            fan.setVisible(false);
            this.hero.heal(2);
            if(this.hero.comboSprite.getAnimation() == 0 || this.hero.comboSprite.getAnimation() == 2) {
              this.hero.comboSprite.setAnimation(1);
              this.hero.comboTimer = 0;
            } else if(this.hero.comboSprite.getAnimation() == 1 || this.hero.comboSprite.getAnimation() == 3) {
              this.hero.comboSprite.setAnimation(3);
              this.hero.comboTimer = 0;
            }
          }
        }

        // Each barrier hit is hidden, costs ten health and shows combo animation 2.
        for(index = GameMenu.barrierList.size() - 1; index >= 0; index--) {
          MapObject barrier = (MapObject)GameMenu.barrierList.elementAt(index);
          if(barrier.checkHit(this.hero.heroSprite)) {
            barrier.setVisible(false);
            this.hero.damage(10);
            this.hero.comboSprite.setAnimation(2);
            this.hero.comboTimer = 0;
          }
        }

        this.stage.update();
        // While the hero's effect sprite overlaps the npc, the stage is pushed 5 pixels down every
        // tick.
        if(this.hero.effectSprite != null && this.hero.effectSprite.collidesWith(this.stage.npcSprite)) {
          this.stage.moveBy(0, 5);
        }

        // The end checks run in order and the last setState wins. If the npc touches the hero on
        // the same tick the hero rises above three tiles, state ends at 6, although state 4's
        // setup has already run.
        if(this.stage.npcSprite.collidesWith(this.hero.heroSprite)) {
          this.setState((byte) 4);
        }

        if(this.hero.health <= 0) {
          this.hero.health = 0;
          this.setState((byte) 4);
        }

        // The right soft key opens the pause menu while play is running.
        if(Input.rightSoftKey) {
          this.setState((byte) -1);
        }

        // Clearing means climbing above the third tile row. With 32-pixel tiles the hero must
        // reach y below 96.
        if(this.hero.heroSprite.getY() < this.mapView.getTileHeight() * 3) {
          this.setState((byte) 6);
        }

        return;
      case 4:
        this.hero.update();
        this.stage.update();
        // The game-over picture stays until the left soft key opens the retry menu.
        if(Input.leftSoftKey) {
          this.setState((byte) 5);
          Input.clearKeys();
          return;
        }
        break;
      case 5:
        // Up/2 and down/8 move the cursor, clamped to 0..optionCount-1. Confirm on row 0 resets
        // the level in place through state 0; row 1 hands control to GameMenu state 4.
        if(!Input.num2Key && !Input.upKey) {
          if(!Input.num8Key && !Input.downKey) {
            if(!Input.leftSoftKey && !Input.num5Key && !Input.fireKey) {
              break;
            }

            Input.clearKeys();
            if(this.selectedIndex == 0) {
              this.setState((byte) 0);
              return;
            }

            if(this.selectedIndex == 1) {
              GameMenu.setState(4);
              return;
            }
          } else {
            Input.clearKeys();
            this.selectedIndex++;
            if(this.selectedIndex > this.optionCount - 1) {
              this.selectedIndex = this.optionCount - 1;
              return;
            }
          }
        } else {
          Input.clearKeys();
          this.selectedIndex--;
          if(this.selectedIndex < 0) {
            this.selectedIndex = 0;
            return;
          }
        }
        break;
      case 6:
        this.hero.update();
        this.stage.update();
        // Each 10 ticks of frameCount takes countdown down by one, from 3. The result step
        // runs only while the countdown is 2, and state 7 starts when it reaches 0.
        if(GameMenu.frameCount % 10 == 0) {
          this.countdown--;
        }

        // The countdown falls only on ticks where frameCount is a multiple of 10, so this block
        // can run on several ticks in a row. Each guard fails once its value is written, so when
        // the store reads back what it wrote, the repeats change nothing.
        if(this.countdown == 2) {
          PointStore store = new PointStore();
          // A hidden role unlocks only when currentLevel equals lastLevel. Role 2 sets hiddenRole
          // 3 without raising hiddenRoleUnlocked, so state 7 treats it by its own rule.
          if(GameMenu.currentLevel == GameMenu.lastLevel) {
            if(this.hero.getRoleType() == 0 && store.getHideRole() <= 0) {
              store.setHideRole(1);
              GameMenu.hiddenRole = 1;
              this.hiddenRoleUnlocked = true;
            }

            if(this.hero.getRoleType() == 1 && store.getHideRole() <= 1) {
              store.setHideRole(2);
              GameMenu.hiddenRole = 2;
              this.hiddenRoleUnlocked = true;
            }

            if(this.hero.getRoleType() == 2 && store.getHideRole() <= 2) {
              store.setHideRole(3);
              GameMenu.hiddenRole = 3;
            }
          }

          // The lowest hit count is kept. A record count of 0 means nothing is stored yet, and
          // then the value is written.
          if(store.getRecordCount("operationValue") <= 0 || this.hero.hitCount < store.getOperationValue()) {
            store.setOperationValue(this.hero.hitCount);
          }

          // The highest remaining health is kept, with the same rule for an empty record.
          if(store.getRecordCount("popValue") <= 0 || this.hero.health > store.getPopValue()) {
            store.setPopValue(this.hero.health);
          }

          // Each role has its own counter of stages reached. Any other role leaves points at 0.
          int points = 0;
          switch(this.hero.getRoleType()) {
            case 0:
              points = store.getPoints();
              break;
            case 1:
              points = store.getPoints2();
              break;
            case 2:
              points = store.getPoints3();
          }

          // Points go up by one only when the player cleared the stage they had reached and the
          // stored count is still below lastLevel. This caps the stored points at lastLevel.
          if(points < GameMenu.lastLevel && GameMenu.currentLevel == points) {
            ++points;
            switch(this.hero.getRoleType()) {
              case 0:
                store.setPoints(points);
                break;
              case 1:
                store.setPoints2(points);
                break;
              case 2:
                store.setPoints3(points);
             }
          }

          System.gc();
        } else {
          // When countdown reaches 1, nothing happens on that tick. At 0 the grade screen opens
          // and the cleared picture is dropped.
          if(this.countdown == 0) {
            this.setState((byte) 7);
            this.image = null;
            this.countdown = 3;
            return;
          }
          break;
        }

        return;
      case 7:
        // The right soft key leaves through GameMenu state 4. Confirm goes to state 17 when this
        // session unlocked role 1 or 2, and also whenever GameMenu.hiddenRole is 3, even if that
        // was set in an earlier session. Otherwise it goes to state 18.
        if(!Input.leftSoftKey && !Input.num5Key && !Input.fireKey) {
          if(Input.rightSoftKey) {
            Input.clearKeys();
            GameMenu.setState(4);
          }
        } else {
          Input.clearKeys();
          if(this.hiddenRoleUnlocked && GameMenu.hiddenRole == 1) {
            this.hiddenRoleUnlocked = false;
            this.hero.setRoleType(1);
            GameMenu.selectedRole = 1;
            GameMenu.setState(17);
            return;
          }

          if(this.hiddenRoleUnlocked && GameMenu.hiddenRole == 2) {
            this.hiddenRoleUnlocked = false;
            this.hero.setRoleType(2);
            GameMenu.selectedRole = 2;
            GameMenu.setState(17);
            return;
          }

          if(GameMenu.hiddenRole == 3) {
            // Keeps the current role and copies it into GameMenu.selectedRole.
            this.hero.setRoleType(this.hero.getRoleType());
            GameMenu.selectedRole = this.hero.getRoleType();
            GameMenu.setState(17);
            return;
          }

          GameMenu.setState(18);
        }

        return;
      case 8:
        // Up/down step through help pages 0..3. The right soft key goes back to the pause menu,
        // which puts its cursor back on row 0.
        if(Input.num2Key || Input.upKey) {
          Input.clearKeys();
          --this.selectedIndex;
          if(this.selectedIndex < 0) {
            this.selectedIndex = 0;
            return;
          }
        } else if(!Input.num8Key && !Input.downKey) {
          if(Input.rightSoftKey) {
            this.setState((byte) -1);
          }
        } else {
          Input.clearKeys();
          ++this.selectedIndex;
          if(this.selectedIndex > this.optionCount - 1) {
            this.selectedIndex = this.optionCount - 1;
          }
        }
        break;
      case -2:
        // The left soft key (labels[12]) leaves to GameMenu state 4. The right key (labels[13])
        // returns to the pause menu.
        if(Input.leftSoftKey) {
          Input.clearKeys();
          GameMenu.setState(4);
          System.gc();
          return;
        } else if(Input.rightSoftKey) {
          Input.clearKeys();
          this.setState((byte) -1);
          System.gc();
        }
        break;
      case -1:
        // Confirm on row 0 resumes play, row 2 opens help and row 3 opens the return prompt. Row 1
        // toggles music and stays in the menu: a null GameMenu.music means off, so it starts a new
        // player, and otherwise it stops and drops it.
        if(!Input.num2Key && !Input.upKey) {
          if(!Input.num8Key && !Input.downKey) {
            if(Input.leftSoftKey || Input.num5Key || Input.fireKey) {
              Input.clearKeys();
              if(this.selectedIndex == 0) {
                this.setState((byte) 3);
                return;
              }

              if(this.selectedIndex == 2) {
                this.setState((byte) 8);
                return;
              }

              if(this.selectedIndex == 3) {
                this.setState((byte) -2);
                return;
              }

              if(this.selectedIndex == 1) {
                if(GameMenu.music == null) {
                  GameMenu.music = new MidiPlayer();
                  GameMenu.music.play(GameMenu.musicPath);
                } else {
                  MidiPlayer.stop();
                  GameMenu.music = null;
                  System.gc();
                }
              }
            }
          } else {
            Input.clearKeys();
            this.selectedIndex++;
            if(this.selectedIndex > this.optionCount - 1) {
              this.selectedIndex = this.optionCount - 1;
              return;
            }
          }
        } else {
          Input.clearKeys();
          this.selectedIndex--;
          if(this.selectedIndex < 0) {
            this.selectedIndex = 0;
            return;
          }
        }
    }

  }

  /**
   * Scene states draw in one fixed layer order (backdrop, movers, foreground, items, tools, fans,
   * barriers, hero, stage, HUD) and then add their overlay. Captions are anchored at x 0 and 240
   * and at y 320, the bottom corners of a 240 by 320 screen. State 0 draws nothing, and state 8
   * draws only the help panel.
   */
  public final void render(Graphics g) {

    switch(this.state) {
      case -2:
        this.backdrop.draw(g);
        renderEffects(g);
        this.foreground.draw(g);
        renderItems(g);
        renderTools(g);
        renderMonsters(g);
        renderBarriers(g);
        this.hero.paint(g, this.hero.getHeroScreenX(), this.hero.getHeroScreenY());
        this.stage.paint(g, this.stage.getScreenX(), this.stage.getScreenY());
        this.drawHud(g);
        g.setColor(255, 123, 74);
        // Two nested rounded boxes, an outer border and a lighter inner fill, 60 and 50 pixels
        // tall.
        g.fillRoundRect(5, 160, 2 * (Screen.centerX - 5), 60, 10, 10);
        g.setColor(255, 210, 169);
        g.fillRoundRect(10, 165, 2 * (Screen.centerX - 10), 50, 10, 10);
        g.setColor(229, 66, 44);
        g.setColor(255, 123, 74);
        // Outlined text draws four offset copies in the current colour and then the text in white
        // on top.
        drawOutline(g, this.confirmText, Screen.centerX, Screen.centerY + 25, Graphics.HCENTER | Graphics.TOP);
        g.setColor(255, 255, 255);
        g.drawString(this.confirmText, Screen.centerX, Screen.centerY + 25, Graphics.HCENTER | Graphics.TOP);
        g.setColor(255, 123, 74);
        drawOutline(g, this.labels[12], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
        drawOutline(g, this.labels[13], 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(255, 255, 255);
        g.drawString(this.labels[12], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(this.labels[13], 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
        return;
      case -1:
        this.backdrop.draw(g);
        renderEffects(g);
        this.foreground.draw(g);
        renderItems(g);
        renderTools(g);
        renderMonsters(g);
        renderBarriers(g);
        this.hero.paint(g, this.hero.getHeroScreenX(), this.hero.getHeroScreenY());
        this.stage.paint(g, this.stage.getScreenX(), this.stage.getScreenY());
        this.drawHud(g);
        this.drawMenu(g);
        break;
      case 0:
        return;
      case 1:
        this.backdrop.draw(g);
        renderEffects(g);
        this.foreground.draw(g);
        renderItems(g);
        renderTools(g);
        renderMonsters(g);
        renderBarriers(g);
        this.hero.paint(g, this.hero.getHeroScreenX(), this.hero.getHeroScreenY());
        this.stage.paint(g, this.stage.getScreenX(), this.stage.getScreenY());
        this.drawHud(g);
        if(!this.intro.finished) {
          this.intro.render(g);
          return;
        }
        break;
      case 2:
        this.backdrop.draw(g);
        renderEffects(g);
        this.foreground.draw(g);
        renderItems(g);
        renderTools(g);
        renderMonsters(g);
        renderBarriers(g);
        this.hero.paint(g, this.hero.getHeroScreenX(), this.hero.getHeroScreenY());
        this.stage.paint(g, this.stage.getScreenX(), this.stage.getScreenY());
        this.drawHud(g);
        this.readySprite.paint(g);
        return;
      case 3:
        this.backdrop.draw(g);
        renderEffects(g);
        this.foreground.draw(g);
        renderItems(g);
        renderTools(g);
        renderMonsters(g);
        renderBarriers(g);
        this.hero.paint(g, this.hero.getHeroScreenX(), this.hero.getHeroScreenY());
        this.stage.paint(g, this.stage.getScreenX(), this.stage.getScreenY());
        this.drawHud(g);
        g.setColor(255, 123, 74);
        drawOutline(g, this.labels[1], 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(255, 255, 255);
        g.drawString(this.labels[1], 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
        return;
      case 4:
        this.backdrop.draw(g);
        renderEffects(g);
        this.foreground.draw(g);
        renderItems(g);
        renderTools(g);
        renderMonsters(g);
        renderBarriers(g);
        this.hero.paint(g, this.hero.getHeroScreenX(), this.hero.getHeroScreenY());
        this.stage.paint(g, this.stage.getScreenX(), this.stage.getScreenY());
        // In the game-over state the picture is drawn under the HUD. In the cleared state it is
        // drawn over the HUD.
        g.drawImage(this.image, Screen.centerX, Screen.centerY, Graphics.HCENTER | Graphics.VCENTER);
        this.drawHud(g);
        g.setColor(255, 123, 74);
        drawOutline(g, this.labels[4], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(255, 255, 255);
        g.drawString(this.labels[4], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
        return;
      case 5:
        this.backdrop.draw(g);
        renderEffects(g);
        this.foreground.draw(g);
        renderItems(g);
        renderTools(g);
        renderMonsters(g);
        renderBarriers(g);
        this.hero.paint(g, this.hero.getHeroScreenX(), this.hero.getHeroScreenY());
        this.stage.paint(g, this.stage.getScreenX(), this.stage.getScreenY());
        this.drawHud(g);
        g.setColor(255, 123, 74);
        drawOutline(g, this.labels[6], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
        g.fillRoundRect(58, 115, 125, 126, 10, 10);
        g.setColor(255, 210, 169);
        g.fillRoundRect(63, 120, 115, 116, 10, 10);

        // Retry rows sit at y 160 and 185. The selected row is drawn again with a red outline over
        // its black one.
        for(int i = 0; i < this.retryLabels.length; i++) {
          g.setColor(0, 0, 0);
          drawOutline(g, this.retryLabels[i], Screen.centerX, 160 + i * 25, Graphics.HCENTER | Graphics.TOP);
          g.setColor(255, 255, 255);
          g.drawString(this.retryLabels[i], Screen.centerX, 160 + i * 25, Graphics.HCENTER | Graphics.TOP);
          if(i == this.selectedIndex) {
            g.setColor(229, 66, 44);
            drawOutline(g, this.retryLabels[this.selectedIndex], Screen.centerX, 160 + i * 25, Graphics.HCENTER | Graphics.TOP);
            g.setColor(255, 255, 255);
            g.drawString(this.retryLabels[this.selectedIndex], Screen.centerX, 160 + i * 25, Graphics.HCENTER | Graphics.TOP);
          }
        }

        g.setColor(255, 255, 255);
        g.drawString(this.labels[6], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
        return;
      case 6:
        this.backdrop.draw(g);
        renderEffects(g);
        this.foreground.draw(g);
        renderItems(g);
        renderTools(g);
        renderMonsters(g);
        renderBarriers(g);
        this.hero.paint(g, this.hero.getHeroScreenX(), this.hero.getHeroScreenY());
        this.stage.paint(g, this.stage.getScreenX(), this.stage.getScreenY());
        this.drawHud(g);
        g.drawImage(this.image, Screen.centerX, Screen.centerY, Graphics.HCENTER | Graphics.VCENTER);
        return;
      case 7:
        this.backdrop.draw(g);
        renderEffects(g);
        this.foreground.draw(g);
        renderItems(g);
        renderTools(g);
        renderMonsters(g);
        renderBarriers(g);
        this.hero.paint(g, this.hero.getHeroScreenX(), this.hero.getHeroScreenY());
        this.stage.paint(g, this.stage.getScreenX(), this.stage.getScreenY());
        this.drawHud(g);
        g.setColor(255, 123, 74);
        drawOutline(g, this.labels[4], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
        drawOutline(g, this.labels[5], 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
        g.fillRoundRect(58, 100, 125, 146, 10, 10);
        g.setColor(255, 210, 169);
        g.fillRoundRect(63, 105, 115, 136, 10, 10);
        g.setColor(229, 66, 44);
        drawOutline(g, this.infoLabels[0], Screen.centerX, Screen.centerY - 50, Graphics.HCENTER | Graphics.TOP);
        // texts comes from state 7 as {operation, popularity, total}, so popularity text is
        // texts[1] and operation text is texts[0].
        drawOutline(g, this.infoLabels[1] + this.texts[1], Screen.centerX, Screen.centerY - 25, Graphics.HCENTER | Graphics.TOP);
        drawOutline(g, this.infoLabels[2] + this.texts[0], Screen.centerX, Screen.centerY, Graphics.HCENTER | Graphics.TOP);
        drawOutline(g, this.infoLabels[3] + this.texts[2], Screen.centerX, Screen.centerY + 25, Graphics.HCENTER | Graphics.TOP);
        // The unlock line shows only on the last level and only when this session raised
        // hiddenRoleUnlocked.
        if(GameMenu.currentLevel == GameMenu.lastLevel && this.hiddenRoleUnlocked) {
          g.setColor(0, 0, 0);
          drawOutline(g, "开启隐藏角色" + GameMenu.hiddenRole, Screen.centerX, Screen.centerY + 50, Graphics.HCENTER | Graphics.TOP);
        }

        g.setColor(255, 255, 255);
        g.drawString(this.infoLabels[0], Screen.centerX, Screen.centerY - 50, Graphics.HCENTER | Graphics.TOP);
        g.drawString(this.infoLabels[1] + this.texts[1], Screen.centerX, Screen.centerY - 25, Graphics.HCENTER | Graphics.TOP);
        g.drawString(this.infoLabels[2] + this.texts[0], Screen.centerX, Screen.centerY, Graphics.HCENTER | Graphics.TOP);
        g.drawString(this.infoLabels[3] + this.texts[2], Screen.centerX, Screen.centerY + 25, Graphics.HCENTER | Graphics.TOP);
        if(GameMenu.currentLevel == GameMenu.lastLevel && this.hiddenRoleUnlocked) {
          g.setColor(237, 184, 56);
          g.drawString("开启隐藏角色" + GameMenu.hiddenRole, Screen.centerX, Screen.centerY + 50, Graphics.HCENTER | Graphics.TOP);
        }

        g.setColor(255, 255, 255);
        g.drawString(this.labels[4], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(this.labels[5], 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
        return;
      case 8:
        g.setColor(255, 123, 74);
        g.fillRoundRect(0, 10, 240, 290, 10, 10);
        g.setColor(255, 210, 169);
        g.fillRoundRect(5, 15, 230, 280, 10, 10);
        g.setColor(255, 255, 255);
        int textX = 5 + Screen.charWidth;
        // Line width in characters, less about one sixth. With charWidth 12: 240/12 - 240/72 = 20
        // - 3 = 17 characters.
        int charsPerLine = 240 / Screen.charWidth - 240 / (6 * Screen.charWidth);
        String body = null;
        String title = null;
        int lineIndex = 0;
        int scrollOffset = 0;
        // Pulls the text up when three lines would not fit. This happens when lineHeight is 27 or
        // more: lineHeight 30 gives 90 > 76 and an offset of 14, while lineHeight 20 gives 0.
        if(3 * Screen.lineHeight > 106 - Screen.lineHeight) {
          scrollOffset = 3 * Screen.lineHeight - (106 - Screen.lineHeight);
        }

        // Page k shows texts[2k] as title and texts[2k+1] as body. The image is drawn unrotated at
        // the bottom on pages 0 to 2, and rotated 180 degrees (transform 3) at the top on pages 1
        // to 3.
        switch(this.selectedIndex) {
          case 0:
            title = this.texts[0];
            body = this.texts[1];
            g.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), 0, Screen.centerX, 295, Graphics.HCENTER | Graphics.TOP);
            break;
          case 1:
            title = this.texts[2];
            body = this.texts[3];
            g.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), 3, Screen.centerX, 5, Graphics.HCENTER | Graphics.TOP);
            g.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), 0, Screen.centerX, 295, Graphics.HCENTER | Graphics.TOP);
            break;
          case 2:
            title = this.texts[4];
            body = this.texts[5];
            g.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), 3, Screen.centerX, 5, Graphics.HCENTER | Graphics.TOP);
            g.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), 0, Screen.centerX, 295, Graphics.HCENTER | Graphics.TOP);
            break;
          case 3:
            title = this.texts[6];
            body = this.texts[7];
            g.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), 3, Screen.centerX, 5, Graphics.HCENTER | Graphics.TOP);
        }

        drawColoredOutline(g, title, Screen.centerX, 30, Graphics.HCENTER | Graphics.TOP, 229, 66, 44, 255, 255, 255);

        // wrap the help text into lines of charsPerLine characters
        while(body.length() > charsPerLine) {
          // Lines are split by character count, not pixel width. Line n is drawn at y = 54 +
          // (n+1)*lineHeight - scrollOffset, and anchor 0 means top-left.
          drawColoredOutline(g, body.substring(0, charsPerLine), textX, 54 + (lineIndex + 1) * Screen.lineHeight - scrollOffset, 0, 229, 66, 44, 255, 255, 255);
          body = body.substring(charsPerLine);
          ++lineIndex;
        }

        drawColoredOutline(g, body, textX, 54 + (lineIndex + 1) * Screen.lineHeight - scrollOffset, 0, 229, 66, 44, 255, 255, 255);
        // The back caption sits at the bottom right corner.
        drawColoredOutline(g, this.labels[14], 240, 320, Graphics.BOTTOM | Graphics.RIGHT, 255, 123, 74, 255, 255, 255);
        return;
      default:
        return;
    }
  }

  /**
   * The only place state is written. Each case also prepares what the entered state needs: images,
   * texts, cursor limits, or hero and stage states.
   */
  private void setState(byte state) {
    this.state = state;
    switch(state) {
      // The prompt text is held in confirmText and drawn only by render in state -2.
      case -2:
        this.confirmText = null;
        System.gc();
        this.confirmText = "确定返回主菜单吗？";
        return;
      // Clears the image and texts, and puts the cursor on row 0 of the four-row pause menu. It
      // then falls through into case 0, which only returns.
      case -1:
        this.image = null;
        this.texts = null;
        this.selectedIndex = 0;
        this.optionCount = 4;
        System.gc();
      case 0:

        return;
      case 1:

        return;
      case 2:
        // The intro chat is released as soon as the ready animation starts.
        this.intro.release();
        return;
      case 3:

        return;
      case 4:
        // Hero goes to state 11 and stage to state 12. The game-over picture follows the hero's
        // role, and any other role leaves image null.
        this.hero.setState((short) 11);
        this.stage.setState((short) 12);
        this.image = null;
        System.gc();
        switch(this.hero.getRoleType()) {
          case 0:
            this.image = ImageLoader.load("/gameover.png");
            break;
          case 1:
            this.image = ImageLoader.load("/gameover2.png");
            break;
          case 2:
            this.image = ImageLoader.load("/gameover3.png");
            break;
          default:
        }

        return;
      case 5:
        // The retry menu has two rows, with the cursor on row 0.
        this.image = null;
        System.gc();
        this.selectedIndex = 0;
        this.optionCount = 2;
        return;
      case 6:
        // Hero and stage stop moving, and the cleared picture is loaded for state 6.
        this.hero.setState((short) 0);
        this.stage.setState((short) 11);
        this.hero.active = false;
        this.stage.moving = false;
        this.image = null;
        System.gc();
        this.image = ImageLoader.load("/perfect.png");
        return;
      case 7:
        // Each of the two grades gives a score from 5 down to 1, and the total is their average
        // rounded down. For example, 12 hits gives labels[9] and 3, health 35 gives labels[8] and
        // 4, and (3+4)/2 = 3 gives a total of labels[9]. Both scores lie in 1..5, so the total
        // always matches one branch.
        this.texts = null;
        System.gc();
        String operationGrade = null;
        int operationScore = 0;
        // Fewer hits grade higher: 0 hits, then 1-10, 11-20, 21-30, and more than 30.
        if(this.hero.hitCount == 0) {
          operationGrade = this.labels[7];
          operationScore = 5;
        } else if(this.hero.hitCount > 0 && this.hero.hitCount <= 10) {
          operationGrade = this.labels[8];
          operationScore = 4;
        } else if(this.hero.hitCount > 10 && this.hero.hitCount <= 20) {
          operationGrade = this.labels[9];
          operationScore = 3;
        } else if(this.hero.hitCount > 20 && this.hero.hitCount <= 30) {
          operationGrade = this.labels[10];
          operationScore = 2;
        } else {
          operationGrade = this.labels[11];
          operationScore = 1;
        }

        String popGrade = null;
        int popScore = 0;
        // More remaining health grades higher, in steps of 10 from 40 down. Anything below 10
        // takes the last grade.
        if(this.hero.health >= 40) {
          popGrade = this.labels[7];
          popScore = 5;
        } else if(this.hero.health >= 30 && this.hero.health < 40) {
          popGrade = this.labels[8];
          popScore = 4;
        } else if(this.hero.health >= 20 && this.hero.health < 30) {
          popGrade = this.labels[9];
          popScore = 3;
        } else if(this.hero.health >= 10 && this.hero.health < 20) {
          popGrade = this.labels[10];
          popScore = 2;
        } else {
          popGrade = this.labels[11];
          popScore = 1;
        }

        String totalGrade = null;
        int totalScore = (operationScore + popScore) / 2;
        if(totalScore == 5) {
          totalGrade = this.labels[7];
        } else if(totalScore == 4) {
          totalGrade = this.labels[8];
        } else if(totalScore == 3) {
          totalGrade = this.labels[9];
        } else if(totalScore == 2) {
          totalGrade = this.labels[10];
        } else if(totalScore == 1) {
          totalGrade = this.labels[11];
        }

        this.texts = new String[]{operationGrade,popGrade,totalGrade};
        return;
      case 8:
        // Help opens on page 0 of 4. Its texts are four title/body pairs, read by render as
        // texts[2k] and texts[2k+1].
        this.optionCount = 4;
        this.selectedIndex = 0;
        this.texts = null;
        this.image = null;
        this.image = ImageLoader.load("/qiantou.png");
        System.gc();
        this.texts = new String[]{"游戏简介","本游戏秉承着热血类动画的特色，采用活泼搞笑的夸张风格，以不太合常理的方式，表现出极具夸张的游戏风格，让玩家可以在游戏中体验现实生活中很想去尝试、但又不敢尝试的那种随意的生活态度。","游戏菜单","通过方向键【上键】和【下键】选择选项，【确定键】进入选项。","游戏操作","在游戏开始后，可以通过用方向键【左键】或数字【4键】控制角色的左移动、用方向键【右键】或数字【6键】控制角色的右移动、用【确定键】数字【5键】控制角色跳跃来躲避障碍物进行游戏。","游戏选项","游戏的【左选择键】和【右选择键】为功能选择键，可以通过这两个键来选择屏幕中显示的相应功能。"};
      default:
    }
  }

  /**
   * Draws only the four 1-pixel offset copies in the current colour. The caller then sets another
   * colour and draws the text at (x, y) to fill it.
   */
  private static void drawOutline(Graphics g, String text, int x, int y, int anchor) {
    g.drawString(text, x + 1, y, anchor);
    g.drawString(text, x - 1, y, anchor);
    g.drawString(text, x, y + 1, anchor);
    g.drawString(text, x, y - 1, anchor);
  }

  /**
   * Sets the outline colour, draws the four offset copies, then draws the text itself in white at
   * (x, y).
   */
  private static void drawColoredOutline(Graphics g, String text, int x, int y, int anchor, int outR, int outG, int outB, int inR, int inG, int inB) {
    g.setColor(outR, outG, outB);
    g.drawString(text, x + 1, y, anchor);
    g.drawString(text, x - 1, y, anchor);
    g.drawString(text, x, y + 1, anchor);
    g.drawString(text, x, y - 1, anchor);
    g.setColor(255, 255, 255);
    g.drawString(text, x, y, anchor);
  }

  /**
   * The sound row shows labels[2] while a music player exists and labels[3] when it is null. Rows
   * sit at y 140 + 25*i, and the selected row is drawn again with a red outline.
   */
  private void drawMenu(Graphics g) {
    String soundLabel = null;
    if(GameMenu.music != null) {
      soundLabel = this.labels[2];
    } else {
      soundLabel = this.labels[3];
    }

    g.setColor(255, 123, 74);
    drawOutline(g, this.labels[6], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
    g.fillRoundRect(58, 120, 125, 126, 10, 10);
    g.setColor(255, 210, 169);
    g.fillRoundRect(63, 125, 115, 116, 10, 10);

    for(int i = 0; i < this.menuItems.length; i++) {
      if(i == 1) {
        g.setColor(0, 0, 0);
        drawOutline(g, this.menuItems[i] + soundLabel, Screen.centerX, 140 + i * 25, Graphics.HCENTER | Graphics.TOP);
        g.setColor(255, 255, 255);
        g.drawString(this.menuItems[i] + soundLabel, Screen.centerX, 140 + i * 25, Graphics.HCENTER | Graphics.TOP);
      } else {
        g.setColor(0, 0, 0);
        drawOutline(g, this.menuItems[i], Screen.centerX, 140 + i * 25, Graphics.HCENTER | Graphics.TOP);
        g.setColor(255, 255, 255);
        g.drawString(this.menuItems[i], Screen.centerX, 140 + i * 25, Graphics.HCENTER | Graphics.TOP);
      }

      if(i == this.selectedIndex) {
        if(this.selectedIndex == 1) {
          g.setColor(229, 66, 44);
          drawOutline(g, this.menuItems[this.selectedIndex] + soundLabel, Screen.centerX, 140 + i * 25, Graphics.HCENTER | Graphics.TOP);
          g.setColor(255, 255, 255);
          g.drawString(this.menuItems[this.selectedIndex] + soundLabel, Screen.centerX, 140 + i * 25, Graphics.HCENTER | Graphics.TOP);
        } else {
          g.setColor(229, 66, 44);
          drawOutline(g, this.menuItems[this.selectedIndex], Screen.centerX, 140 + i * 25, Graphics.HCENTER | Graphics.TOP);
          g.setColor(255, 255, 255);
          g.drawString(this.menuItems[this.selectedIndex], Screen.centerX, 140 + i * 25, Graphics.HCENTER | Graphics.TOP);
        }
      }
    }

    g.setColor(255, 255, 255);
    g.drawString(this.labels[6], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
  }

  /**
   * Releases the hero, both layers, the stage, every tool and the map, then nulls the references.
   * The shared GameMenu lists are left as they are, and update and render cannot run again until
   * new objects are set.
   */
  public final void release() {
    this.hero.release();
    this.backdrop.release();
    this.foreground.release();
    this.stage.release();

    for(int i = this.tools.size() - 1; i >= 0; i--) {
      ToolSprite tool = (ToolSprite)this.tools.elementAt(i);
      tool.release();
    }

    this.tools.removeAllElements();
    this.mapView.release();
    this.intro = null;
    this.tools = null;
    this.stage = null;
    this.hero = null;
    this.backdrop = null;
    this.foreground = null;
    this.mapView = null;
    this.heartIcon = null;
    this.labels = null;
    this.menuItems = null;
    System.gc();
  }

  /**
   * colorTheme 0-2 selects group 0, 3-5 group 1 and 6-8 group 2; any other value passes -1. The
   * group's shared animal sprite is built first, then one holder is made per cell equal to 77 and
   * appended to GameMenu.itemList after any entries it already holds.
   */
  public final void loadItems(int colorTheme) {
    int group = -1;
    switch(colorTheme) {
      case 0:
      case 1:
      case 2:
        group = 0;
        break;
      case 3:
      case 4:
      case 5:
        group = 1;
        break;
      case 6:
      case 7:
      case 8:
        group = 2;
        break;
      default:
        break;
    }

    GameMenu.animalSprite = null;
    GameMenu.animalSprite = GameMenu.createAnimalSprite(group);
    GameMenu.animalSprite.setAnimation(0);

    // tiles are 32 pixels, so tile indices shift left by 5 to get pixel positions
    for(int i = 0; i < this.mapView.map.collisionLayer.length; i++) {
      // Every row is read up to the first row's length. An empty layer ends the outer loop before
      // collisionLayer[0] is read.
      for(int j = 0; j < this.mapView.map.collisionLayer[0].length; j++) {
        if(this.mapView.map.collisionLayer[i][j] == 77) {
          SpriteHolder holder = new SpriteHolder(this.mapView, group, j << 5, i << 5);

          GameMenu.itemList.addElement(holder);
          System.gc();
        }
      }
    }

  }

  /**
   * Same theme-to-group rule as loadItems. It builds the shared actor sprite and adds one mover
   * per cell equal to 76, placed at j<<5, i<<5. For example, row 4, column 7 gives x 224 and y
   * 128.
   */
  public final void loadEffects(int colorTheme) {
    int group = -1;
    switch(colorTheme) {
      case 0:
      case 1:
      case 2:
        group = 0;
        break;
      case 3:
      case 4:
      case 5:
        group = 1;
        break;
      case 6:
      case 7:
      case 8:
        group = 2;
        break;
      default:
        break;
    }

    GameMenu.actorSprite = null;
    GameMenu.actorSprite = GameMenu.createActorSprite(group);

    for(int i = 0; i < this.mapView.map.collisionLayer.length; i++) {
      for(int j = 0; j < this.mapView.map.collisionLayer[0].length; j++) {
        if(this.mapView.map.collisionLayer[i][j] == 76) {
          MovingSprite mover = new MovingSprite(this.mapView, group, j << 5, i << 5);

          GameMenu.effectList.addElement(mover);
          System.gc();
        }
      }
    }

  }

  /**
   * Each render helper walks its list from the last element to the first, so earlier entries are
   * drawn on top.
   */
  private static void renderItems(Graphics g) {
    for(int i = GameMenu.itemList.size() - 1; i >= 0; i--) {
      SpriteHolder sp = (SpriteHolder)GameMenu.itemList.elementAt(i);
      sp.render(g);
    }

  }

  private static void renderMonsters(Graphics g) {
    for(int i = GameMenu.enemyList.size() - 1; i >= 0; i--) {
      Fan s = (Fan)GameMenu.enemyList.elementAt(i);
      s.draw(g);
    }

  }

  private static void renderBarriers(Graphics g) {
    for(int i = GameMenu.barrierList.size() - 1; i >= 0; i--) {
      MapObject r = (MapObject)GameMenu.barrierList.elementAt(i);
      r.paint(g);
    }

  }

  private void renderTools(Graphics g) {
    for(int i = this.tools.size() - 1; i >= 0; i--) {
      ToolSprite tool = (ToolSprite)this.tools.elementAt(i);
      tool.render(g);
    }

  }

  private static void renderEffects(Graphics g) {
    for(int i = GameMenu.effectList.size() - 1; i >= 0; i--) {
      MovingSprite c = (MovingSprite)GameMenu.effectList.elementAt(i);
      c.render(g);
    }

  }

  /**
   * A sprite's y is mapped onto a 230-pixel bar, so its marker moves right as it climbs. With
   * mapHeight 3200, y 1600 gives 230 - 115 = 115 and y 0 gives 230. The stage marker is drawn
   * first and the hero marker over it.
   */
  private void drawHud(Graphics g) {
    int heroX = 230 - this.hero.heroSprite.getY() * 230 / this.mapView.getMapHeight();
    int stageX = 230 - this.stage.npcSprite.getY() * 230 / this.mapView.getMapHeight();
    g.drawImage(this.heartIcon, 240, 302, Graphics.BOTTOM | Graphics.RIGHT);
    g.setColor(255, 255, 255);
    g.fillRoundRect(5, 5, 230, 10, 10, 10);
    g.setColor(0, 0, 0);
    g.drawRoundRect(5, 5, 230, 10, 10, 10);
    g.setColor(240, 194, 71);
    g.fillRoundRect(8, 8, 224, 4, 5, 5);
    g.setColor(0, 0, 0);
    g.drawRoundRect(8, 8, 224, 4, 5, 5);
    g.setColor(255, 255, 255);
    g.fillArc(stageX, 5, 10, 10, 0, 360);
    g.setColor(0, 0, 0);
    g.drawArc(stageX, 5, 10, 10, 0, 360);
    g.setColor(83, 169, 49);
    g.fillArc(stageX + 2, 7, 7, 7, 0, 360);
    g.setColor(255, 255, 255);
    g.fillArc(heroX, 5, 10, 10, 0, 360);
    g.setColor(0, 0, 0);
    g.drawArc(heroX, 5, 10, 10, 0, 360);
    g.setColor(190, 58, 28);
    g.fillArc(heroX + 2, 7, 7, 7, 0, 360);
    // The grey part covers the top of the 38-pixel red gauge. Health 50 gives 38 - 19 = 19 pixels
    // of grey. Health above 100 goes negative and is clamped to 0; negative health is clamped to
    // 38.
    int emptyHeight = 38 - this.hero.health * 38 / 100;
    if(emptyHeight > 38) {
      emptyHeight = 38;
    } else if(emptyHeight < 0) {
      emptyHeight = 0;
    }

    g.setColor(0, 0, 0);
    // The gauge sits one heart-icon width in from the right edge, between y 250 and 290.
    g.fillRoundRect(240 - this.heartIcon.getWidth(), 250, 10, 40, 5, 5);
    g.setColor(231, 67, 67);
    g.fillRoundRect(240 - this.heartIcon.getWidth() + 1, 251, 8, 38, 5, 5);
    g.setColor(156, 156, 156);
    g.fillRoundRect(240 - this.heartIcon.getWidth() + 1, 251, 8, emptyHeight, 5, 5);
  }

  /**
   * Builds a new tools vector on each call, starting with room for 10 and growing by 1. Cells 71
   * through 75 become tool types 0 through 4, placed at 32 pixels per cell.
   */
  public final void loadTools() {
    this.tools = new Vector(10, 1);

    for(int i = 0; i < this.mapView.map.collisionLayer.length; i++) {
      for(int j = 0; j < this.mapView.map.collisionLayer[0].length; j++) {
        if(this.mapView.map.collisionLayer[i][j] == 71) {
          ToolSprite tool = new ToolSprite(this.mapView, 0, j << 5, i << 5);

          this.tools.addElement(tool);
          System.gc();
        } else if(this.mapView.map.collisionLayer[i][j] == 72) {
          ToolSprite tool = new ToolSprite(this.mapView, 1, j << 5, i << 5);

          this.tools.addElement(tool);
          System.gc();
        } else if(this.mapView.map.collisionLayer[i][j] == 73) {
          ToolSprite tool = new ToolSprite(this.mapView, 2, j << 5, i << 5);

          this.tools.addElement(tool);
          System.gc();
        } else if(this.mapView.map.collisionLayer[i][j] == 74) {
          ToolSprite tool = new ToolSprite(this.mapView, 3, j << 5, i << 5);

          this.tools.addElement(tool);
          System.gc();
        } else if(this.mapView.map.collisionLayer[i][j] == 75) {
          ToolSprite tool = new ToolSprite(this.mapView, 4, j << 5, i << 5);

          this.tools.addElement(tool);
          System.gc();
        }
      }
    }

  }

  /**
   * Builds the shared fan sprite first, then appends one Fan per cell equal to 69 to
   * GameMenu.enemyList.
   */
  public final void loadMonsters() {
    GameMenu.itemSprite = null;
    GameMenu.itemSprite = SpriteFactory.createFansSprite();

    for(int i = 0; i < this.mapView.map.collisionLayer.length; i++) {
      for(int j = 0; j < this.mapView.map.collisionLayer[0].length; j++) {
        if(this.mapView.map.collisionLayer[i][j] == 69) {
          Fan fan = new Fan(this.mapView, j << 5, i << 5);

          GameMenu.enemyList.addElement(fan);
          System.gc();
        }
      }
    }
  }

  /**
   * Builds the shared barrier sprite first, then appends one MapObject per cell equal to 70 to
   * GameMenu.barrierList.
   */
  public final void loadBarriers() {
    GameMenu.enemySprite = null;
    GameMenu.enemySprite = SpriteFactory.createRenyaoSprite();

    for(int i = 0; i < this.mapView.map.collisionLayer.length; i++) {
      for(int j = 0; j < this.mapView.map.collisionLayer[0].length; j++) {
        if(this.mapView.map.collisionLayer[i][j] == 70) {
          MapObject barrier = new MapObject(this.mapView, j << 5, i << 5);

          GameMenu.barrierList.addElement(barrier);
          System.gc();
        }
      }
    }
  }
}
