/*
 * Scrolls a 240 by 320 window over a map of 32-pixel tiles, draws its layers and finds which tiles
 * a sprite's first collision box would touch. The map's pixel size is read once at construction.
 * setScroll, scrollBy and follow move scrollX and scrollY, which drawTiles and callers such as Fan
 * use to turn map pixels into screen pixels. After release the map is gone, so any method that
 * reads it fails.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

import unnamed.Sprite;
import unnamed.Screen;

public final class MapView {

    /**
     * Shifting right by 5 divides by 32, matching tileWidth and tileHeight, to turn pixels into
     * tile indices.
     */
    private int tileShiftX = 5;
    private int tileShiftY = 5;
    public TileMap map = null;
    private int tileWidth;
    private int tileHeight;
    private int mapWidth;
    private int mapHeight;
    private int scrollX;
    private int scrollY;
    private int marginX;
    private int marginY;

    public MapView(TileMap map) {
        this.map = map;
        tileWidth = 32;
        tileHeight = 32;
        mapWidth = this.map.getPixelWidth();
        mapHeight = this.map.getPixelHeight();
        // marginY is half the 320-pixel screen height; follow compares both margins with the
        // target's distance from the view and map edges.
        marginX = Screen.centerX;
        marginY = 160;
    }

    // Returns an edge code when the sprite leaves the map, otherwise the hit tile value
    // tagged with the corner that touched it, or 0 when nothing is hit.
    public final int findTileHit(Sprite sprite, int index, int pixelX, int pixelY) {
        // getBoxX already includes the sprite's position, so pixelX and pixelY are added on top of
        // it.
        int drawCurrX = sprite.getBoxX(0) + pixelX;
        int drawCurrY = sprite.getBoxY(0) + pixelY;

        int boxWidth = sprite.getBoxWidth(0);
        int boxHeight = sprite.getBoxHeight(0);

        // The edge tests run before any lookup, keeping every corner read below inside the map:
        // the left edge is 64 px in, and the right edge is 64 px plus the box width short of the
        // map width.
        if (drawCurrX < 2 * tileWidth) {
            System.out.println("1:" + drawCurrX + ":" + drawCurrY);
            System.out.println("2:" + boxWidth + ":" + boxWidth);

            return 0x10200000;
        }
        if (drawCurrY < 0) {
            return 0x10100000;
        }

        if (drawCurrX >= mapWidth - boxWidth - 2 * tileWidth) {
            System.out.println("1:" + drawCurrX + ":" + drawCurrY);
            System.out.println("2:" + boxWidth + ":" + boxWidth);
            return 0x10400000;
        }
        if (drawCurrY >= mapHeight - boxHeight) {
            return 0x10800000;
        }

        // Only values above 0 and below 265 in layer 126 count. The corner tag is ORed above the
        // value: 0x1300000 top-left, 0x1500000 top-right, 0x1c00000 bottom-right, 0x1a00000
        // bottom-left. Example: a box at 100,40, value 7 at tile [1][3], case 0 gives 0x1300007.
        short value = 0;
        // The low two bits of frameCount choose which corner is tried first, going round top-left,
        // top-right, bottom-right, bottom-left, so when several corners hit, the reported one
        // changes from frame to frame.
        switch (GameMenu.frameCount & 0x03) {
            case 0:
                if ((value = map.getLayer((byte) 126)[drawCurrY >> tileShiftY][drawCurrX >> tileShiftX]) > 0 && value < 265) {
                    return value | 0x1300000;
                }
                if ((value = map.getLayer((byte) 126)[drawCurrY >> tileShiftY][(drawCurrX + boxWidth) >> tileShiftX]) > 0 && value < 265) {
                    return value | 0x1500000;
                }
                if ((value = map.getLayer((byte) 126)[(drawCurrY + boxHeight) >> tileShiftY][(drawCurrX + boxWidth) >> tileShiftX]) > 0 && value < 265) {
                    return value | 0x1c00000;
                }
                if ((value = map.getLayer((byte) 126)[(drawCurrY + boxHeight) >> tileShiftY][drawCurrX >> tileShiftX]) > 0 && value < 265) {
                    return value | 0x1a00000;
                }
                break;
            case 1:
                if ((value = map.getLayer((byte) 126)[drawCurrY >> tileShiftY][(drawCurrX + boxWidth) >> tileShiftX]) > 0 && value < 265) {
                    return value | 0x1500000;
                }
                if ((value = map.getLayer((byte) 126)[(drawCurrY + boxHeight) >> tileShiftY][(drawCurrX + boxWidth) >> tileShiftX]) > 0 && value < 265) {
                    return value | 0x1c00000;
                }
                if ((value = map.getLayer((byte) 126)[(drawCurrY + boxHeight) >> tileShiftY][drawCurrX >> tileShiftX]) > 0 && value < 265) {
                    return value | 0x1a00000;
                }
                if ((value = map.getLayer((byte) 126)[drawCurrY >> tileShiftY][drawCurrX >> tileShiftX]) > 0 && value < 265) {
                    return value | 0x1300000;
                }
                break;
            case 2:
                if ((value = map.getLayer((byte) 126)[(drawCurrY + boxHeight) >> tileShiftY][(drawCurrX + boxWidth) >> tileShiftX]) > 0 && value < 265) {
                    return value | 0x1c00000;
                }
                if ((value = map.getLayer((byte) 126)[(drawCurrY + boxHeight) >> tileShiftY][drawCurrX >> tileShiftX]) > 0 && value < 265) {
                    return value | 0x1a00000;
                }
                if ((value = map.getLayer((byte) 126)[drawCurrY >> tileShiftY][drawCurrX >> tileShiftX]) > 0 && value < 265) {
                    return value | 0x1300000;
                }
                if ((value = map.getLayer((byte) 126)[drawCurrY >> tileShiftY][(drawCurrX + boxWidth) >> tileShiftX]) > 0 && value < 265) {
                    return value | 0x1500000;
                }
                break;
            case 3:
                if ((value = map.getLayer((byte) 126)[(drawCurrY + boxHeight) >> tileShiftY][drawCurrX >> tileShiftX]) > 0 && value < 265) {
                    return value | 0x1a00000;
                }
                if ((value = map.getLayer((byte) 126)[drawCurrY >> tileShiftY][drawCurrX >> tileShiftX]) > 0 && value < 265) {
                    return value | 0x1300000;
                }
                if ((value = map.getLayer((byte) 126)[drawCurrY >> tileShiftY][(drawCurrX + boxWidth) >> tileShiftX]) > 0 && value < 265) {
                    return value | 0x1500000;
                }
                if ((value = map.getLayer((byte) 126)[(drawCurrY + boxHeight) >> tileShiftY][(drawCurrX + boxWidth) >> tileShiftX]) > 0 && value < 265) {
                    return value | 0x1c00000;
                }
                break;
        }

        return 0;
    }

    /**
     * Jumps to the map's ends instead of tracking smoothly. On a map 640 px high, drawCurrY 500
     * leaves 140 below, under 160, so scrollY becomes 320; drawCurrY 100 with scrollY 0 gives
     * scrollY 0. Otherwise the vertical scroll is kept, while the horizontal one becomes 55.
     */
    public final void follow(int drawCurrX, int drawCurrY) {
        if (map.getPixelHeight() - drawCurrY < 320 - marginY) {
            scrollY = map.getPixelHeight() - 320;
        } else if (drawCurrY - scrollY < marginY) {
            scrollY = 0;
        }

        if (map.getPixelWidth() - drawCurrX < 240 - marginX) {
            scrollX = map.getPixelWidth() - 240;
            System.out.println("222222");
        } else if (drawCurrX - scrollX < marginX) {
            scrollX = 0;
            System.out.println("333333");
        } else {
            scrollX = 55;
        }

        System.out.println("drawCurrX" + scrollX);
    }

    public final void scrollBy(int i, int j) {
        setScroll(scrollX + i, scrollY + j);
    }

    /**
     * Clamps to 0 through the map size minus the screen size, so a map 960 px wide turns x 800
     * into 720.
     */
    public final void setScroll(int x, int y) {
        scrollX = x;
        scrollY = y;

        if (scrollY <= 0) {
            scrollY = 0;
        } else {
            if (scrollY >= map.getPixelHeight() - 320) {
                scrollY = map.getPixelHeight() - 320;
            }
        }

        if (scrollX <= 0) {
            scrollX = 0;
        } else {
            if (scrollX >= map.getPixelWidth() - 240) {
                scrollX = map.getPixelWidth() - 240;
            }
        }
    }

    public final void drawTiles(Graphics graphics, byte layerId) {
        short[][] layer = map.getLayer(layerId);
        
        int tiles = map.getTileColumns();

        // The end index is exclusive and one past the tile under the screen edge, because + binds
        // tighter than >>. With scrollX 55, columns 1 through 9 are drawn.
        int startTileX = scrollX / tileWidth;
        int endTileX = (scrollX + 240 >> tileShiftX) + 1;
        int startTileY = scrollY / tileHeight;
        int endTileY = (scrollY + 320 >> tileShiftY) + 1;

        if (layer != null && endTileX > layer[0].length) {
            endTileX = layer[0].length;
        }
        if (layer != null && endTileY > layer.length) {
            endTileY = layer.length;
        }

        if (layer != null) {
            for (int y = startTileY; y < endTileY; ++y) {
                int drawCurrY = y * tileHeight - scrollY;
                for (int x = startTileX; x < endTileX; ++x) {
                    int drawCurrX = x * tileWidth - scrollX;
                    // Layer values are 1-based and only tiles above 0 are drawn, so stored 0 and 1
                    // leave a cell empty. With 5 tile columns, value 12 is tile 11, cut from
                    // 32,64.
                    int tile = layer[y][x] - 1;
                    if (tile > 0) {
                        graphics.drawRegion(map.getTileImage(), (tile % tiles) * tileWidth, (tile / tiles) * tileHeight, tileWidth, tileHeight, 0, drawCurrX, drawCurrY, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
    }

    public final int getTileHeight() {
        return tileHeight;
    }

    public final int getMapWidth() {
        return mapWidth;
    }

    public final int getMapHeight() {
        return mapHeight;
    }

    public final int getScrollX() {
        return scrollX;
    }
    /**
     * s is not read; scrollX takes the value follow uses for its middle case.
     */
    public final void resetScrollX(int s){
    	scrollX = 55;
    }

    public final int getScrollY() {
        return scrollY;
    }

    /**
     * Afterwards map is null, so drawing, scrolling and hit tests throw NullPointerException.
     */
    public final void release() {
        map.release();
        map = null;
        System.gc();
    }
}
