/*
 * MIDlet entry point: the constructor gets the Display, startApp creates the canvas once and
 * starts a game thread, and pauseApp and destroyApp stop it.
 */
package app.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
    private Display display = null;
    public GameCanvas canvas = null;
    public Main() {
        display = Display.getDisplay(this);
    }

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
        }
        // Setting the canvas that is already current would hide it again after showing it.
        if (display.getCurrent() != canvas)
            display.setCurrent(canvas);
        // startApp can run again after pauseApp, and because stopThread drops the old thread, each
        // call starts a new one on the same canvas.
        canvas.startThread();
    }
    protected void pauseApp() {
        if (canvas != null)
            canvas.stopThread();
    }
    protected void destroyApp(boolean b) {
        if (canvas != null)
            canvas.stopThread();
    }
}
