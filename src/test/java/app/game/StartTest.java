/*
 * Starts a fresh game and answers the sound prompt both ways, checking whether a started MIDI
 * player results and that DOWN moves the menu's cursor to its second row.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest {

    @Test
    public void soundPromptYesReachesTheMenuWithMusic() throws Exception {
        Phone phone = new Phone();
        phone.waitForText("是否开启音效？");
        assertTrue(phone.shows("是"));
        phone.press(Phone.LEFT_SOFT);
        phone.waitForText("开始游戏");
        assertNotNull(GameMenu.music);
        assertEquals(Player.STARTED, ((Player) Phone.get(MidiPlayer.class, "player")).getState());
        phone.press(Phone.DOWN);
        // indexOf > 0 requires the help row to be drawn after at least one other string.
        phone.waitFor("the second row", () -> phone.texts().indexOf("游戏帮助") > 0 && phone.shows("重置游戏"));
    }

    @Test
    public void soundPromptNoReachesTheMenuWithoutMusic() throws Exception {
        Phone phone = new Phone();
        phone.waitForText("是否开启音效？");
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForText("开始游戏");
        assertNull(GameMenu.music);
    }
}
