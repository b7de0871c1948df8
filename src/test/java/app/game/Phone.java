/*
 * Runs the game in MicroEmulator's headless mode for the tests and reads its private state by
 * reflection. The constructor stops any earlier game, clears the statics a game leaves behind and
 * starts a new one. press and hold send keys to the display, and texts and shows repaint one frame
 * into a Graphics that records strings. waitFor polls a condition until it holds or a minute
 * passes.
 */
package app.game;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.Input;

/**
 * The game started in MicroEmulator's headless mode, worked as a person works the phone: keys in,
 * and the texts the game draws, its states and its stores out.
 */
final class Phone {
    /**
     * Key codes the tests send for directions, fire and the two soft keys; NUM5 is the character
     * code of '5'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, NUM5 = 53;

    final Main midlet;

    /** A fresh game: an empty store, the static state of the last game run cleared. */
    Phone() throws Exception {
        // Statics and the current MIDlet outlive a test in the same JVM, so an earlier game's
        // canvas thread is stopped and given 100 ms before the statics are reset.
        Object old = MIDletBridge.getCurrentMIDlet();
        if (old instanceof Main && ((Main) old).canvas != null) {
            ((Main) old).canvas.stopThread();
            Thread.sleep(100);
        }
        // Music, frame count, selected role and lastSelected are statics, so each is set back to
        // null or zero; otherwise a test would begin where the last one stopped.
        MidiPlayer.stop();
        GameMenu.music = null;
        GameMenu.frameCount = 0;
        GameMenu.selectedRole = 0;
        set(GameMenu.class, "lastSelected", 0);
        Input.clearKeys();
        // --appclassloader system loads the game through the system class loader, so the static
        // fields these tests touch are the ones the running game reads.
        Headless.main(new String[] {"--appclassloader", "system", "app.game.Main"});
        midlet = (Main) MIDletBridge.getCurrentMIDlet();
        // Headless.main may return before the canvas exists, so it is polled for.
        waitFor("the canvas", () -> midlet.canvas != null);
    }

    /** The phone with the game's loop stopped, for tests that build and step the game's parts themselves. */
    static void stopped() throws Exception {
        // frameCount is zeroed only after the 100 ms wait, so a frame the loop finishes while
        // stopping cannot leave it raised.
        new Phone().midlet.canvas.stopThread();
        Thread.sleep(100);
        GameMenu.frameCount = 0;
    }

    /** Past the sound prompt with music off, to the main menu. */
    Phone toMainMenu() throws Exception {
        waitForText("是否开启音效？");
        press(RIGHT_SOFT);
        waitForText("开始游戏");
        return this;
    }

    /** From the main menu's first row, the given row chosen. */
    void choose(int row) throws InterruptedException {
        for (int i = 0; i < row; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** Role 0 with the tutorial done and the given levels cleared, from the main menu into a level's play. */
    GameScene playLevel(int cleared, int level) throws Exception {
        // Progress is written to the store before the menu is entered, and GameMenu.hiddenRole is
        // set to match it directly.
        PointStore store = new PointStore();
        store.setHideRole(0);
        store.setPoints(cleared);
        GameMenu.hiddenRole = 0;
        choose(0);
        waitFor("role select", () -> menuState() == 9);
        press(FIRE);
        waitFor("the level list", () -> menuState() == 10);
        // Assumes the cursor starts at row cleared + 1 and presses UP cleared - level times:
        // cleared 3 and level 1 gives two presses.
        for (int row = cleared + 1; row > level + 1; row--) {
            press(UP);
        }
        press(FIRE);
        waitFor("the intro", () -> menuState() == 12 && sceneState() == 1 && shows("！"));
        // Waiting for the intro's step to reach 1 makes sure the first NUM5 was taken before the
        // second is sent.
        press(NUM5);
        waitFor("the reply", () -> get(scene().intro, "step").equals(1));
        press(NUM5);
        waitFor("play", () -> sceneState() == 3);
        return scene();
    }

    GameScene scene() {
        return (GameScene) get(menu(), "gameScene");
    }

    int sceneState() {
        return (Byte) get(scene(), "state");
    }

    void press(int key) throws InterruptedException {
        // The key is held 150 ms, then a 100 ms gap follows, so the game loop sees the press and
        // the release before the next key.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        Thread.sleep(150);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        Thread.sleep(100);
    }

    void hold(int key, long millis) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        Thread.sleep(millis);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
    }

    GameMenu menu() {
        return (GameMenu) get(midlet.canvas, "scene");
    }

    int menuState() {
        return (Integer) get(GameMenu.class, "state");
    }

    /** The texts of one frame as the canvas draws it. */
    List<String> texts() {
        final List<String> texts = new ArrayList<String>();
        // Only drawString is recorded; the other overridden drawing calls do nothing, so the
        // strings come out in draw order.
        Graphics recorder = new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                texts.add(s);
            }
            public void setColor(int rgb) {}
            public void setColor(int r, int g, int b) {}
            public void setFont(Font font) {}
            public void fillRect(int x, int y, int w, int h) {}
            public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {}
            public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {}
            public void fillArc(int x, int y, int w, int h, int start, int arc) {}
            public void drawArc(int x, int y, int w, int h, int start, int arc) {}
            public void drawImage(Image image, int x, int y, int anchor) {}
            public void drawRegion(Image image, int sx, int sy, int w, int h, int t, int x, int y, int anchor) {}
        };
        // The canvas's own bufferGraphics is swapped for the recorder during paint so drawing
        // through it is recorded too, and restored in finally so later frames draw to the real
        // buffer.
        Object buffer = get(midlet.canvas, "bufferGraphics");
        set(midlet.canvas, "bufferGraphics", recorder);
        try {
            midlet.canvas.paint(recorder);
        } finally {
            set(midlet.canvas, "bufferGraphics", buffer);
        }
        return texts;
    }

    boolean shows(String text) {
        for (String s : texts()) {
            // Matches a substring of one drawn string; text split across two drawString calls is
            // not found.
            if (s != null && s.contains(text)) {
                return true;
            }
        }
        return false;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition condition) throws Exception {
        // Polls every 30 ms for up to 60 s; a checked exception from the condition ends the wait
        // at once.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                if (condition.holds()) {
                    return;
                }
            } catch (RuntimeException drawnWhileChanging) {
                // the game thread changed the scene under the check; look again
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain for " + what + " in state " + get(GameMenu.class, "state"));
            }
            Thread.sleep(30);
        }
    }

    void waitForText(String text) throws Exception {
        waitFor(text, () -> shows(text));
    }

    static Object get(Object owner, String name) {
        try {
            return field(owner, name).get(owner instanceof Class ? null : owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner instanceof Class ? null : owner, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object owner, String name) {
        // getDeclaredField finds only fields declared in that exact class, so a superclass field
        // fails with IllegalStateException; a Class owner means a static field, read with a null
        // receiver.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }
}
