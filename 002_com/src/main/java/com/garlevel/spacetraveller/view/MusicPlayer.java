/*
 * Plays the game's background music and sound effects through one MMAPI Player at a time, driven
 * by one background thread. loadTracks fills the playlist with seven resource loaders, gives each
 * a priority and turns the dual-format track into an AMR or MIDI name. play filters requests by
 * time and priority, sets the wanted track under the shared lock, wakes the thread and starts it
 * on first use. run then builds, realizes and starts a Player for that track and waits again,
 * while playerUpdate keeps the playing flag in step with player events and may request track 0
 * when a track ends.
 */
package com.garlevel.spacetraveller.view;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MusicPlayer implements Runnable, PlayerListener {

    /**
     * Monitor shared by play, togglePause and run; the playback thread waits on it between tracks
     * and play wakes it with notifyAll.
     */
    private static Object lock = new Object();
    private Vector playlist = new Vector();
    /**
     * Playlist index that run plays next and that play compares priorities against; stays 0 until
     * play changes it.
     */
    private int currentTrack;
    private boolean paused = false;
    private Player player = null;
    /**
     * Set by playerUpdate on STARTED, cleared on STOPPED, END_OF_MEDIA, ERROR and by stopPlayer;
     * play reads it to decide whether the current track may be cut off.
     */
    private boolean playing = false;
    private static MusicPlayer instance;
    /**
     * Time of the last request that passed the 900 ms check in play; getInstance starts it at -1
     * so the first request always passes.
     */
    private static long lastRequestTime;
    /**
     * Ensures play creates the playback thread once; it is set inside the lock.
     */
    private boolean threadStarted = false;

    /**
     * Private so callers go through getInstance.
     */
    private MusicPlayer() {
        instance = this;
    }

    /**
     * Pausing stops the current player; unpausing starts nothing, the next play call does.
     */
    public final void togglePause() {
        synchronized (lock) {
            paused = !paused;
            if (paused) {
                stopPlayer();

            }
        }
    }

    // Plays the requested track whenever it is woken up
    public final void run() {
        // The lock is held for the whole loop and released only inside lock.wait, so play can
        // change currentTrack only while this thread waits; on first start the track chosen before
        // the thread existed plays without a notify.
        synchronized (lock) {
            // Never ending thread
            while (true) {
                // Check for tracks to be loaded
                if ((playlist.size() != 0) && (((ResourceLoader) playlist.elementAt(currentTrack)).isAutoLoad())) {

                    ResourceLoader loader = (ResourceLoader) playlist.elementAt(currentTrack);
                    InputStream stream = null;
                    try {
                        // Closes the previous player first so only one Player is open.
                        stopPlayer();
                        // Start the player
                        if (loader.isPreload()) {
                            // Preloaded tracks play from their stored bytes; the others are opened
                            // from the JAR root by name.
                            stream = new ByteArrayInputStream(loader.getData());
                        } else {
                            stream = getClass().getResourceAsStream("/" + loader.resourceName);
                        }
                        // The content type follows the suffix: "wav" gives audio/x-wav, "amr"
                        // gives audio/amr and anything else, such as ".mid", is treated as MIDI.
                        if (loader.resourceName.endsWith("wav")) {
                            player = Manager.createPlayer(stream, "audio/x-wav");
                        } else if (loader.resourceName.endsWith("amr")) {
                            player = Manager.createPlayer(stream, "audio/amr");
                        } else {
                            player = Manager.createPlayer(stream, "audio/x-midi");
                        }
                        player.addPlayerListener(this);
                        // Loop count -1 repeats the track indefinitely; it applies only when
                        // ResourceLoader.isReady accepts the loader, and track 0 is the one
                        // loadTracks marks ready.
                        if (ResourceLoader.isReady(loader)) {
                            player.setLoopCount(-1);
                        }
                        player.realize();
                        // Start playing
                        player.start();
                    } catch (Exception e) {
                        try {
                            player.deallocate();
                        } catch (Exception ex) {
                        }
                    } catch (Error er) {
                        try {
                            player.deallocate();
                        } catch (Exception ex) {
                        }
                        // On an Error the player's resources are released and a garbage collection
                        // is requested before the thread waits for the next request.
                        System.gc();
                    } finally {
                        try {
                            // The stream is closed on every path; close failures are ignored.
                            stream.close();
                        } catch (Exception ex) {
                        }
                    }
                }
                // Wait
                try {
                    // Sleeps until play calls notifyAll, then the loop plays whatever currentTrack
                    // now holds.
                    lock.wait();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Needs to run before play, because play indexes the playlist by track number; any exception
     * ends loading quietly with the tracks added so far.
     */
    public final void loadTracks() {
        try {
            // Add all of the resources to load to the list
            playlist.addElement(new ResourceLoader(this, "SpaceTravellerPianoBg.both", false));
            playlist.addElement(new ResourceLoader(this, "insideBubble.mid", false));
            playlist.addElement(new ResourceLoader(this, "spaceshipRun.mid", false));
            playlist.addElement(new ResourceLoader(this, "BubbleBreak.mid", false));
            playlist.addElement(new ResourceLoader(this, "Blackhole.mid", false));
            playlist.addElement(new ResourceLoader(this, "Explosion.wav", false));
            playlist.addElement(new ResourceLoader(this, "gameOver.mid", false));

            ((ResourceLoader) playlist.elementAt(0)).setReady(true);

            // Set up the priorities
            setPriority(0, 10);
            // A request replaces a playing track only with a strictly higher priority: with track
            // 2 (8) playing, track 6 (9) takes over but track 4 (8) is ignored.
            setPriority(1, 8);
            setPriority(2, 8);
            setPriority(3, 3);
            setPriority(4, 8);
            setPriority(5, 5);
            setPriority(6, 9);

            // Load any resources of multiple types
            boolean amrSupported = false;

            // Check AMR support
            String[] audioTypes = Manager.getSupportedContentTypes(null);
            // AMR counts as supported when any supported content type contains "amr", ignoring
            // case.
            if ((audioTypes != null) && (audioTypes.length > 0)) {
                for (int i = 0; i < audioTypes.length; i++) {
                    if (audioTypes[i].toLowerCase().indexOf("amr") != -1) {
                        amrSupported = true;
                        break;
                    }
                }
            }
            // Loop all track names
            for (int i = 0; i < playlist.size(); i++) {
                ResourceLoader loader = (ResourceLoader) playlist.elementAt(i);
                if (loader.resourceName.endsWith("both")) {
                    // Drops the 4-letter "both" suffix and keeps the dot, so
                    // "SpaceTravellerPianoBg.both" becomes "SpaceTravellerPianoBg.amr" or
                    // "SpaceTravellerPianoBg.mid".
                    String name = loader.resourceName.substring(0, loader.resourceName.length() - 4);
                    if (amrSupported) {
                        name += "amr";
                    } else {
                        name += "mid";
                    }
                    System.out.println("name: " + name);
                    loader.resourceName = name;
                }
            }

            // Load the data of every track
            for (int i = 0; i < playlist.size(); i++) {
                ResourceLoader loader = (ResourceLoader) playlist.elementAt(i);
                // Runs after the renaming loop so each loader loads under its final name.
                loader.loadData();
            }
        } catch (Exception e) {
        }
    }

    private void setPriority(int track, int priority) {
        ResourceLoader loader = (ResourceLoader) playlist.elementAt(track);
        loader.priority = priority;
    }

    private int trackPriority(int track) {
        ResourceLoader loader = (ResourceLoader) playlist.elementAt(track);
        return loader.priority;
    }

    /**
     * Lazy singleton; the private constructor also assigns instance.
     */
    public static synchronized MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
            lastRequestTime = -1;
        }
        return instance;
    }

    public final boolean isPaused() {
        return paused;
    }

    /**
     * Does nothing when there is no player or it is already closed; playing is cleared even if
     * stop or close throws.
     */
    public final void stopPlayer() {
        if ((player != null) && ((player.getState() != Player.CLOSED))) {
            try {
                player.stop();
                player.close();
            } catch (Exception e) {
            } finally {
                playing = false;
            }
        }
    }

    public final void play(int track) {

        // Within 900 ms of the last accepted request, a lower-priority request is dropped: after
        // track 6 (9) at time t, track 3 (3) at t+500 returns here, while at t+1000 it goes on to
        // the checks below.
        if (((System.currentTimeMillis() - lastRequestTime) < 900)
                && (trackPriority(currentTrack) > trackPriority(track))) {
            System.out.println("returned");
            return;
        }
        // Stamped before the paused and playing checks, so a request they reject still restarts
        // the 900 ms window.
        lastRequestTime = System.currentTimeMillis();
        synchronized (lock) {
            if (paused) {
                return;
            }
            if (playing && (trackPriority(currentTrack) >= trackPriority(track))) {
                return;
            }
            currentTrack = track;
            lock.notifyAll();
            if (!threadStarted) {
                threadStarted = true;
                new Thread(instance).start();
            }
        }
    }

    /**
     * Called on the player's event thread; events are compared by reference against the
     * PlayerListener constants.
     */
    public final void playerUpdate(Player _player, String _event, Object _eventData) {
        if (_event == PlayerListener.STARTED) {
            playing = true;
        }
        if ((_event == PlayerListener.STOPPED) || (_event == PlayerListener.END_OF_MEDIA) || (_event == PlayerListener.ERROR)) {
            playing = false;
        }
        // When a track ends, track 0 is requested again, except after track 0 or 6, or after track
        // 5 while GameScreen.getState() is 24 or 25.
        if (_event == PlayerListener.END_OF_MEDIA && currentTrack != 0 && currentTrack != 6
                && !(currentTrack == 5 && (GameScreen.getState() == 24 || GameScreen.getState() == 25))) {
            getInstance().play(0);
        }
    }
}
