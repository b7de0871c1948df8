/*
 * Controls one NPC sprite that chases the hero across a scrolling map, plus an optional effect
 * sprite that moves with it. Before start or update can run, setMap and loadSprites must be
 * called, and update also needs hero set. Each update picks a vertical step size from the level
 * and the distance below the view, and then acts on the state. In states 1 and 2 it steps toward
 * the hero only while moving is true and the tile test allows it. setState keeps the state and the
 * sprite animation in step, and release drops every reference.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import unnamed.Sprite;

public final class Stage {
    private int counter = 0;
    public Sprite npcSprite = null;
    public Sprite effectSprite = null;
    private short state;
    private MapView mapView;
    public Hero hero = null;

    /**
     * Vertical pixels per step, recomputed on every update; horizontal steps are always 1 pixel.
     */
    private int stepSize = 4;

    public static final short STILL = 0;

    public boolean moving = false;
    private int frameCounter = 0;

    public Stage() {
    }

    public final void start() {
        effectSprite = null;
        setState(STILL);
        // Puts the NPC at the horizontal center of the map, 40 pixels above its bottom edge.
        setPosition(mapView.getMapWidth() / 2, mapView.getMapHeight() - 40);
    }

    public final void loadSprites() {

        Sprite temp = null;
        int spriteSet = 0;
        switch (spriteSet) {
            case 0:
            case 1:
            case 2:
                temp = new Sprite("/npc.sprite", "/npc.png");
                break;
            case 3:
            case 4:
            case 5:
                break;
            case 6:
            case 7:
            case 8:
                break;
        }
        npcSprite = temp;

    }

    /**
     * After release, start or update fails until setMap and loadSprites are called again and hero
     * is reassigned.
     */
    public final void release() {
        npcSprite = null;
        mapView = null;
        effectSprite = null;
        hero = null;
        System.gc();
    }

    public final void setMap(MapView map) {
        mapView = map;
    }

    public final int getScreenX() {
        // Converts the sprite's world position to screen coordinates by subtracting the map
        // scroll.
        return npcSprite.getX() - mapView.getScrollX();
    }

    public final int getScreenY() {
        return npcSprite.getY() - mapView.getScrollY();
    }

    /**
     * Needs npcSprite, mapView and hero set; any of them null throws here.
     */
    public final void update() {
        if (effectSprite != null) {
            // When the effect's animation 0 finishes, the effect switches to animation 1 and the
            // NPC enters state 6, which removes the effect after 50 frames.
            if (effectSprite.getAnimation() == 0) {
                if (effectSprite.isAnimationEnd()) {
                    effectSprite.setAnimation(1);
                    this.frameCounter = 0;
                    setState((short) 6);
                }
            }
        }

        // step size depends on the level and on whether the NPC is far below the view
        if (npcSprite.getY() - 50 > mapView.getScrollY() + 320) {
            switch (GameMenu.currentLevel){
                case -1:
                    stepSize = 5;
                    break;
                case 0:
                case 1:
                case 2:
                    stepSize = 4;
                    break;
                case 3:
                case 4:
                case 5:
                    stepSize = 4;
                    break;
                case 6:
                case 7:
                case 8:
                    stepSize = 5;
                    break;
                default:
                    stepSize = 4;
                    break;
            }


        } else {
            switch (GameMenu.currentLevel){
                case -1:
                    stepSize = 4;
                    break;
                case 0:
                case 1:
                case 2:
                    stepSize = 3;
                    break;
                case 3:
                case 4:
                case 5:
                    stepSize = 4;
                    break;
                case 6:
                case 7:
                case 8:
                    stepSize = 4;
                    break;
                default:
                    stepSize = 4;
                    break;
            }
        }

        int heroX = hero.heroSprite.getX(), heroY = hero.heroSprite.getY();
        switch (state) {
            case 0:
                break;
            case 2:
                // State 2 has no break and falls into state 1, so the NPC keeps chasing while
                // ceasing and switches to walking once the ceasing animation ends.
                if (npcSprite.isAnimationEnd()) setState((short) 1);
            case 1:
                int moveX = 0;
                if (heroX == npcSprite.getX())
                    moveX = 0;
                else if (heroX > npcSprite.getX())
                    moveX++;
                else
                    moveX--;

                int moveY = 0;

                if (heroY == npcSprite.getY()) {
                    moveY = 0;
                } else if (heroY > npcSprite.getY()) {
                    moveY = stepSize;
                } else {
                    moveY = -stepSize;
                }

                if (moving) {
                    int value = 0;
                    // Only the low 16 bits of a nonzero tile hit are compared. Values 69 to 75, 77
                    // and 79 still let the step happen, and 80 moves and turns walking into
                    // ceasing. Any value not listed blocks the step.
                    if ((value = mapView.findTileHit(npcSprite, 0, moveX, moveY)) == 0) {
                        moveBy(moveX, moveY);
                    } else if ((value & 0xffff) == 77 ||
                            (value & 0xffff) == 75 ||
                            (value & 0xffff) == 74 ||
                            (value & 0xffff) == 73 ||
                            (value & 0xffff) == 72 ||
                            (value & 0xffff) == 71 ||
                            (value & 0xffff) == 70 ||
                            (value & 0xffff) == 69
                            ) {

                        moveBy(moveX, moveY);
                    } else if ((value & 0xffff) == 80) {
                        moveBy(moveX, moveY);
                        if (state == (short) 1) setState((short) 2);
                    } else if ((value & 0xffff) == 78) {
                        // This tile ignores the chase direction and moves the NPC up by stepSize -
                        // 1, for example 3 pixels when stepSize is 4.
                        moveBy(0, -stepSize + 1);
                    } else if ((value & 0xffff) == 79) {
                        moveBy(moveX, moveY);
                    }
                }

                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;

            case 6:
                // every 50 frames drop the effect and resume walking
                frameCounter++;
                // frameCounter is reset to 0 both on entering state 6 and here, so the effect
                // lasts 50 update calls.
                if (frameCounter % 50 == 0) {
                    effectSprite = null;
                    setState((short) 1);
                    frameCounter = 0;
                    System.gc();
                }
                break;

            case 11:
                break;
            case 12:
                break;
        }


        // Both sprites advance one animation frame every update, whatever the state.
        npcSprite.nextFrame();
        if (effectSprite != null) effectSprite.nextFrame();
    }


    public final void paint(Graphics g, int transX, int transY) {

        npcSprite.paint(g, transX, transY);


        if (effectSprite != null) {
            // The effect is drawn after the NPC at the same offset, so it appears on top.
            effectSprite.paint(g, transX, transY);
        }
    }

    /**
     * Stores the state and sets the matching NPC animation: 0 for still, rush and win, 1 for
     * walking, 2 for ceasing, and 3 for the level change. States 3, 4 and 5 leave the animation
     * unchanged. It returns true for every input.
     */
    public final boolean setState(short newstate) {

        state = newstate;
        final short WALKING = 1;
        final short CEASE = 2;
        final short LAV2STILL = 5;
        final short LAV2RUSH = 6;

        final short WIN = 11;
        final short GOLEVEL = 12;

        switch (newstate) {
            case STILL:
                npcSprite.setAnimation(0);
                break;
            case WALKING:
                npcSprite.setAnimation(1);
                break;
            case CEASE:
                npcSprite.setAnimation(2);
                break;
            case LAV2STILL:
                break;
            case LAV2RUSH:
                npcSprite.setAnimation(0);
                break;

            case WIN:
                npcSprite.setAnimation(0);
                break;

            case GOLEVEL:
                npcSprite.setAnimation(3);
                break;
        }
        return true;
    }

    public final void setFlipped(boolean flip) {
        // The flag goes to the sprite's visibility, so passing false hides the NPC.
        npcSprite.setVisible(flip);
    }

    public final void moveBy(int disX, int disY) {
        npcSprite.move(disX, disY);
        // The effect moves by the same amount so that it stays aligned with the NPC.
        if (effectSprite != null) effectSprite.move(disX, disY);
    }

    public final void setPosition(int x, int y) {
        npcSprite.setPosition(x, y);
    }
}
