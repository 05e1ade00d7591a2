/*
 * Runs the game as a MIDlet: the first startApp creates a GameCanvas, starts it on its own thread
 * and shows it on the display, while destroyApp stops the game and its sound player, drops the
 * canvas and tells the platform the MIDlet is finished.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class BubblexBallista extends MIDlet {
    private boolean paused;
    private GameCanvas game;
    public static Display display;

    public BubblexBallista() {
        this.paused = false;
        this.game = null;
    }

    public final void startApp() {
        // Only the first start builds the canvas; later resumes keep the running game
        if (!this.paused) {
            BubblexBallista.display = Display.getDisplay(this);
            this.game = new GameCanvas(this);
            new Thread(this.game).start();
            BubblexBallista.display.setCurrent(this.game);
            // Also set by pauseApp, so any later startApp skips this setup.
            this.paused = true;
            this.game.paused = false;
        }
    }

    public final void pauseApp() {
        this.paused = true;
    }

    public final void destroyApp(final boolean unconditional) {
        this.game.running = false;
        this.game.shutdown();
        this.game.cleanup();
        try {
            this.game.soundPlayer.stop();
        }
        catch (Exception ex) {}
        this.game = null;
        try {
            System.gc();
        }
        catch (Exception ex2) {}
        this.notifyDestroyed();
    }
}
