/**
 * Position, angle and timer holder that starts not firing, timer zero.
 */
public final class Launcher {
    int x;
    int y;
    int angle;
    boolean firing;
    int timer;
    
    public Launcher() {
        this.firing = false;
        this.timer = 0;
    }
}
