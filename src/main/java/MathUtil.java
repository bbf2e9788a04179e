/**
 * 16.16 fixed-point helpers for the battle: 65536 is 1.0. Positions are fixed-point pixels, speeds
 * fixed-point pixels per second, and the entity time step is fixed-point seconds.
 */
public final class MathUtil {

    public static final int toFixed(int value) {
        return value << 16;
    }

    /**
     * Rounds toward minus infinity: -0.5 gives -1.
     */
    public static final int fromFixed(int value) {
        return value >> 16;
    }

    /**
     * Product of two fixed-point values, computed in 64 bits so the intermediate does not overflow.
     */
    public static final int mul(int a, int b) {
        return (int) (((long) a * b) >> 16);
    }

    /**
     * a divided by the fixed-point value b, computed in 64 bits: (x, -4.0) gives -x / 4.
     */
    public static final int div(int a, int b) {
        return (int) (((long) a << 16) / b);
    }

    /**
     * Half a value: hit boxes are stored at full size, and the overlap tests use the half-size.
     */
    public static final int half(int value) {
        return value >> 1;
    }

    /**
     * Square of a value, kept in 64 bits; sqrt(square(v)) gives back |v| in the same units.
     */
    public static final long square(int value) {
        return (long) value * value;
    }

    /**
     * Integer square root, rounded down; 0 for values of 0 or less.
     */
    public static final int sqrt(long value) {
        if (value <= 0) {
            return 0;
        }
        long root = value;
        long next = (root + 1) >> 1;
        while (next < root) {
            root = next;
            next = (root + value / root) >> 1;
        }
        return (int) root;
    }

    /**
     * Milliseconds to the entity time step: 250 gives a quarter second.
     */
    public static final int fromMillis(long ms) {
        return (int) ((ms << 16) / 1000);
    }

    /**
     * A time step in fixed-point seconds to whole milliseconds, the unit Animation counts in.
     */
    public static final int toMillis(int dt) {
        return (int) (((long) dt * 1000) >> 16);
    }

    /**
     * Drops the fraction, so the bound lies on a whole pixel.
     */
    public static final int fixedBound(int value) {
        return toFixed(fromFixed(value));
    }
}
