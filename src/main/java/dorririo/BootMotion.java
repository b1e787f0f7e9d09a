/*
 * Sanitizes boosted movement input: each axis is clamped to [-1, 1] and non-finite values become
 * 0, and without omnidirectional movement, backward and sideways input are dropped.
 */
package dorririo;

/** Clamps boosted movement input; without omnidirectional movement only forward input is kept. */
public final class BootMotion {
    public record Input(float forward, float strafe) {}

    public static Input boosted(float forward, float strafe, boolean omnidirectional) {
        return new Input(
                omnidirectional ? finite(forward) : Math.max(0.0F, finite(forward)),
                omnidirectional ? finite(strafe) : 0.0F
        );
    }

    private static float finite(float value) {
        return Float.isFinite(value) ? Math.max(-1.0F, Math.min(1.0F, value)) : 0.0F;
    }

    public static double multiplier(double value) {
        // A bad multiplier falls back to 1.0, leaving motion unscaled, and 12.0 clamps to 10.0.
        return Double.isFinite(value) ? Math.max(0.0, Math.min(10.0, value)) : 1.0;
    }

    private BootMotion() {}
}
