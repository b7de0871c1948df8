/*
 * Runs the game in an emulated phone and checks how it copes with losing the display and with the
 * MIDlet being paused. Hiding the canvas releases the music player. Showing the canvas again
 * brings up a pause screen that offers a music toggle. A paused MIDlet stops counting frames and
 * resumes on the same menu row.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class InterruptionTest {

    /**
     * Phone.get fetches the canvas's screenState value. It reads -1 while the canvas is hidden and
     * 0 once play resumes.
     */
    private static int screenState(Phone phone) {
        return (Integer) Phone.get(phone.midlet.canvas, "screenState");
    }

    /**
     * Music counts as playing only when GameMenu.music and the player are both set and the player
     * reports STARTED.
     */
    private static boolean playing() {
        Player player = (Player) Phone.get(MidiPlayer.class, "player");
        return GameMenu.music != null && player != null && player.getState() == Player.STARTED;
    }

    @Test
    public void hiddenGameStopsTheMusicAndShowsThePauseScreen() throws Exception {
        Phone phone = new Phone();
        phone.waitForText("是否开启音效？");
        phone.press(Phone.LEFT_SOFT);
        phone.waitForText("开始游戏");
        Phone.waitFor("the music", InterruptionTest::playing);
        phone.press(Phone.DOWN);

        // the third round finds the toggle where the second round left the music on
        for (int round = 0; round < 3; round++) {
            // Making another displayable current hides the canvas, as an incoming call would.
            Display.getDisplay(phone.midlet).setCurrent(new Form("call"));
            Phone.waitFor("the hidden canvas, its music stopped", () -> screenState(phone) == -1
                    && GameMenu.music == null && Phone.get(MidiPlayer.class, "player") == null);
            Display.getDisplay(phone.midlet).setCurrent(phone.midlet.canvas);
            phone.waitForText("按中键继续游戏");
            assertTrue(phone.shows("开启音乐"));

            phone.press(Phone.LEFT_SOFT);
            phone.waitForText("关闭音乐");
            Phone.waitFor("the music", InterruptionTest::playing);
            // The first round switches the music off again before resuming. Each later round has
            // to start from the toggle that hiding left behind.
            if (round == 0) {
                phone.press(Phone.LEFT_SOFT);
                phone.waitForText("开启音乐");
                assertNull(GameMenu.music);
            }
            phone.press(Phone.FIRE);
            phone.waitForText("游戏帮助");
            assertEquals(0, screenState(phone));
        }
    }

    @Test
    public void pausedMidletKeepsItsPlace() throws Exception {
        Phone phone = new Phone().toMainMenu();
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        MIDletBridge.getMIDletAccess().pauseApp();
        Thread.sleep(200);
        // The frame counter is sampled once the pause has taken effect. It must not move during
        // the next 300 ms.
        int frame = GameMenu.frameCount;
        Thread.sleep(300);
        assertEquals(frame, GameMenu.frameCount);
        MIDletBridge.getMIDletAccess().startApp();
        Phone.waitFor("the loop", () -> GameMenu.frameCount != frame);
        assertEquals(5, phone.menuState());
        assertEquals(2, Phone.get(GameMenu.class, "selected"));
        phone.press(Phone.DOWN);
        phone.waitForText("游戏设置");
    }
}
