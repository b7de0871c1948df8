/*
 * Plays the tutorial through the real menus from a fresh game, reaching its PlayScreen and fields
 * by reflection. Each test reaches the first prompt through firstPrompt. One then runs the
 * tutorial to its end, one answers the quit dialog both ways, and one follows the jump stretch's
 * send-back.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TutorialTest {

    /** A first game: role 0 chosen with no saved progress loads the tutorial's first prompt. */
    private static PlayScreen firstPrompt(Phone phone) throws Exception {
        phone.toMainMenu();
        phone.choose(0);
        Phone.waitFor("role select", () -> phone.menuState() == 9);
        phone.press(Phone.FIRE);
        // Both states must match, since the tutorial is read through the menu's field.
        Phone.waitFor("the first prompt", () -> phone.menuState() == 21 && state(phone) == 2);
        return tutorial(phone);
    }

    private static PlayScreen tutorial(Phone phone) {
        return (PlayScreen) Phone.get(phone.menu(), "tutorialScene");
    }

    private static int state(Phone phone) {
        return (Integer) Phone.get(tutorial(phone), "state");
    }

    private static Hero player(Phone phone) {
        return (Hero) Phone.get(tutorial(phone), "player");
    }

    @Test
    public void runsFromTheFirstPromptToTheUnlock() throws Exception {
        Phone phone = new Phone();
        firstPrompt(phone);
        phone.waitForText("学会一些");
        boolean jumped = false;
        // Each pass reads the state once: prompts up to 12 must carry a tip and close on NUM5, at
        // 15 a single NUM5 is sent, and other states are waited out in 100 ms steps.
        while (state(phone) != 23) {
            int state = state(phone);
            if (state <= 12) {
                assertTrue("tip of prompt " + state, Phone.get(tutorial(phone), "tipText") != null);
                phone.press(Phone.NUM5);
                Phone.waitFor("the prompt to close", () -> state(phone) != state);
            } else if (state == 15 && !jumped) {
                phone.press(Phone.NUM5);
                jumped = true;
            } else {
                Thread.sleep(100);
            }
            // Through states 20 to 22 the hero's y never exceeds the chaser's, so he stays level
            // with it or above it.
            if (state >= 20 && state <= 22) {
                assertTrue(player(phone).heroSprite.getY() <= tutorial(phone).stage.npcSprite.getY());
            }
        }
        Phone.waitFor("the perfect image", () -> Phone.get(tutorial(phone), "perfectImage") != null);
        // The ending sets role 0 both in the store and in GameMenu.hiddenRole.
        assertEquals(0, new PointStore().getHideRole());
        assertEquals(0, GameMenu.hiddenRole);
        phone.waitForText("继续");
        phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("role select", () -> phone.menuState() == 9);
        phone.press(Phone.FIRE);
        phone.waitForText("教学关");
        assertTrue(phone.shows("\u5173\u5361" + 1));
    }

    @Test
    public void quitDialogNoReturnsWhereItWasAndYesToTheMenu() throws Exception {
        Phone phone = new Phone();
        firstPrompt(phone);
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForText("确定返回主菜单吗?");
        // RIGHT_SOFT both opens the dialog and answers no; LEFT_SOFT answers yes.
        phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("the first prompt", () -> state(phone) == 2);
        phone.press(Phone.NUM5);
        phone.press(Phone.NUM5);
        Phone.waitFor("play", () -> state(phone) == 14);
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForText("确定返回主菜单吗?");
        // With the dialog open the hero must not move for 300 ms, and after no his y must drop
        // below the frozen value, showing play resumed.
        int y = player(phone).heroSprite.getY();
        Thread.sleep(300);
        assertEquals(y, player(phone).heroSprite.getY());
        phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("play again", () -> state(phone) == 14 && player(phone).heroSprite.getY() < y);
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForText("确定返回主菜单吗?");
        phone.press(Phone.LEFT_SOFT);
        phone.waitForText("开始游戏");
        assertEquals(5, phone.menuState());
    }

    @Test
    public void jumpStretchSendsTheHeroBackUntilHeJumps() throws Exception {
        Phone phone = new Phone();
        PlayScreen tutorial = firstPrompt(phone);
        phone.press(Phone.NUM5);
        phone.press(Phone.NUM5);
        Phone.waitFor("the jump prompt", () -> state(phone) == 4);
        phone.press(Phone.NUM5);
        Phone.waitFor("the jump stretch", () -> state(phone) == 15);
        int savedY = (Integer) Phone.get(tutorial, "savedY");
        // mark is 40 rows of 32 pixels above the map's bottom; the hero must first rise above mark
        // + 32, then appear more than 19 rows below mark.
        int mark = tutorial.mapView.getMapHeight() - 40 * 32;
        // A one-element array holds the lowest y seen, since lambdas capture only effectively
        // final locals; 0 means none yet, and the check uses the value from before this sample.
        int[] lowest = {0};
        Phone.waitFor("the send-back", () -> {
            int y = player(phone).heroSprite.getY();
            boolean back = y > mark + 19 * 32 && lowest[0] != 0 && lowest[0] < mark + 32;
            lowest[0] = lowest[0] == 0 ? y : Math.min(lowest[0], y);
            return back;
        });
        assertEquals(15, state(phone));
        // The scroll comes back to within 12 pixels of savedY, read when the stretch began.
        assertEquals(savedY, tutorial.mapView.getScrollY(), 12);
        phone.press(Phone.NUM5);
        Phone.waitFor("the next prompt", () -> state(phone) == 5);
    }
}
