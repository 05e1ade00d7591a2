/**
 * Plain holder of position, velocity, target, counter and lives, starting with four lives,
 * inactive and unfinished.
 */
public final class GameState {
    int x;
    int y;
    int dx;
    int dy;
    int counter;
    int targetX;
    int targetY;
    int lives;
    boolean active;
    boolean finished;
    
    public GameState() {
        this.counter = 0;
        this.lives = 4;
        this.active = false;
        this.finished = false;
    }
}
