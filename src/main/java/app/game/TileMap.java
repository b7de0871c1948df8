package app.game;

import javax.microedition.lcdui.Image;

import unnamed.ImageLoader;

/**
 * A level's map of 32-pixel tiles, read from its resource "/level" + level + ".map".
 *
 * The file holds whitespace-separated integers: the number of columns and rows, then for each
 * layer its id followed by its cells row by row. Layer 0 is the backdrop and 10 the foreground,
 * holding one-based tile numbers of the tile sheet "/tiles.png"; layer 126 holds the collision
 * codes.
 */
public final class TileMap {
    public short[][] collisionLayer = null;
    private byte[] layerIds;
    private short[][][] layers;
    private int columns;
    private int rows;
    private Image tileImage;

    /**
     * Levels -1 (the tutorial) to 8.
     */
    public static TileMap create(int level) {
        return new TileMap("/level" + level + ".map");
    }

    private TileMap(String resource) {
        int[] data = ImageLoader.loadNumbers(resource);
        columns = data[0];
        rows = data[1];
        int count = (data.length - 2) / (1 + rows * columns);
        layerIds = new byte[count];
        layers = new short[count][rows][columns];
        int next = 2;
        for (int i = 0; i < count; i++) {
            layerIds[i] = (byte) data[next++];
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    layers[i][row][column] = (short) data[next++];
                }
            }
        }
        collisionLayer = getLayer((byte) 126);
        tileImage = ImageLoader.load("/tiles.png");
    }

    public final int getPixelWidth() {
        return columns * 32;
    }

    public final int getPixelHeight() {
        return rows * 32;
    }

    public final short[][] getLayer(byte id) {
        for (int i = 0; i < layerIds.length; i++) {
            if (layerIds[i] == id) {
                return layers[i];
            }
        }
        return null;
    }

    public final int getTileColumns() {
        return tileImage.getWidth() / 32;
    }

    public final Image getTileImage() {
        return tileImage;
    }

    public final void release() {
        collisionLayer = null;
        layers = null;
        tileImage = null;
    }
}
