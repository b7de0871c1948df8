/*
 * Steps level 0's chaser one update at a time with the game loop stopped. The tests check how far
 * it moves per frame, what the collision cells under it change and how long a trash can holds it.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class StageTest {
    private Stage stage;
    private Hero hero;
    private MapView view;

    @BeforeClass
    public static void phone() throws Exception {
        // Stopped once for the class, so only the tests' own update calls move the chaser.
        Phone.stopped();
    }

    /** The chaser walking in level 0, the hero above and to the right of it. */
    @Before
    public void chasing() {
        // The chaser starts 150 pixels below and 100 to the left of the hero, in state 1 and
        // moving.
        view = new MapView(TileMap.create(0));
        hero = new Hero();
        hero.loadSprites();
        hero.mapManager = view;
        hero.reset();
        hero.setPosition(200, 1000);
        stage = new Stage();
        stage.loadSprites();
        stage.hero = hero;
        stage.setMap(view);
        stage.start();
        stage.moving = true;
        stage.setState((short) 1);
        stage.setPosition(100, 1150);
        GameMenu.currentLevel = 0;
    }

    @Test
    public void chaserClosesHeightFasterWhenFarBelowAndInLaterLevels() {
        // The first update moves x from 100 to 101 and y from 1150 to 1147, a climb of 3; with the
        // view scrolled to 0, 0 the climb is 4, and with currentLevel 6 it is 5.
        stage.update();
        assertEquals(101, stage.npcSprite.getX());
        assertEquals(1147, stage.npcSprite.getY());
        view.setScroll(0, 0);
        stage.update();
        assertEquals(1143, stage.npcSprite.getY());
        GameMenu.currentLevel = 6;
        stage.update();
        assertEquals(1138, stage.npcSprite.getY());
    }

    @Test
    public void groundCodesSlowStopAndTripTheChaser() {
        short[][] cells = view.map.collisionLayer;
        // Collision cell row 35, column 3 is rewritten between updates: with 78, x stays 100 and y
        // climbs 2; with 1, y holds; with 80, the animation turns to 2; ten updates on 0 bring it
        // back to 1.
        cells[35][3] = 78;
        stage.update();
        assertEquals(100, stage.npcSprite.getX());
        assertEquals(1148, stage.npcSprite.getY());
        cells[35][3] = 1;
        stage.update();
        assertEquals(1148, stage.npcSprite.getY());
        cells[35][3] = 80;
        stage.update();
        assertEquals(2, stage.npcSprite.getAnimation());
        cells[35][3] = 0;
        for (int i = 0; i < 10; i++) {
            stage.update();
        }
        assertEquals(1, stage.npcSprite.getAnimation());
    }

    @Test
    public void trashCanStopsTheChaserForFiftyFrames() {
        // Placed on the chaser; once the can's animation leaves 0, 48 updates leave y unchanged,
        // the 49th removes the can and the next climbs 3.
        stage.effectSprite = SpriteFactory.createTongSprite(0);
        stage.effectSprite.setPosition(100, 1150);
        while (stage.effectSprite.getAnimation() == 0) {
            stage.update();
        }
        int y = stage.npcSprite.getY();
        for (int i = 0; i < 48; i++) {
            stage.update();
        }
        assertEquals(y, stage.npcSprite.getY());
        assertNotNull(stage.effectSprite);
        stage.update();
        assertNull(stage.effectSprite);
        stage.update();
        assertEquals(y - 3, stage.npcSprite.getY());
    }
}
