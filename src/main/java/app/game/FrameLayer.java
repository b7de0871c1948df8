/*
 * Draws the wrapped map's tiles for the one frame index fixed at construction, and drops the map
 * reference on release.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class FrameLayer {
    private byte frameIndex;
    private MapView layer;

    public FrameLayer(MapView map, byte frameIdx) {
        layer = map;
        frameIndex = frameIdx;
    }

    public final void draw(Graphics g) {
        layer.drawTiles(g, frameIndex);
    }

    public final void release() {
        layer = null;
        System.gc();
    }
}
