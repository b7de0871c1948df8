/*
 * Runs the hero as a per-frame state machine over a tile map. update first moves the hero
 * according to the current state and keys, probing tiles with findTileHit, and every step moves
 * the hero, any effect sprite and the map scroll together. It then applies state transitions from
 * fire keys, animation ends and timers. setState ties each state code to an animation and
 * sometimes a new moveStep, and paint draws the hero with its effect, flash, combo and wind
 * overlays. loadSprites and a non-null mapManager must come before reset, update or paint.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

import unnamed.Input;
import unnamed.Screen;
import unnamed.Sprite;

public final class Hero {
    /**
     * Picks which of three sprite sets loadSprites builds; a value other than 0, 1 or 2 leaves
     * heroSprite null.
     */
    private int roleType = 0;
    public Sprite heroSprite = null;
    public Sprite effectSprite = null;
    public Sprite flashSprite = null;
    public Sprite comboSprite = null;
    private Sprite windSprite = null;
    /**
     * State code read by both switches in update; change it through setState so the animation and
     * speed follow.
     */
    public short state;
    /**
     * State (1 or 7) remembered on entering state 8 from the sideways or vertical checks, and
     * restored when state 8 meets a passable tile.
     */
    private short savedState = 1;
    public MapView mapManager;
    /**
     * Frame counter for the timed states: a return to state 1 every 100 counts in states 4 and 7,
     * and every 50 in state 13.
     */
    public int stateTimer = 0;
    /**
     * Counts paints while flashSprite is shown; at 30 the flash ends and moveStep gains one.
     */
    private int flashTimer = 0;
    /**
     * Counts paints of comboSprite; at 50 the combo animation goes back to 0 and the count
     * restarts.
     */
    public int comboTimer = 0;
    /**
     * Pixels moved per step, set by setState and by the speed build-up in states 1 and 7.
     */
    protected int moveStep = 4;
    /**
     * Frames spent in state 1 or 7, capped at 100; reaching the cap raises moveStep to 5.
     */
    private int stateCounter = 0;
   /**
    * When true, update tries an upward move every frame even with no up or down key held.
    */
   public boolean active = false;
   public int health = 50;
   public int hitCount = 0;

    /**
     * Needs loadSprites and mapManager first. Puts the hero at half the map width, 100 px above
     * the map bottom, e.g. a 240x1000 map gives (120, 900), then centres the view there.
     */
    public final void reset() {
    	effectSprite = null;
        health = 50;
        stateCounter = 0;
        hitCount = 0;
        heroSprite.setVisible(true);
        setState((short) 0);
        // The combo sprite uses screen coordinates, 20 px above the screen centre, because paint
        // draws it without scroll.
        comboSprite.setAnimation(0);
        comboSprite.setPosition(Screen.centerX, Screen.centerY - 20);
        windSprite.setAnimation(0);
        setPosition(mapManager.getMapWidth() / 2,
                mapManager.getMapHeight() - 100);
        System.out
                .println("mapManager.getPxHeight():" + mapManager.getMapHeight());
        // Runs after setPosition so the camera follows the hero's new Y.
        mapManager.follow(mapManager.getMapWidth() / 2, heroSprite
                .getY());
        System.gc();
    }

    /**
     * Builds the hero sprite for roleType plus the shared combo and wind sprites; heroSprite is
     * replaced even when roleType matches no case.
     */
    public final void loadSprites() {
        Sprite sprite = null;
        switch (roleType) {
        case 0:
            sprite = new Sprite("/role1.sprite", "/role1.png");
            break;
        case 1:
            sprite = new Sprite("/role2.sprite", "/role2.png");
            break;
        case 2:
            sprite = new Sprite("/role3.sprite", "/role3.png");
            break;
        }
        heroSprite = sprite;
        comboSprite = new Sprite("/goodbadcombo.sprite", "/goodbadcombo.png");
        windSprite = new Sprite("/feng.sprite", "/feng.png");
    }

    /**
     * Drops every sprite and the map; update, paint or reset would need loadSprites and a new
     * mapManager afterwards.
     */
    public final void release() {
        heroSprite = null;
        mapManager = null;
        effectSprite = null;
        comboSprite = null;
        windSprite = null;
        flashSprite = null;
        flashTimer = 0;
        System.gc();
    }

    /**
     * Called once per frame. The labelled blocks pick which movement checks run for the current
     * state, the second switch then applies transitions, and both sprites advance a frame last.
     */
    public final void update() {
        int tileId = 0;
        // states 4, 8, 10, 13 and unknown states leave this block right after the switch
        movement: {
            // states 2, 6 and 14 skip the sideways checks and only test the vertical move
            horizontal: {
                switch (state) {
                case 1:
                case 5:
                case 7:
                    // State 5 shares the sideways movement but keeps the moveStep of 3 set by
                    // setState; only 1 and 7 build up speed.
                    if (state == 1 || state == 7) {
                        stateCounter++;
                        // E.g. after 100 frames in state 1, moveStep becomes 5; pinning the
                        // counter at 100 keeps it from growing without end.
                        if (stateCounter >= 100) {
                            moveStep = 5;
                            stateCounter = 100;
                            // Checking the current animation first avoids restarting the wind
                            // animation every frame.
                            if (windSprite.getAnimation() != 1) {
                                windSprite.setAnimation(1);
                            }
                        } else {
                            moveStep = 4;
                            if (windSprite.getAnimation() != 0) {
                                windSprite.setAnimation(0);
                            }
                        }
                    }
                    break;
                case 2:
                case 6:
                case 14:
                    break horizontal;
                case 3:
                    break;
                // State 4 moves freely in all directions over any listed tile code, is blocked by
                // others, and never changes state here.
                case 4:
                    if (Input.upKey || Input.downKey || active) {
                        // The last two arguments give the probe offset; a zero result counts as
                        // free space, otherwise the low 16 bits hold the tile code. Negative Y is
                        // upward, and the up and down keys both move up.
                        tileId = mapManager.findTileHit(heroSprite, 0, 0,
                                -moveStep);
                        if (tileId == 0) {
                            moveHero(0, -moveStep);
                        } else if ((tileId & 0xffff) == 69
                                || (tileId & 0xffff) == 70
                                || (tileId & 0xffff) == 71
                                || (tileId & 0xffff) == 72
                                || (tileId & 0xffff) == 73
                                || (tileId & 0xffff) == 74
                                || (tileId & 0xffff) == 75
                                || (tileId & 0xffff) == 77) {
                            moveHero(0, -moveStep);
                        } else if ((tileId & 0xffff) == 80) {
                            moveHero(0, -moveStep);
                        } else if ((tileId & 0xffff) == 78) {
                            moveHero(0, -moveStep);
                        } else if ((tileId & 0xffff) == 79) {
                            moveHero(0, -moveStep);
                        }
                    }

                    if (Input.leftKey || Input.num4Key) {
                        tileId = mapManager.findTileHit(heroSprite, 0,
                                -moveStep, 0);
                        if (tileId == 0) {
                            moveHero(-moveStep, 0);
                        } else if ((tileId & 0xffff) == 69
                                || (tileId & 0xffff) == 70
                                || (tileId & 0xffff) == 71
                                || (tileId & 0xffff) == 72
                                || (tileId & 0xffff) == 73
                                || (tileId & 0xffff) == 74
                                || (tileId & 0xffff) == 75
                                || (tileId & 0xffff) == 77) {
                            moveHero(-moveStep, 0);
                        } else if ((tileId & 0xffff) == 79) {
                            moveHero(-moveStep, 0);
                        } else if ((tileId & 0xffff) == 78) {
                            moveHero(-moveStep, 0);
                        } else if ((tileId & 0xffff) == 80) {
                            moveHero(-moveStep, 0);
                        }
                    }

                    if (Input.rightKey || Input.num6Key) {
                        tileId = mapManager.findTileHit(heroSprite, 0,
                                moveStep, 0);
                        if (tileId == 0) {
                            moveHero(moveStep, 0);
                        } else if ((tileId & 0xffff) == 69
                                || (tileId & 0xffff) == 70
                                || (tileId & 0xffff) == 71
                                || (tileId & 0xffff) == 72
                                || (tileId & 0xffff) == 73
                                || (tileId & 0xffff) == 74
                                || (tileId & 0xffff) == 75
                                || (tileId & 0xffff) == 77) {
                            moveHero(moveStep, 0);
                        } else if ((tileId & 0xffff) == 79) {
                            moveHero(moveStep, 0);
                        } else if ((tileId & 0xffff) == 78) {
                            moveHero(moveStep, 0);
                        } else if ((tileId & 0xffff) == 80) {
                            moveHero(moveStep, 0);
                        }
                    }
                    break movement;
                // State 8 holds still except on code 79, where it climbs moveStep + 3, e.g. 7 px
                // at moveStep 4. Free space and the other passable codes return to savedState, and
                // code 80 counts a hit and enters state 10.
                case 8:
                    if (active) {
                        tileId = mapManager.findTileHit(heroSprite, 0, 0,
                                -moveStep);
                        if (tileId == 0) {
                            setState(savedState);
                        } else if ((tileId & 0xffff) == 69
                                || (tileId & 0xffff) == 70
                                || (tileId & 0xffff) == 71
                                || (tileId & 0xffff) == 72
                                || (tileId & 0xffff) == 73
                                || (tileId & 0xffff) == 74
                                || (tileId & 0xffff) == 75
                                || (tileId & 0xffff) == 77) {
                            setState(savedState);
                        } else if ((tileId & 0xffff) == 80) {
                            stateTimer = 0;
                            effectSprite = null;
                            incrementHitCount();
                            setState((short) 10);
                        } else if ((tileId & 0xffff) == 78) {
                            setState(savedState);
                        } else if ((tileId & 0xffff) == 79) {
                            moveHero(0, -moveStep - 3);
                        }
                    }
                    break movement;
                // Clears the timer and effect every frame. While the animation frame is below 2 it
                // rises 5 px unless the high four bits of the probe result are set, and once the
                // animation ends it switches to state 13 and moves 2 px down.
                case 10:
                    stateTimer = 0;
                    effectSprite = null;
                    if (heroSprite.getFrame() < 2) {
                        // Unlike the other checks, this one masks the high nibble rather than the
                        // low 16 bits.
                        if ((mapManager.findTileHit(heroSprite, 0, 0, -5) & 0xf0000000) == 0) {
                            moveHero(0, -5);
                        }
                    } else if (heroSprite.isAnimationEnd()) {
                        setState((short) 13);
                        moveHero(0, 2);
                    }
                    break movement;
                // Moves like state 4, but the sideways checks here do not accept code 80.
                case 13:
                    // Making the sprite visible first and hiding it on even frameCount values
                    // makes it blink every other frame.
                    heroSprite.setVisible(true);
                    if ((GameMenu.frameCount % 2) == 0) {
                        heroSprite.setVisible(false);
                    }

                    if (active) {
                        tileId = mapManager.findTileHit(heroSprite, 0, 0,
                                -moveStep);
                        if (tileId == 0) {
                            moveHero(0, -moveStep);
                        } else if ((tileId & 0xffff) == 69
                                || (tileId & 0xffff) == 70
                                || (tileId & 0xffff) == 71
                                || (tileId & 0xffff) == 72
                                || (tileId & 0xffff) == 73
                                || (tileId & 0xffff) == 74
                                || (tileId & 0xffff) == 75
                                || (tileId & 0xffff) == 77) {
                            moveHero(0, -moveStep);
                        } else if ((tileId & 0xffff) == 80) {
                            moveHero(0, -moveStep);
                        } else if ((tileId & 0xffff) == 78) {
                            moveHero(0, -moveStep);
                        } else if ((tileId & 0xffff) == 79) {
                            moveHero(0, -moveStep);
                        }
                    }

                    if (Input.leftKey || Input.num4Key) {
                        tileId = mapManager.findTileHit(heroSprite, 0,
                                -moveStep, 0);
                        if (tileId == 0) {
                            moveHero(-moveStep, 0);
                        } else if ((tileId & 0xffff) == 69
                                || (tileId & 0xffff) == 70
                                || (tileId & 0xffff) == 71
                                || (tileId & 0xffff) == 72
                                || (tileId & 0xffff) == 73
                                || (tileId & 0xffff) == 74
                                || (tileId & 0xffff) == 75
                                || (tileId & 0xffff) == 77) {
                            moveHero(-moveStep, 0);
                        } else if ((tileId & 0xffff) == 79) {
                            moveHero(-moveStep, 0);
                        } else if ((tileId & 0xffff) == 78) {
                            moveHero(-moveStep, 0);
                        }
                    }

                    if (Input.rightKey || Input.num6Key) {
                        tileId = mapManager.findTileHit(heroSprite, 0,
                                moveStep, 0);
                        if (tileId == 0) {
                            moveHero(moveStep, 0);
                        } else if ((tileId & 0xffff) == 69
                                || (tileId & 0xffff) == 70
                                || (tileId & 0xffff) == 71
                                || (tileId & 0xffff) == 72
                                || (tileId & 0xffff) == 73
                                || (tileId & 0xffff) == 74
                                || (tileId & 0xffff) == 75
                                || (tileId & 0xffff) == 77) {
                            moveHero(moveStep, 0);
                        } else if ((tileId & 0xffff) == 79) {
                            moveHero(moveStep, 0);
                        } else if ((tileId & 0xffff) == 78) {
                            moveHero(moveStep, 0);
                        }
                    }
                    break movement;
                // States without a case here, such as 0 and 11, skip every movement check.
                default:
                    break movement;
                }

                // Only states 1, 3, 5 and 7 reach the sideways checks. On code 79, states 3 and 5
                // pass through, while 1 and 7 move, save the current state and switch to state 8.
                if (Input.leftKey || Input.num4Key) {
                    tileId = mapManager.findTileHit(heroSprite, 0,
                            -moveStep, 0);
                    if (tileId == 0) {
                        moveHero(-moveStep, 0);
                    } else if ((tileId & 0xffff) == 69
                            || (tileId & 0xffff) == 70
                            || (tileId & 0xffff) == 71
                            || (tileId & 0xffff) == 72
                            || (tileId & 0xffff) == 73
                            || (tileId & 0xffff) == 74
                            || (tileId & 0xffff) == 75
                            || (tileId & 0xffff) == 77) {
                        moveHero(-moveStep, 0);
                    } else if ((tileId & 0xffff) == 79) {
                        if (state == 2 || state == 14 || state == 5
                                || state == 6 || state == 3) {
                            moveHero(-moveStep, 0);
                        } else if (state == 1 || state == 7) {
                            moveHero(-moveStep, 0);
                            savedState = state;
                            setState((short) 8);
                        }
                    } else if ((tileId & 0xffff) == 78) {
                        // On code 78, states 1 and 7 are slowed by 2 px, e.g. moveStep 4 moves
                        // only 2 px left.
                        if (state == 2 || state == 14 || state == 5
                                || state == 6 || state == 3) {
                            moveHero(-moveStep, 0);
                        } else {
                            moveHero(-moveStep + 2, 0);
                        }
                    }
                }

                if (Input.rightKey || Input.num6Key) {
                    tileId = mapManager.findTileHit(heroSprite, 0, moveStep,
                            0);
                    if (tileId == 0) {
                        moveHero(moveStep, 0);
                    } else if ((tileId & 0xffff) == 69
                            || (tileId & 0xffff) == 70
                            || (tileId & 0xffff) == 71
                            || (tileId & 0xffff) == 72
                            || (tileId & 0xffff) == 73
                            || (tileId & 0xffff) == 74
                            || (tileId & 0xffff) == 75
                            || (tileId & 0xffff) == 77) {
                        moveHero(moveStep, 0);
                    } else if ((tileId & 0xffff) == 79) {
                        if (state == 2 || state == 14 || state == 5
                                || state == 6 || state == 3) {
                            moveHero(moveStep, 0);
                        } else if (state == 1 || state == 7) {
                            moveHero(moveStep, 0);
                            savedState = state;
                            setState((short) 8);
                        }
                    } else if ((tileId & 0xffff) == 78) {
                        if (state == 2 || state == 14 || state == 5
                                || state == 6 || state == 3) {
                            moveHero(moveStep, 0);
                        } else {
                            // Same slowing to the right: moveStep 5 moves 3 px.
                            moveHero(moveStep - 2, 0);
                        }
                    }
                }
            }

            // Vertical phase for states 1, 2, 3, 5, 6, 7 and 14. States 4, 8, 10 and 13 have
            // already left the movement block.
            if (Input.upKey || Input.downKey || active) {
                tileId = mapManager.findTileHit(heroSprite, 0, 0,
                        -moveStep);
                if (tileId == 0) {
                    moveHero(0, -moveStep);
                } else if ((tileId & 0xffff) == 69
                        || (tileId & 0xffff) == 70
                        || (tileId & 0xffff) == 71
                        || (tileId & 0xffff) == 72
                        || (tileId & 0xffff) == 73
                        || (tileId & 0xffff) == 74
                        || (tileId & 0xffff) == 75
                        || (tileId & 0xffff) == 77) {
                    moveHero(0, -moveStep);
                } else if ((tileId & 0xffff) == 80) {
                    // On code 80, states 2, 6 and 14 pass through and state 3 passes while
                    // switching to 2. States 1, 5 and 7 count a hit and enter state 10 instead of
                    // moving.
                    if (state == 2 || state == 14 || state == 6) {
                        moveHero(0, -moveStep);
                    } else if (state == 3) {
                        moveHero(0, -moveStep);
                        setState((short) 2);
                    } else if (state == 1 || state == 7 || state == 5) {
                        stateTimer = 0;
                        effectSprite = null;
                        incrementHitCount();
                        setState((short) 10);
                    }
                } else if ((tileId & 0xffff) == 78) {
                    if (state == 2 || state == 14 || state == 3
                            || state == 5 || state == 6) {
                        moveHero(0, -moveStep);
                    } else if (state == 1 || state == 7) {
                        // On code 78 the climb is slowed by 2, e.g. moveStep 5 rises 3 px.
                        moveHero(0, -moveStep + 2);
                    }
                } else if ((tileId & 0xffff) == 79) {
                    if (state == 2 || state == 14 || state == 5
                            || state == 6 || state == 3) {
                        moveHero(0, -moveStep);
                    } else if (state == 1 || state == 7) {
                        // On code 79, states 1 and 7 enter state 8 without moving this frame.
                        savedState = state;
                        setState((short) 8);
                    }
                }
            }
        }

        // Reads the state that may already have changed in the movement phase of this same frame.
        switch (state) {
        case 1:
            if (Input.fireKey || Input.num5Key) {
                // Clearing the keys makes one press trigger only one transition.
                Input.clearKeys();
                setState((short) 2);
            }
            break;
        case 2:
            // States 2, 6 and 14 each return to 1, 5 and 7 once their animation finishes.
            if (heroSprite.isAnimationEnd()) {
                setState((short) 1);
            }
            break;
        case 4:
            stateTimer++;
            // Entering state 4 or 7 does not reset stateTimer, so the return to state 1 fires when
            // the running count next reaches a multiple of 100.
            if (stateTimer % 100 == 0) {
                effectSprite = null;
                setState((short) 1);
                stateTimer = 0;
                System.gc();
            }
            break;
        case 5:
            if (Input.fireKey || Input.num5Key) {
                Input.clearKeys();
                setState((short) 6);
            }
            break;
        case 6:
            if (heroSprite.isAnimationEnd()) {
                setState((short) 5);
            }
            break;
        case 7:
            stateTimer++;
            if (stateTimer % 100 == 0) {
                effectSprite = null;
                setState((short) 1);
                stateTimer = 0;
                System.gc();
            }
            // Checked after the timer, so if both happen in one frame the hero ends in state 14,
            // not 1.
            if (Input.fireKey || Input.num5Key) {
                Input.clearKeys();
                setState((short) 14);
            }
            break;
        case 13:
            stateTimer++;
            // setState(13) zeroes the timer, so the blink lasts 50 frames before the return to
            // state 1.
            if (stateTimer % 50 == 0) {
                stateTimer = 0;
                heroSprite.setVisible(true);
                setState((short) 1);
            }
            // Fire ends the blink early, making the sprite visible before switching to state 2.
            if (Input.fireKey || Input.num5Key) {
                Input.clearKeys();
                moveStep = moveStep;
                heroSprite.setVisible(true);
                setState((short) 2);
            }
            break;
        case 14:
            if (heroSprite.isAnimationEnd()) {
                setState((short) 7);
            }
            break;
        }

        // Advancing after the transitions lets a newly set animation take its first step this
        // frame.
        heroSprite.nextFrame();
        windSprite.nextFrame();
    }

    /**
     * Paints in world coordinates shifted by the given scroll. The effect, flash and combo sprites
     * advance their frames here rather than in update.
     */
    public final void paint(Graphics graphics, int curScrollX, int curScrollY) {
        heroSprite.paint(graphics, curScrollX, curScrollY);

        if (effectSprite != null) {
            effectSprite.paint(graphics, curScrollX, curScrollY);
            effectSprite.nextFrame();
        }

        if (flashSprite != null) {
            flashTimer++;

            // The flash is drawn with the scroll Y shifted by the height of the hero's frame 0.
            flashSprite.paint(graphics, curScrollX, curScrollY
                    - heroSprite.getFrameHeight(0));
            flashSprite.nextFrame();

            // After 30 paints the flash is removed and moveStep keeps its extra pixel until
            // setState or the state 1 and 7 build-up assigns it again.
            if (flashTimer == 30) {
                moveStep++;
                flashSprite = null;
                flashTimer = 0;
            }
        }

        if (comboSprite != null) {
            comboTimer++;
            // Drawn without scroll, so it stays at its screen position.
            comboSprite.paint(graphics);
            comboSprite.nextFrame();
            if (comboTimer == 50) {
                comboSprite.setAnimation(0);
                comboTimer = 0;
            }
        }
        if (windSprite != null) {
        windSprite
        .paint(graphics, curScrollX, curScrollY);
        }
    }

    /**
     * Always returns true. States 1, 2, 7, 11 and 14 only change the animation and keep moveStep;
     * 3, 4 and 6 set it to 5, 5 sets 3, and 13 sets 4. Codes with no case, such as 8, keep the
     * previous animation.
     */
    public final boolean setState(short newState) {
        state = newState;

        switch (state) {
        case 0:
            stateCounter = 0;
            windSprite.setAnimation(0);
            heroSprite.setAnimation(0);
            break;
        case 3:
            stateCounter = 0;
            windSprite.setAnimation(0);
            moveStep = 5;
            heroSprite.setAnimation(4);
            break;
        case 4:
        	stateCounter = 0;
            windSprite.setAnimation(0);
            moveStep = 5;
            heroSprite.setAnimation(9);
            break;
        case 5:
            stateCounter = 0;
            windSprite.setAnimation(0);
            moveStep = 3;
            heroSprite.setAnimation(5);
            break;
        case 6:
            moveStep = 5;
            heroSprite.setAnimation(6);
            break;
        case 7:
            heroSprite.setAnimation(7);
            break;
        case 2:
            heroSprite.setAnimation(2);
            break;
        case 1:
            heroSprite.setAnimation(1);
            break;
        case 11:
            heroSprite.setAnimation(0);
            break;
        case 14:
            heroSprite.setAnimation(8);
            break;
        case 10:
            stateCounter = 0;
            windSprite.setAnimation(0);
            heroSprite.setAnimation(3);
            break;
        case 13:
            moveStep = 4;
            stateTimer = 0;
            heroSprite.setAnimation(1);
            break;
        }

        return true;
    }

    /**
     * World X minus the map scroll, e.g. x 300 with scroll 180 gives 120 on screen.
     */
    public final int getHeroScreenX() {
        return heroSprite.getX()
                - mapManager.getScrollX();
    }

    public final int getHeroScreenY() {
        return heroSprite.getY()
                - mapManager.getScrollY();
    }

    /**
     * Moves the effect sprite and the map scroll by the same delta as the hero, so they stay
     * together.
     */
    private void moveHero(int deltaX, int deltaY) {
        heroSprite.move(deltaX, deltaY);
        if (effectSprite != null) {
            effectSprite.move(deltaX, deltaY);
        }
        mapManager.scrollBy(deltaX, deltaY);
    }

    /**
     * Moves only the hero sprite; the camera and effect sprite are not touched.
     */
    public final void setPosition(int x, int y) {
        heroSprite.setPosition(x, y);
    }

    public final int getRoleType() {
        return roleType;
    }

    public final void setRoleType(int role) {
        roleType = role;
    }

    /**
     * No lower bound, so health can go below zero; heal likewise has no cap.
     */
    public final void damage(int amount) {
       health -= amount;
    }

    public final void heal(int amount) {
        health += amount;
    }

    /**
     * Counted when state 8, or the vertical check in states 1, 5 and 7, meets code 80.
     */
    public final void incrementHitCount() {
        hitCount++;
    }
}
