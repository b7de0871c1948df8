/*
 * Plays one endlessly looping MIDI track at a time from a class-path resource. The player and its
 * volume control are static, so all instances and the static stop act on the same track. play
 * releases any earlier player, then creates, prepares and sets the volume of the new one before
 * starting it.
 */
package app.game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer implements PlayerListener {
    /**
     * Level on the 0 to 100 VolumeControl scale, applied to each track this instance plays.
     */
    private int volume;
    private static Player player;
    private static VolumeControl volumeControl;

    public static void stop() {
        if (player != null) {
            // Only a started player is stopped, deallocated and dropped, otherwise the reference
            // is kept.
            if (player.getState() == Player.STARTED) {
                try {
                    player.stop();
                    player.deallocate();
                } catch (MediaException e) {
                    e.printStackTrace();
                }
                player = null;
            }
            // The volume control is cleared whenever a player exists, even one that was not
            // started and is kept.
            volumeControl = null;
        }
    }

    public MidiPlayer() {
        volume = 50;
    }

    public final void play(String resourceName) {
        InputStream music = getClass().getResourceAsStream(resourceName);
        try {
            // The old track is stopped if it runs, and released before the new one is created,
            // so two players never sound at once.
            if (player != null) {
                if (player.getState() == Player.STARTED) {
                    player.stop();
                }
                player.deallocate();
                player = null;

                volumeControl = null;
                System.gc();
            }

            player = Manager.createPlayer(music, "audio/midi");
            // Realize and prefetch run before the listener and volume control are attached, so
            // start below only begins playback.
            player.realize();
            player.prefetch();
            player.addPlayerListener(this);
            volumeControl = (VolumeControl) player.getControl("VolumeControl");
            volumeControl.setLevel(volume);
            music.close();
        } catch (IOException e) {
            // On either failure play returns without starting anything.
            e.printStackTrace();
            return;
        } catch (MediaException e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                music.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // A loop count of -1 repeats the track until it is stopped.
            player.setLoopCount(-1);
            player.start();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        System.out.println(player + ":" + event);
    }
}
