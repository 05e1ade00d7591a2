/**
 * Holds settings and scores; sound and vibration start off, with no change pending and the first
 * selection.
 */
public final class Options {
    boolean soundEnabled;
    boolean vibrationEnabled;
    int level;
    int score;
    int highScore;
    int speed;
    boolean changed;
    int selection;
    
    public Options() {
        this.soundEnabled = false;
        this.vibrationEnabled = false;
        this.changed = false;
        this.selection = 0;
    }
}
