package com.garlevel.spacetraveller.view;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import app.menu.MainMenu;

public final class SoundManager implements Runnable, PlayerListener {
    private static Object soundLock = new Object();
    private Vector tracks = new Vector();
    private int currentTrack;
    private boolean muted = false;
    private Player player = null;
    private boolean isPlaying = false;
    private static SoundManager manager;
    private boolean started = false;
    private static long lastsound;

    private SoundManager() {
        manager = this;
    }

    public final void toggleMute() {
        synchronized (soundLock) {
            muted = !muted;
            MainMenu menu = GameCanvas.getInstance().selectMenu;
            menu.setSoundEnabled(!muted);
            if (muted) stopPlayer();
        }
    }

    public final void run() {
        synchronized (soundLock) {
            while (true) {

                    if (tracks.size() != 0) {
                        ResourceFile resourceFile = (ResourceFile) tracks
                                .elementAt(currentTrack);
                        if (resourceFile.isCacheable()) {

                        InputStream inputStream = null;

                        try {


                            stopPlayer();

                            if (resourceFile.isLoadEnabled())
                                inputStream = new ByteArrayInputStream(
                                        resourceFile.getData());
                            else {
                                inputStream = getClass().getResourceAsStream(
                                        "/" + resourceFile.path);
                            }

                            if (resourceFile.path.endsWith("wav"))
                                this.player = Manager.createPlayer(inputStream,
                                        "audio/x-wav");
                            else
                                this.player = Manager.createPlayer(inputStream,
                                        "audio/x-midi");
                            this.player.addPlayerListener(this);
                            if (ResourceFile.isLocked(resourceFile)) {
                                player.setLoopCount(-1);
                            }
                            this.player.prefetch();
                            this.player.start();

                        } catch (Exception exc) {
                            try {
                                player.deallocate();
                            } catch (Exception e) {
                            }
                        } catch (Error e) {
                            try {
                                player.deallocate();
                            } catch (Exception ex) {
                            }
                            System.gc();
                        } finally {
                            try {
                                inputStream.close();
                            } catch (Exception e) {
                            }
                        }

                        }
                    }

                try {
                    soundLock.wait();
                } catch (Exception ex) {
                }
            }
        }
    }


    public void loadTracks() {

        try {
            tracks.addElement(new ResourceFile(this, "SpaceTravellerPianoBg.mid", false));
            tracks.addElement(new ResourceFile(this, "insideBubble.mid", false));
            tracks.addElement(new ResourceFile(this, "spaceshipRun.mid", false));
            tracks.addElement(new ResourceFile(this, "BubbleBreak.mid", false));
            tracks.addElement(new ResourceFile(this, "Blackhole.mid", false));
            tracks.addElement(new ResourceFile(this, "Explosion.wav", false));
            tracks.addElement(new ResourceFile(this, "gameOver.mid", false));
            // the background track loops
            ((ResourceFile) tracks.elementAt(0)).setLocked(true);

            setTrackPriority(0, 10);
            setTrackPriority(1, 8);
            setTrackPriority(2, 8);
            setTrackPriority(3, 3);
            setTrackPriority(4, 8);
            setTrackPriority(5, 5);
            setTrackPriority(6, 9);


            for (int i = 0; i < tracks.size(); i++) {
                ResourceFile resource = (ResourceFile) tracks.elementAt(i);
                resource.load();
            }
        } catch (Exception excc) {
        }
    }


    private int getTrackPriority(int iD) {
        ResourceFile resource = (ResourceFile) tracks.elementAt(iD);
        return resource.priority;
    }

    private void setTrackPriority(int iD, int priority) {
        ResourceFile resource = (ResourceFile) tracks.elementAt(iD);
        resource.priority = priority;
    }

    public static synchronized SoundManager getInstance() {
        if (manager == null) {
            manager = new SoundManager();
            lastsound = -1;
        }
        return manager;
    }


    public boolean isMuted() {
        return muted;
    }

    public void stopPlayer() {
        if ((player != null) && (player.getState() != Player.UNREALIZED)) {
            try {
                player.stop();
                player.close();
            } catch (Exception exc) {
            } finally {
                isPlaying = false;
            }
        }

    }

    public void requestTrack(int trackID) {

        if (System.currentTimeMillis() - lastsound < 500 && getTrackPriority(currentTrack) >= getTrackPriority(trackID)) {
            return;
        }
        lastsound = System.currentTimeMillis();
        synchronized (soundLock) {
            if (muted)
                return;
            if (isPlaying) {
                if (getTrackPriority(currentTrack) >= getTrackPriority(trackID))
                    return;
            }
            currentTrack = trackID;

            soundLock.notifyAll();

            if (!started) {
                started = true;
                (new Thread(manager)).start();
            }
        }
    }

    public void playerUpdate(Player player, String event, Object eventData) {
        if (event == PlayerListener.STARTED)
            isPlaying = true;
        if (event == PlayerListener.STOPPED || event == PlayerListener.END_OF_MEDIA || event == PlayerListener.ERROR) {
            isPlaying = false;
        }
        if (event == PlayerListener.END_OF_MEDIA) {

            // return to the background track unless the finished track is one that must not be followed by it
            if (currentTrack != 0 && currentTrack != 6 && (currentTrack != 5 || (GameScreen.getState() != 21 && GameScreen.getState() != 22))) {
                SoundManager.getInstance().requestTrack(0);
            }
        }
    }


}
