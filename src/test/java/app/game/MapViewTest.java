/*
 * Checks MapView.findTileHit on level 0, where rows 31 to 39 are empty. A sprite's box is moved by
 * a step. The result is 0 when nothing is hit, an edge flag when the step leaves the allowed area,
 * or a collision code tagged with the corners that touched it.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Sprite;

public class MapViewTest {
    private static MapView view;
    private static Sprite hero;

    @BeforeClass
    public static void level0() throws Exception {
        Phone.stopped();
        // 11 x 40 tiles; rows 31 to 39 hold nothing
        view = new MapView(TileMap.create(0));
        hero = new Sprite("/role1.sprite", "/role1.png");
    }

    @Test
    public void edgesKeepATwoTileBorderAtTheSides() {
        // At x 66 a 4-pixel step left ends at 62, inside the 64-pixel border, so the left flag
        // 0x10200000 comes back. A 2-pixel step ends exactly at 64 and returns 0.
        hero.setPosition(66, 1100);
        assertEquals(0x10200000, view.findTileHit(hero, 0, -4, 0));
        assertEquals(0, view.findTileHit(hero, 0, -2, 0));
        hero.setPosition(260, 1100);
        assertEquals(0x10400000, view.findTileHit(hero, 0, 4, 0));
        assertEquals(0, view.findTileHit(hero, 0, 3, 0));
        // A 4-pixel step up from y 2 returns the top flag. Near the bottom of the 40-row map, a
        // step down returns 0x10800000.
        hero.setPosition(100, 2);
        assertEquals(0x10100000, view.findTileHit(hero, 0, 0, -4));
        hero.setPosition(100, 40 * 32 - 36);
        assertEquals(0x10800000, view.findTileHit(hero, 0, 0, 4));
    }

    @Test
    public void codesComeTaggedWithTheCornerThatTouched() {
        short[][] cells = view.map.collisionLayer;
        // the box spans columns 3 and 4 and, one step up, rows 32 to 33
        hero.setPosition(110, 33 * 32);
        assertEquals(0, view.findTileHit(hero, 0, 0, -4));
        cells[32][3] = 70;
        // The high bits name the corner cell that touched: 0x13 for top-left (row 32, column 3),
        // 0x15 for top-right, 0x1c for bottom-right and 0x1a for bottom-left. The code itself is
        // ORed into the low bits.
        assertEquals(0x1300000 | 70, view.findTileHit(hero, 0, 0, -4));
        cells[32][3] = 0;
        cells[32][4] = 80;
        assertEquals(0x1500000 | 80, view.findTileHit(hero, 0, 0, -4));
        cells[32][4] = 0;
        cells[33][4] = 1;
        assertEquals(0x1c00000 | 1, view.findTileHit(hero, 0, 0, -4));
        cells[33][4] = 0;
        cells[33][3] = 264;
        assertEquals(0x1a00000 | 264, view.findTileHit(hero, 0, 0, -4));
        // Code 265 produces no hit, although 264 in the same cell does.
        cells[33][3] = 265;
        assertEquals(0, view.findTileHit(hero, 0, 0, -4));
        cells[33][3] = 0;
    }
}
