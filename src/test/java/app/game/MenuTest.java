/*
 * Walks each main menu entry in the emulated phone. The entries covered are help pages, the sound
 * setting and its music player, the about screen, and the score screen's grades and completion.
 * Further tests cover the save reset, the more-games and exit paths that end the MIDlet, locked
 * hidden roles, and the level list. Saved values are written straight through PointStore and
 * GameMenu's static fields before the screen that reads them is opened.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MenuTest {

    @Test
    public void helpTurnsItsFourPagesAndGoesBack() throws Exception {
        Phone phone = new Phone().toMainMenu();
        // Entry 1 is help. The fourth page repeats in the list because a DOWN press on the last
        // page stays there. UP goes back one page, and the right soft key returns to main menu
        // state 5.
        phone.choose(1);
        phone.waitForText("\u6e38\u620f\u7b80\u4ecb");
        String[] pages = {"\u6e38\u620f\u83dc\u5355", "\u6e38\u620f\u64cd\u4f5c", "\u6e38\u620f\u9009\u9879", "\u6e38\u620f\u9009\u9879"};
        for (String page : pages) {
            phone.press(Phone.DOWN);
            phone.waitForText(page);
        }
        phone.press(Phone.UP);
        phone.waitForText("\u6e38\u620f\u64cd\u4f5c");
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForText("开始游戏");
        assertEquals(5, phone.menuState());
    }

    @Test
    public void settingsRowTogglesTheMusicPlayer() throws Exception {
        Phone phone = new Phone().toMainMenu();
        phone.choose(4);
        phone.waitForText("\u58f0\u97f3\uff1a关");
        // LEFT switches the sound row on, which creates a player that reaches STARTED. NUM5
        // switches it off, which clears both GameMenu.music and the player.
        phone.press(Phone.LEFT);
        phone.waitForText("\u58f0\u97f3\uff1a开");
        Phone.waitFor("the player to start", () -> Phone.get(MidiPlayer.class, "player") != null
                && ((Player) Phone.get(MidiPlayer.class, "player")).getState() == Player.STARTED);
        phone.press(Phone.NUM5);
        phone.waitForText("\u58f0\u97f3\uff1a关");
        assertNull(GameMenu.music);
        assertNull(Phone.get(MidiPlayer.class, "player"));

        // a player the phone has stopped is released when the music is turned on again
        phone.press(Phone.LEFT);
        phone.waitForText("\u58f0\u97f3\uff1a开");
        Player stopped = (Player) Phone.get(MidiPlayer.class, "player");
        // The player is stopped behind the game's back. Turning music off and on again must leave
        // this old player REALIZED, not STARTED.
        stopped.stop();
        phone.press(Phone.LEFT);
        phone.waitForText("\u58f0\u97f3\uff1a关");
        phone.press(Phone.LEFT);
        phone.waitForText("\u58f0\u97f3\uff1a开");
        assertEquals(Player.REALIZED, stopped.getState());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        Phone phone = new Phone().toMainMenu();
        // Entry 6 shows the about screen. The right soft key goes back to a screen listing the
        // about entry.
        phone.choose(6);
        phone.waitForText("\u7248\u672c\uff1a1.0.0");
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForText("关于游戏");
    }

    @Test
    public void scoreWithNothingSavedShowsNoGrades() throws Exception {
        Phone phone = new Phone().toMainMenu();
        // With no saved records, the score screen shows zero completion and no grade on each of
        // its three grade lines.
        phone.choose(5);
        phone.waitForText("\u5b8c\u6210\u5ea6\uff1a0%");
        assertTrue(phone.shows("\u4eba\u6c14\uff1a无"));
        assertTrue(phone.shows("\u64cd\u4f5c\uff1a无"));
        assertTrue(phone.shows("\u603b\u8bc4\uff1a无"));
    }

    @Test
    public void scoreGradesBandsAndCompletion() throws Exception {
        Phone phone = new Phone().toMainMenu();
        PointStore store = new PointStore();
        // operation (hits, fewer is better), popularity (health), expected operation, popularity, total
        Object[][] cases = {
            {0, 40, "S", "S", "S"}, {10, 39, "A", "A", "A"}, {11, 30, "B", "A", "B"},
            {20, 29, "B", "B", "B"}, {30, 10, "C", "C", "C"}, {31, 9, "D", "D", "D"}, {0, 0, "S", "D", "B"},
        };
        // Five DOWN presses move the main menu to entry 5. Each FIRE below reopens the score
        // screen so it reads the values just saved.
        for (int i = 0; i < 5; i++) {
            phone.press(Phone.DOWN);
        }
        // The bands match the scene's own grading. For example, 11 hits and 30 health read B and
        // A, with a total of B.
        for (Object[] c : cases) {
            store.setOperationValue((Integer) c[0]);
            store.setPopValue((Integer) c[1]);
            phone.press(Phone.FIRE);
            phone.waitForText("\u6700\u9ad8\u8bc4\u5206");
            List<String> texts = phone.texts();
            assertTrue("operation " + c[0], texts.contains("\u64cd\u4f5c\uff1a" + c[2]));
            assertTrue("popularity " + c[1], texts.contains("\u4eba\u6c14\uff1a" + c[3]));
            assertTrue("total of " + c[0] + ", " + c[1], texts.contains("\u603b\u8bc4\uff1a" + c[4]));
            phone.press(Phone.RIGHT_SOFT);
            phone.waitForText("游戏积分");
        }
        // 4 + 2 + 0 of 8 levels for each of three roles
        store.setPoints(4);
        store.setPoints2(2);
        phone.press(Phone.FIRE);
        phone.waitForText("\u5b8c\u6210\u5ea6\uff1a25%");
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForText("游戏积分");
        // With all three roles at 8 points, completion reads 100%.
        store.setPoints3(8);
        store.setPoints(8);
        store.setPoints2(8);
        phone.press(Phone.FIRE);
        phone.waitForText("\u5b8c\u6210\u5ea6\uff1a100%");
    }

    @Test
    public void resetNoKeepsAndYesClearsTheSaves() throws Exception {
        Phone phone = new Phone().toMainMenu();
        PointStore store = new PointStore();
        store.setPoints(3);
        store.setPoints2(2);
        store.setPoints3(1);
        store.setHideRole(2);
        store.setOperationValue(5);
        store.setPopValue(30);
        GameMenu.hiddenRole = 2;
        // Entry 2 asks before resetting. The right soft key declines, which leaves the points,
        // hidden role and the single popValue record as they were.
        phone.choose(2);
        phone.waitForText("\u662f\u5426\u91cd\u7f6e\u6e38\u620f\uff1f");
        phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the menu", () -> phone.menuState() == 5);
        assertEquals(3, store.getPoints());
        assertEquals(2, store.getHideRole());
        assertEquals(1, store.getRecordCount("popValue"));

        // The menu keeps the reset row selected, so FIRE reopens the prompt.
        phone.press(Phone.FIRE);
        phone.waitForText("\u662f\u5426\u91cd\u7f6e\u6e38\u620f\uff1f");
        // The left soft key accepts. All three point counts go to 0, the stored and static hidden
        // roles go to -1, and both grade record stores are emptied.
        phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("the menu", () -> phone.menuState() == 5);
        assertEquals(0, store.getPoints());
        assertEquals(0, store.getPoints2());
        assertEquals(0, store.getPoints3());
        assertEquals(-1, store.getHideRole());
        assertEquals(-1, GameMenu.hiddenRole);
        assertEquals(0, store.getRecordCount("operationValue"));
        assertEquals(0, store.getRecordCount("popValue"));
    }

    @Test
    public void moreGamesAsksForItsPageAndEnds() throws Exception {
        final StringBuffer messages = new StringBuffer();
        // The listener collects the emulator's messages so the test can check that the MIDlet
        // asked for its page address before ending.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                messages.append(text);
            }
        });
        Phone phone = new Phone().toMainMenu();
        // Entry 3 ends the MIDlet straight away.
        phone.choose(3);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
        Phone.waitFor("the URL", () -> messages.indexOf("http://d.cn") >= 0);
    }

    @Test
    public void exitAsksFirstThenShowsMoreGamesAndEnds() throws Exception {
        Phone phone = new Phone().toMainMenu();
        // The right soft key asks whether to exit, and a second right soft press cancels. The left
        // soft key accepts and shows the more-games screen with its image loaded, while the MIDlet
        // is still current. The right soft key there ends it.
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForText("确定退出游戏？");
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForText("开始游戏");
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForText("确定退出游戏？");
        phone.press(Phone.LEFT_SOFT);
        phone.waitForText("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f");
        assertNotNull(Phone.get(phone.menu(), "lastImage"));
        assertEquals(phone.midlet, MIDletBridge.getCurrentMIDlet());
        phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
    }

    @Test
    public void hiddenRolesStayLockedUntilUnlocked() throws Exception {
        Phone phone = new Phone().toMainMenu();
        // While GameMenu.hiddenRole is -1, FIRE on hidden-role rows 1 and 2 shows the locked
        // message.
        phone.choose(0);
        phone.waitForText("\u6625\u6208\u7eaf\u91ce\u95e8");
        phone.press(Phone.DOWN);
        phone.waitForText("隐藏角色1");
        phone.press(Phone.FIRE);
        phone.waitForText("隐藏角色还没开启！");
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForText("\u6625\u6208\u7eaf\u91ce\u95e8");
        phone.press(Phone.DOWN);
        phone.press(Phone.DOWN);
        phone.waitForText("隐藏角色2");
        phone.press(Phone.FIRE);
        phone.waitForText("隐藏角色还没开启！");

        // Setting hiddenRole to 1 lets row 1 open the level list, state 10, with selectedRole 1.
        // With 2, row 2 opens it with selectedRole 2.
        GameMenu.hiddenRole = 1;
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForText("\u6625\u6208\u7eaf\u91ce\u95e8");
        phone.press(Phone.DOWN);
        phone.waitForText("\u6f47\u50bb\u54e5");
        phone.press(Phone.FIRE);
        Phone.waitFor("the level list", () -> phone.menuState() == 10);
        assertEquals(1, GameMenu.selectedRole);
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForText("\u6f47\u50bb\u54e5");
        GameMenu.hiddenRole = 2;
        phone.press(Phone.DOWN);
        phone.waitForText("\u7ae0\u9c7c\u5e1d");
        phone.press(Phone.FIRE);
        Phone.waitFor("the level list", () -> phone.menuState() == 10);
        assertEquals(2, GameMenu.selectedRole);
    }

    @Test
    public void levelListShowsSavedProgressAndLoadsTheChosenLevel() throws Exception {
        Phone phone = new Phone().toMainMenu();
        // Two saved points on role 0 decide how many level rows the list shows.
        new PointStore().setPoints(2);
        new PointStore().setHideRole(0);
        GameMenu.hiddenRole = 0;
        phone.choose(0);
        phone.waitForText("\u6625\u6208\u7eaf\u91ce\u95e8");
        phone.press(Phone.FIRE);
        phone.waitForText("\u5173\u53613");
        List<String> texts = phone.texts();
        assertTrue(texts.contains("\u5173\u53612"));
        assertFalse(texts.contains("\u5173\u53614"));
        // Three UP presses reach the tutorial row at the top of the list. One DOWN from there
        // selects level 0, which FIRE starts loading, and the menu's background sprite is then
        // set.
        phone.press(Phone.UP);
        phone.press(Phone.UP);
        phone.press(Phone.UP);
        phone.waitFor("the tutorial row", () -> phone.texts().indexOf("教学关") >= 0 && !phone.shows("\u5173\u53612"));
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.waitForText("Loading...");
        assertEquals(0, GameMenu.currentLevel);
        assertNotNull(Phone.get(phone.menu(), "bgSprite"));
    }
}
