/*
 * Plays one sound at a time from a bundled resource: play stops any current player, builds a new
 * one from a MIDI or WAV file, prefetches it and starts a short thread whose run starts playback.
 * The player, looping flag and lastPlayed are shared between play, stop and that thread.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer implements Runnable {
    private Player player;
    private int sound_pos;
    private int idleSleep;
    private boolean looping;
    private Thread thread;
    private int lastPlayed;

    public SoundPlayer() {
        this.player = null;
        this.idleSleep = 50;
    }

    public final void run() {
        // stop clears looping, so a thread started before a later stop call starts nothing.
        if (this.looping) {
            try {
                if (this.player != null) {
                    // A loop count of 1 plays the clip once.
                    this.player.setLoopCount(1);
                    this.player.start();
                }
            }
            catch (Exception ex) {}
        }
        try {
            Thread.sleep(this.idleSleep);
            Thread.yield();
        }
        catch (Exception ex2) {}
    }

    public final void stop() {
        try {
            this.looping = false;
            this.sound_pos = 0;
            if (this.player != null) {
                if (this.player.getState() == Player.STARTED) {
                    this.player.stop();
                }
                // deallocate and close release the device resources before the reference is
                // dropped; any failure here is swallowed.
                this.player.deallocate();
                this.player.close();
                this.player = null;
            }
        }
        catch (Exception ex) {}
    }

    public final synchronized void play(final int sound) {
        // Sounds 2 and 12 are not restarted while they are still playing
        if ((sound == 2 || sound == 12) && this.player != null && this.lastPlayed == sound && this.player.getState() == Player.STARTED) {
            return;
        }
        this.stop();
        this.sound_pos = 0;
        // Set before the thread whose run() reads it
        this.looping = true;
        try {
            // Sound 12 is the only MIDI resource; every other number maps to a WAV named after it,
            // so 3 loads /sound/3.wav.
            if (sound == 12) {
                this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/12.mid"), "audio/midi");
            }
            else {
                this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/" + sound + ".wav"), "audio/x-wav");
            }
            this.player.prefetch();
            this.lastPlayed = sound;
            this.thread = new Thread(this);
            this.thread.start();
        }
        catch (Exception ex) {}
    }
}
