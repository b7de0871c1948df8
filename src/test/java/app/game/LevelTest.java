package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelTest {

    @Test
    public void clearingALevelSavesAndShowsTheGrades() throws Exception {
        Phone phone = new Phone().toMainMenu();
        GameScene scene = phone.playLevel(0, 0);
        phone.hold(Phone.LEFT, 1200);
        Phone.waitFor("the clear", () -> phone.sceneState() == 6);
        phone.waitForText("本关评分");
        PointStore store = new PointStore();
        assertEquals(1, store.getPoints());
        assertEquals(scene.hero.hitCount, store.getOperationValue());
        assertEquals(scene.hero.health, store.getPopValue());
        phone.press(Phone.FIRE);
        Phone.waitFor("the level list", () -> phone.menuState() == 19);
        assertEquals(2, Phone.get(GameMenu.class, "selected"));
    }

    @Test
    public void aCaughtHeroGetsGameOverAndRetryRestartsTheLevel() throws Exception {
        Phone phone = new Phone().toMainMenu();
        GameScene scene = phone.playLevel(0, 0);
        int startY = scene.hero.heroSprite.getY();
        Phone.waitFor("game over", () -> phone.sceneState() == 4);
        assertTrue(scene.stage.npcSprite.collidesWith(scene.hero.heroSprite));
        Phone.waitFor("the game over image", () -> Phone.get(scene, "image") != null);
        phone.waitForText("继续");
        phone.press(Phone.LEFT_SOFT);
        phone.waitForText("重试本关");
        assertTrue(phone.shows("结束游戏"));
        phone.press(Phone.FIRE);
        Phone.waitFor("play again", () -> phone.sceneState() == 3);
        assertTrue(scene.hero.heroSprite.getY() >= startY - 40);
        assertEquals(50, scene.hero.health, 1);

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
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForText("继续游戏");
        int y = scene.hero.heroSprite.getY();
        Thread.sleep(300);
        assertEquals(y, scene.hero.heroSprite.getY());
        assertTrue(phone.shows("声音：关"));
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
        phone.press(Phone.FIRE);
        Phone.waitFor("play", () -> phone.sceneState() == 3);
        phone.press(Phone.RIGHT_SOFT);
        phone.waitForText("回主菜单");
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
}
