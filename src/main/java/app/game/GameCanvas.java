/*
 * Runs the game screen: each frame is drawn into a 240x320 off-screen image and then copied to the
 * display in a single draw. A background thread loops about every frameDelay milliseconds,
 * updating by screenState and then repainting. State 0 hands update and paint to the GameMenu
 * scene, and state 1 is a pause screen where the left soft key toggles music and the fire key
 * resumes. Key events only set flags in Input, which the loop reads and clears. Hide and show
 * notifications move the game into the pause state, and the music object is shared through the
 * static GameMenu.music.
 */
package app.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.Input;
import unnamed.Screen;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Also works as the run flag: run loops while this is non-null, and stopThread clears it, so
     * the loop exits after the frame it is on.
     */
    private Thread gameThread = null;
    /**
     * Target frame length in milliseconds; run sleeps only for the part of it that update and
     * paint did not use.
     */
    private int frameDelay = 30;

    /**
     * Index 0 is drawn centered on the pause screen; index 1 or 2 is drawn bottom-left depending
     * on whether GameMenu.music is null.
     */
    private String[] menuText = {"\u6309\u4e2d\u952e\u7ee7\u7eed\u6e38\u620f", "\u5f00\u542f\u97f3\u4e50", "\u5173\u95ed\u97f3\u4e50", "\u9000\u51fa"};

    private Image backBuffer;
    private Graphics bufferGraphics;
    /**
     * 0 runs the scene, 1 is the pause screen, 2 does nothing, and -1 is set while the canvas is
     * hidden, which no case matches.
     */
    private int screenState = 0;
    private GameMenu scene;
    private MidiPlayer music = null;
    /**
     * 1 means music off and 2 means music on; the pause screen's left soft key switches between
     * them.
     */
    private int musicPhase = 1;

    public GameCanvas(Main parent) {
        super.setFullScreenMode(true);

        // The buffer size is fixed and does not depend on the real canvas size; paint and
        // MapObject's view test assume the same 240x320.
        backBuffer = Image.createImage(240, 320);
        bufferGraphics = backBuffer.getGraphics();
        bufferGraphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));

        scene = new GameMenu(parent);

    }

   protected final void paint(Graphics g) {
        // Clearing every frame means states that draw nothing (2 and -1) show a black screen
        // rather than a stale frame.
        bufferGraphics.setColor(0, 0, 0);
        bufferGraphics.fillRect(0, 0, 240, 320);

        switch (screenState) {
            case 0:
                scene.paint(bufferGraphics);
                break;
            case 1:
                bufferGraphics.setColor(255, 255, 255);
                bufferGraphics.drawString(menuText[0], Screen.centerX, 160, Graphics.TOP | Graphics.HCENTER);

                // The label follows GameMenu.music rather than musicPhase, so it matches whatever
                // music object is currently shared.
                if (GameMenu.music == null)
                    this.bufferGraphics.drawString(menuText[1], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
                else
                    this.bufferGraphics.drawString(menuText[2], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
                bufferGraphics.setColor(0x000000);
                break;
            case 2:
                break;
        }
        // The whole frame reaches the screen in one copy, so partly drawn frames are never shown.
        g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public final void startThread() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    public final void stopThread() {
        if (gameThread != null) {
            gameThread = null;
            System.gc();
        }
    }

    /**
     * Each pass updates first and then uses repaint plus serviceRepaints, which waits for paint to
     * finish, so update and paint never run at the same time.
     */
    public final void run() {
        try {
            while (gameThread != null) {
                long time = System.currentTimeMillis();
                switch (screenState) {
                    case 0:
                        scene.update();
                        break;
                    case 1:
                        // A left soft key press in phase 1 starts music and moves to phase 2; in
                        // phase 2 it stops it and returns to phase 1. Each branch clears the flag,
                        // so one press toggles once.
                        if (Input.leftSoftKey && this.musicPhase == 1) {
                            this.music = new MidiPlayer();
                            GameMenu.music = this.music;
                            this.music.play(GameMenu.musicPath);
                            this.musicPhase = 2;
                            Input.leftSoftKey = false;
                        }
                        else if (Input.leftSoftKey && this.musicPhase == 2) {
                            GameMenu.music = null;
                            MidiPlayer.stop();
                            this.musicPhase = 1;
                            Input.leftSoftKey = false;
                        }
                        // The flag is cleared so that the same press is not acted on again in a
                        // later frame.
                        if (Input.fireKey) {
                            screenState = 0;
                            Input.fireKey = false;
                        }
                        break;
                    case 2:
                        break;
                }

                repaint();
                serviceRepaints();

                // Example: if update and paint take 12 ms, the thread sleeps 30 - 12 = 18 ms; at
                // 30 ms or more it does not sleep.
                time = System.currentTimeMillis() - time;
                try {
                    if (time < frameDelay) {
                        Thread.sleep(frameDelay - time);
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Key events only record state; the game loop polls Input and clears the flags it has handled.
     */
    protected final void keyPressed(int keyCode) {
        Input.setKey(keyCode, true);
    }

    protected final void keyReleased(int keyCode) {
        Input.setKey(keyCode, false);
    }

    protected final void hideNotify() {
        super.hideNotify();
        // Hiding stops music and marks the screen state -1 so that showNotify opens the pause
        // screen (state 1) instead of resuming play; its music toggle starts from off.
        screenState = -1;
        GameMenu.music = null;
        MidiPlayer.stop();
        musicPhase = 1;

    }

    protected final void showNotify() {
        super.showNotify();

        // Only the -1 set by hideNotify is changed, so a show that follows no hide leaves the
        // current state as it was.
        if (screenState == -1) {
            screenState = 1;
        }
    }
}
