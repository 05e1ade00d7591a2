/*
 * Runs a small aim-and-shoot game on a MIDP canvas. run loops until running is cleared: every 50
 * ms it calls tick unless paused, then asks for a repaint. keyPressed drives a four-row menu, the
 * aim and the firing; tick moves the shot, scores hits and counts misses; paint draws whichever
 * screen state.active selects. All three share the GameState, Launcher and Options objects, and
 * launcher is set only by start, which FIRE on the Play row calls.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    private final BubblexBallista midlet;
    private final Random random;
    /**
     * Starts true, so nothing advances until it is cleared; run still repaints while paused.
     */
    boolean paused;
    boolean running;
    SoundPlayer soundPlayer;
    GameState state;
    Launcher launcher;
    /**
     * Outlives each game: start resets score, level and speed but keeps the toggles and highScore.
     */
    Options options;

    public GameCanvas(final BubblexBallista midlet) {
        this.midlet = midlet;
        this.random = new Random();
        this.paused = true;
        this.running = true;
        this.soundPlayer = new SoundPlayer();
        this.state = new GameState();
        this.options = new Options();
    }

    public final void run() {
        while (this.running) {
            if (!this.paused) {
                this.tick();
            }
            this.repaint();
            try {
                Thread.sleep(50L);
            }
            catch (Exception ex) {}
        }
    }

    final void tick() {
        final GameState s = this.state;
        final Launcher l = this.launcher;
        final Options o = this.options;
        // Set by a menu toggle; sound(12) then starts or stops the music to match the new setting.
        if (o.changed) {
            o.changed = false;
            this.sound(12);
        }
        if (!s.active || s.finished) {
            return;
        }
        // Cooldown after each shot ends; keyPressed refuses to fire until it reaches 0, so 10
        // ticks of 50 ms give about half a second.
        if (l.timer > 0) {
            --l.timer;
        }
        if (!l.firing) {
            return;
        }
        s.x += s.dx;
        s.y += s.dy;
        // Bounces off the side walls by flipping dx; x is not clamped, so the next step carries it
        // back in.
        if (s.x < 0 || s.x >= this.getWidth()) {
            s.dx = -s.dx;
        }
        // The hit test runs before the miss test, so a target near the top edge still counts once
        // the shot reaches it.
        if (Math.abs(s.x - s.targetX) <= 10 && Math.abs(s.y - s.targetY) <= 10) {
            o.score += 10 * o.level;
            // Every fifth hit raises level and speed by one; e.g. at level 2 the fifth hit adds 20
            // and moves to level 3.
            if (++s.counter % 5 == 0) {
                ++o.level;
                ++o.speed;
            }
            this.target();
            this.sound(3);
        }
        else if (s.y < 0) {
            --s.lives;
            if (o.vibrationEnabled) {
                BubblexBallista.display.vibrate(200);
            }
            this.sound(4);
        }
        else {
            // Shot still in flight: firing stays set and the cooldown is left alone.
            return;
        }
        l.firing = false;
        l.timer = 10;
        if (s.lives == 0) {
            s.finished = true;
            o.highScore = Math.max(o.highScore, o.score);
        }
    }

    protected final void keyPressed(final int keyCode) {
        final int action = this.getGameAction(keyCode);
        final GameState s = this.state;
        final Launcher l = this.launcher;
        final Options o = this.options;
        if (!s.active) {
            if (action == UP || action == DOWN) {
                // Adding 3 modulo 4 steps back one row with wrap-around, e.g. UP on Play (0) gives
                // Exit (3); DOWN adds 1.
                o.selection = (o.selection + (action == UP ? 3 : 1)) % 4;
            }
            else if (action == FIRE && o.selection == 0) {
                this.start();
            }
            else if (action == FIRE && o.selection == 3) {
                this.midlet.destroyApp(true);
            }
            else if (action == FIRE) {
                // XOR with the row test flips only the flag of the selected row and leaves the
                // other unchanged.
                o.soundEnabled ^= o.selection == 1;
                o.vibrationEnabled ^= o.selection == 2;
                o.changed = true;
            }
        }
        else if (s.finished) {
            if (action == FIRE) {
                s.active = false;
                this.sound(12);
            }
        }
        else if (action == LEFT || action == RIGHT) {
            // The angle counts counter-clockwise from the right, so LEFT adds 5 degrees; it is
            // clamped to 20..160, so from 90 the fourteenth LEFT reaches 160 and later ones stay
            // there.
            l.angle = Math.max(20, Math.min(160, l.angle + (action == LEFT ? 5 : -5)));
            this.sound(2);
        }
        else if (action == FIRE && !l.firing && l.timer == 0) {
            final double a = Math.toRadians(l.angle);
            s.x = l.x;
            s.y = l.y;
            // The int casts truncate: speed 5 at 160 degrees gives dx -4 (from -4.70) and dy -1
            // (from 1.71, negated because screen y grows downward).
            s.dx = (int)(o.speed * Math.cos(a));
            s.dy = -(int)(o.speed * Math.sin(a));
            l.firing = true;
            this.sound(1);
        }
    }

    protected final void paint(final Graphics g) {
        final GameState s = this.state;
        final Launcher l = this.launcher;
        final Options o = this.options;
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0xFFFFFF);
        if (!s.active) {
            // Five rows, but selection stays in 0..3, so the high score row is only shown, never
            // marked.
            final String[] rows = { "Play", "Sound " + (o.soundEnabled ? "on" : "off"), "Vibration " + (o.vibrationEnabled ? "on" : "off"), "Exit", "High score " + o.highScore };
            for (int i = 0; i < rows.length; ++i) {
                g.drawString((i == o.selection ? "> " : "  ") + rows[i], 10, 10 + 20 * i, 0);
            }
            return;
        }
        g.drawString("Score " + o.score + " Lives " + s.lives + " Level " + o.level, 0, 0, 0);
        // A 10 px circle centred on the point that tick measures hits against.
        g.fillArc(s.targetX - 5, s.targetY - 5, 10, 10, 0, 360);
        if (l.firing) {
            g.fillRect(s.x - 2, s.y - 2, 4, 4);
        }
        final double a = Math.toRadians(l.angle);
        // A 15 px aim line from the launcher, with y negated as when firing.
        g.drawLine(l.x, l.y, l.x + (int)(15 * Math.cos(a)), l.y - (int)(15 * Math.sin(a)));
        if (s.finished) {
            g.drawString("Game over", 10, this.getHeight() / 2, 0);
        }
    }

    // A vibration may still run
    final void shutdown() {
        BubblexBallista.display.vibrate(0);
    }

    // destroyApp stops soundPlayer afterwards
    final void cleanup() {
        this.state = null;
        this.launcher = null;
        this.options = null;
    }

    private void start() {
        final Launcher l = new Launcher();
        // The launcher sits at bottom centre, aiming straight up.
        l.x = this.getWidth() / 2;
        l.y = this.getHeight();
        l.angle = 90;
        this.launcher = l;
        // A fresh GameState, so lives, counter and finished start from its defaults.
        this.state = new GameState();
        this.state.active = true;
        this.options.score = 0;
        this.options.level = 1;
        this.options.speed = 5;
        this.target();
    }

    private void target() {
        // Targets fall in the upper half, y below getHeight()/2, well above the launcher.
        this.state.targetX = this.random.nextInt(this.getWidth());
        this.state.targetY = this.random.nextInt(this.getHeight() / 2);
    }

    // With sound off, the music (12) stops
    private void sound(final int n) {
        // Other sounds are simply dropped while sound is off.
        if (this.options.soundEnabled) {
            this.soundPlayer.play(n);
        }
        else if (n == 12) {
            this.soundPlayer.stop();
        }
    }
}
