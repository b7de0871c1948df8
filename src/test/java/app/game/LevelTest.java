/*
 * Plays level scenes in the emulated phone and checks how a level ends. Clearing a level writes
 * progress and grades to PointStore, and a caught hero reaches game over with a choice to retry or
 * quit. Further tests cover the in-game pause menu, the tool cells that change the hero's state,
 * and the grade bands. The last tests check how progress saved at level 8 and at an earlier level
 * turns out.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

public class LevelTest {

    @Test
    public void clearingALevelSavesAndShowsTheGrades() throws Exception {
        Phone phone = new Phone().toMainMenu();
        GameScene scene = phone.playLevel(0, 0);
        // Holding left for 1.2 seconds lets level 0 reach scene state 6, the clear.
        phone.hold(Phone.LEFT, 1200);
        Phone.waitFor("the clear", () -> phone.sceneState() == 6);
        phone.waitForText("本关评分");
        PointStore store = new PointStore();
        // After the clear the saved points read 1. The saved operation and popularity values are
        // the hero's raw hit count and health, not grades.
        assertEquals(1, store.getPoints());
        assertEquals(scene.hero.hitCount, store.getOperationValue());
        assertEquals(scene.hero.health, store.getPopValue());
        phone.press(Phone.FIRE);
        // Confirming the grades opens the level list, menu state 19, with row 2 selected. Row 0 is
        // the tutorial, so row 2 is the next level.
        Phone.waitFor("the level list on the next level",
                () -> phone.menuState() == 19 && Phone.get(GameMenu.class, "selected").equals(2));
    }

    @Test
    public void aCaughtHeroGetsGameOverAndRetryRestartsTheLevel() throws Exception {
        Phone phone = new Phone().toMainMenu();
        GameScene scene = phone.playLevel(0, 0);
        // The start y is kept because retry must put the hero back within 40 pixels of it.
        int startY = scene.hero.heroSprite.getY();
        // With no input the chaser catches the hero. Scene state 4 is game over, and the NPC
        // sprite overlaps the hero sprite.
        Phone.waitFor("game over", () -> phone.sceneState() == 4);
        assertTrue(scene.stage.npcSprite.collidesWith(scene.hero.heroSprite));
        Phone.waitFor("the game over image", () -> Phone.get(scene, "image") != null);
        phone.waitForText("继续");
        phone.press(Phone.LEFT_SOFT);
        phone.waitForText("重试本关");
        assertTrue(phone.shows("结束游戏"));
        // FIRE picks retry, which returns to scene state 3 (play).
        phone.press(Phone.FIRE);
        Phone.waitFor("play again", () -> phone.sceneState() == 3);
        assertTrue(scene.hero.heroSprite.getY() >= startY - 40);
        // With the delta argument, health is compared as a double and must be within 1 of 50.
        assertEquals(50, scene.hero.health, 1);

        // The second game over takes the quit path. DOWN moves to the quit row, NUM5 confirms it,
        // and the main menu comes back in state 5.
        Phone.waitFor("game over", () -> phone.sceneState() == 4);
        phone.press(Phone.LEFT_SOFT);
        phone.waitForText("结束游戏");
        phone.press(Phone.DOWN);
        phone.press(Phone.NUM5);
        phone.waitForText("开始游戏");
        assertEquals(5, phone.menuState());
    }

    @Test
    public void pauseMenuTogglesSoundShowsHelpAndReturnsToTheMenu() throws Exception {
        Phone phone = new Phone().toMainMenu();
        GameScene scene = phone.playLevel(0, 0);
        // The right soft key pauses play. Over 300 ms the hero's y does not change, which shows
        // the scene is frozen.
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForText("继续游戏");
        int y = scene.hero.heroSprite.getY();
        Thread.sleep(300);
        assertEquals(y, scene.hero.heroSprite.getY());
        assertTrue(phone.shows("声音：关"));
        // The second row turns sound on. The third row opens help, whose pages turn with DOWN.
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.waitForText("声音：开");
        phone.press(Phone.DOWN);
        phone.press(Phone.FIRE);
        phone.waitForText("游戏简介");
        phone.press(Phone.DOWN);
        phone.waitForText("游戏菜单");
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForText("回主菜单");
        // FIRE on the pause menu's first row resumes play, scene state 3.
        phone.press(Phone.FIRE);
        Phone.waitFor("play", () -> phone.sceneState() == 3);
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForText("回主菜单");
        // Three DOWN presses reach the fourth row, which asks for confirmation. The right soft key
        // declines and goes back to the pause menu; the left soft key accepts and goes back to
        // main menu state 5.
        for (int i = 0; i < 3; i++) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.FIRE);
        phone.waitForText("确定返回主菜单吗？");
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForText("继续游戏");
        for (int i = 0; i < 3; i++) {
            phone.press(Phone.DOWN);
        }
        phone.press(Phone.FIRE);
        phone.waitForText("确定返回主菜单吗？");
        phone.press(Phone.LEFT_SOFT);
        phone.waitForText("开始游戏");
        assertEquals(5, phone.menuState());
    }

    @Test
    public void toolsChangeTheHeroAndTheTrashCanCoversTheChaser() throws Exception {
        Phone phone = new Phone().toMainMenu();
        GameScene scene = phone.playLevel(0, 0);
        // The stage and the hero are both stopped, so the hero stays where each step below places
        // it.
        scene.stage.moving = false;
        scene.hero.active = false;
        short[][] cells = scene.mapView.map.collisionLayer;
        // speaker, oil, wings and balloon put the hero in these states
        int[] states = {7, 5, 4, 3};
        // The scan keeps the last cell in row order that holds the code; if none holds it, row and
        // column stay 0. Codes 71 to 74 map to states[code - 71]; for example, 73 gives state 4.
        // Code 75 is the trash can, which must set the stage's effect sprite.
        for (int code = 71; code <= 75; code++) {
            int row = 0;
            int column = 0;
            for (int i = 0; i < cells.length; i++) {
                for (int j = 0; j < cells[i].length; j++) {
                    if (cells[i][j] == code) {
                        row = i;
                        column = j;
                    }
                }
            }
            // Health and state are reset for each tool so the previous tool's effect does not
            // carry over.
            scene.hero.health = 50;
            scene.hero.setState((short) 1);
            // The hero is placed in the tool cell's column, 16 pixels below the top of its row.
            scene.hero.setPosition(column * 32, row * 32 + 16);
            if (code < 75) {
                int state = states[code - 71];
                Phone.waitFor("hero state " + state, () -> scene.hero.state == state);
            } else {
                Phone.waitFor("the trash can", () -> scene.stage.effectSprite != null);
            }
        }
        // After all five tools the scene is still in play state 3.
        assertTrue(phone.sceneState() == 3);
    }

    @Test
    public void gradesFollowHitsAndHealth() throws Exception {
        // No scene runs here. Calling GameScene's private setState with 7 builds the three grade
        // texts straight from the hit count and health.
        Phone.stopped();
        GameScene scene = new GameScene();
        scene.hero = new Hero();
        Method setState = GameScene.class.getDeclaredMethod("setState", byte.class);
        setState.setAccessible(true);
        // hits, health, expected operation, popularity and total grades
        Object[][] cases = {
            {0, 40, "S", "S", "S"}, {10, 39, "A", "A", "A"}, {11, 30, "B", "A", "B"},
            {20, 29, "B", "B", "B"}, {30, 10, "C", "C", "C"}, {31, 9, "D", "D", "D"}, {0, 0, "S", "D", "B"},
        };
        // Operation grades fall as hits rise: 0 gives S, 10 gives A, 11 to 20 give B, 30 gives C
        // and 31 gives D. Health 40 gives S, 39 and 30 give A, 29 gives B, 10 gives C and 9 gives
        // D. For example, 0 hits and 0 health give S and D, with a total of B.
        for (Object[] c : cases) {
            scene.hero.hitCount = (Integer) c[0];
            scene.hero.health = (Integer) c[1];
            setState.invoke(scene, (byte) 7);
            assertArrayEquals(c[0] + " hits, health " + c[1], new Object[] {c[2], c[3], c[4]},
                    (String[]) Phone.get(scene, "texts"));
        }
    }

    @Test
    public void progressStopsAtTheLastLevelWhichUnlocksTheNextRole() throws Exception {
        Phone phone = new Phone().toMainMenu();
        PointStore store = new PointStore();
        // These saved grades come through the level-8 clear unchanged, as the asserts after it
        // show.
        store.setOperationValue(0);
        store.setPopValue(100);
        GameScene scene = phone.playLevel(8, 8);
        // Placing the hero at (64, 100) is enough to bring up the grades screen.
        scene.hero.setPosition(64, 100);
        phone.waitForText("本关评分");
        // After the level-8 clear the points stay at 8 and hidden role 1 is saved. Confirming then
        // opens role select, menu state 9, on row 1 with selectedRole set to 1.
        assertEquals(8, store.getPoints());
        assertEquals(1, store.getHideRole());
        assertEquals(0, store.getOperationValue());
        assertEquals(100, store.getPopValue());
        assertTrue(phone.shows("开启隐藏角色1"));
        phone.press(Phone.FIRE);
        Phone.waitFor("role select on the new role",
                () -> phone.menuState() == 9 && Phone.get(GameMenu.class, "selected").equals(1));
        assertEquals(1, GameMenu.selectedRole);
    }

    @Test
    public void clearingAnEarlierLevelKeepsTheProgress() throws Exception {
        Phone phone = new Phone().toMainMenu();
        GameScene scene = phone.playLevel(2, 0);
        scene.hero.setPosition(64, 100);
        phone.waitForText("本关评分");
        // After clearing level 2, the saved points read 2 and the hidden role stays 0.
        assertEquals(2, new PointStore().getPoints());
        assertEquals(0, new PointStore().getHideRole());
    }
}
