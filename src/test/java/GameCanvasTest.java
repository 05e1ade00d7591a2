/*
 * JUnit tests that boot the MIDlet in a headless MicroEmulator and play one game on the single
 * shared GameCanvas: menu toggles, aiming and firing, a level-up hit, running out of lives, then
 * exit. Tests run in name order because each relies on what the previous one left behind, such as
 * the selected row, the angle and the score.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.sound.sampled.Clip;

import org.junit.*;
import org.junit.runners.MethodSorters;
import org.microemu.app.Headless;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameCanvasTest {
    static GameCanvas game;

    // Paused: each tick is the test's
    @BeforeClass
    public static void start() throws Exception {
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "BubblexBallista" });
        // Waits until the display shows the canvas and its flag has been cleared, then pauses it
        // so the game loop's own ticks stop.
        while (game == null || game.paused) {
            Thread.sleep(50L);
            game = BubblexBallista.display == null ? null : (GameCanvas)BubblexBallista.display.getCurrent();
        }
        game.paused = true;
    }

    static void press(final int... actions) {
        for (final int action : actions) {
            // Each game action is turned into a key code so that keyPressed's getGameAction maps
            // it back.
            game.keyPressed(game.getKeyCode(action));
        }
    }

    static Object field(final Object owner, final String name) throws Exception {
        // getDeclaredField searches only the object's own class, which reaches private fields such
        // as the sound player's.
        final Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void a_startShowsTheMenu() {
        assertTrue(game.running && !game.state.active);
    }

    @Test
    public void b_menuOptions() throws Exception {
        // DOWN selects Sound and FIRE flips it; the tick then plays music through the changed
        // flag, which the test expects to create the player.
        press(Canvas.DOWN, Canvas.FIRE);
        game.tick();
        assertNotNull(field(game.soundPlayer, "player"));
        // Flips sound back off, then toggles Vibration; the tick's sound(12) with sound off stops
        // the music.
        press(Canvas.FIRE, Canvas.DOWN, Canvas.FIRE);
        game.tick();
        assertNull(field(game.soundPlayer, "player"));
        assertTrue(game.options.vibrationEnabled);
    }

    @Test
    public void c_aimingAndFiring() throws Exception {
        // From row 2, UP twice wraps to Play ((2+3) mod 4 = 1, then (1+3) mod 4 = 0), and FIRE
        // starts a game.
        press(Canvas.UP, Canvas.UP, Canvas.FIRE);
        // Twenty LEFTs push past 160, where the clamp holds the angle.
        for (int i = 0; i < 20; ++i) {
            press(Canvas.LEFT);
        }
        assertNull(field(game.soundPlayer, "player"));
        game.options.soundEnabled = true;
        press(Canvas.FIRE);
        // Set once the .wav is open, released by the next sound
        final Clip clip = (Clip)field(field(game.soundPlayer, "player"), "clip");
        // Sound 2 for the turn releases the fire clip; the angle stays at the clamp.
        press(Canvas.LEFT);
        assertFalse(clip.isOpen());
        assertEquals(160, game.launcher.angle);
        assertEquals(-1, game.state.dy);
        // From x 1 the step of -4 lands at -3, below 0, so dx flips to 4.
        game.state.x = 1;
        game.tick();
        assertEquals(4, game.state.dx);
    }

    @Test
    public void d_hitAndLevelStep() {
        // Counter 4 makes this the fifth hit; the target sits on the shot's next position, so the
        // distance is 0, and score 0 plus 10 times level 2 gives 20.
        game.state.counter = 4;
        game.options.level = 2;
        game.state.targetX = game.state.x + game.state.dx;
        game.state.targetY = game.state.y + game.state.dy;
        game.tick();
        assertEquals(20, game.options.score);
        assertEquals(3, game.options.level);
        assertEquals(6, game.options.speed);
        // The hit set a 10-tick cooldown, so this FIRE is refused.
        press(Canvas.FIRE);
        assertFalse(game.launcher.firing);
    }

    @Test(timeout = 9000)
    public void e_missGameOverAndHighScore() {
        // The target is kept off-screen so every shot misses; FIRE is refused until the cooldown
        // ends, and the timeout stops a loop that never finishes.
        while (!game.state.finished) {
            game.state.targetY = -100;
            press(Canvas.FIRE);
            game.tick();
        }
        assertEquals(0, game.state.lives);
        assertEquals(20, game.options.highScore);
    }

    @Test
    public void z_exit() {
        // FIRE leaves the game-over screen, UP from Play wraps to Exit, and FIRE exits; the test
        // expects destroyApp to stop the loop and clear state.
        press(Canvas.FIRE, Canvas.UP, Canvas.FIRE);
        assertFalse(game.running);
        assertNull(game.state);
    }
}
