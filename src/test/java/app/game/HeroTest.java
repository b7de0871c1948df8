/*
 * Drives a hero directly, with no game loop running, through level 0's empty lower rows. Each test
 * puts one collision code in the cell above the hero and checks how the next update calls change
 * its state, hit count and vertical position.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class HeroTest {
    private Hero hero;
    private short[][] cells;

    @BeforeClass
    public static void phone() throws Exception {
        Phone.stopped();
    }

    /** The hero running in level 0's empty rows, one step below row 32. */
    @Before
    public void running() {
        hero = new Hero();
        hero.loadSprites();
        hero.mapManager = new MapView(TileMap.create(0));
        hero.reset();
        hero.active = true;
        hero.setState((short) 1);
        hero.setPosition(100, 33 * 32);
        cells = hero.mapManager.map.collisionLayer;
    }

    @Test
    public void tripCodeTripsARunnerButNotAJumper() {
        // Code 80 trips a hero in state 1: it goes to state 10, one hit is counted and y does not
        // change. In state 2 the hero passes over the code and climbs the usual 4 pixels.
        cells[32][3] = 80;
        hero.update();
        assertEquals(10, hero.state);
        assertEquals(1, hero.hitCount);
        assertEquals(33 * 32, hero.heroSprite.getY());

        running();
        cells[32][3] = 80;
        hero.setState((short) 2);
        hero.update();
        assertEquals(2, hero.state);
        assertEquals(0, hero.hitCount);
        assertEquals(33 * 32 - 4, hero.heroSprite.getY());
    }

    @Test
    public void slowCodeHalvesTheStepAndBlockersStopIt() {
        // Code 78 halves the 4-pixel step to 2. Code 1 then blocks the next step, so y stays at
        // 33*32-2.
        cells[32][3] = 78;
        hero.update();
        assertEquals(33 * 32 - 2, hero.heroSprite.getY());
        cells[32][3] = 1;
        hero.update();
        assertEquals(33 * 32 - 2, hero.heroSprite.getY());
    }

    @Test
    public void holdCodeCarriesTheHeroUpUntilItEnds() {
        // Code 79 switches the hero to state 8, which lifts it 7 pixels per update. Clearing both
        // cells above returns it to state 1.
        cells[32][3] = 79;
        hero.update();
        assertEquals(8, hero.state);
        hero.update();
        assertEquals(33 * 32 - 7, hero.heroSprite.getY());
        cells[32][3] = 0;
        cells[31][3] = 0;
        hero.update();
        assertEquals(1, hero.state);
    }
}
