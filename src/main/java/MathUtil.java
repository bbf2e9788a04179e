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

    public static final int toInt(int value) {
        return fromFixed(value);
    }

    /**
     * Product of two fixed-point values, computed in 64 bits so the intermediate does not overflow.
     */
    public static final int mul(int a, int b) {
        return (int) (((long) a * b) >> 16);
    }

    public static final int mulFixed(int a, int b) {
        return mul(a, b);
    }

    public static final int fixedMultiply(int a, int b) {
        return mul(a, b);
    }

    /**
     * A per-second amount over the time step dt.
     */
    public static final int scale(int perSecond, int dt) {
        return mul(perSecond, dt);
    }

    /**
     * Hit boxes are stored at full size; this gives the half-size the overlap tests use.
     */
    public static final int scaleSize(int size) {
        return Fixed.half(size);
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

    public static final int negate(int value) {
        return -value;
    }

    public static final int toFixedSpeed(int perSecond) {
        return toFixed(perSecond);
    }

    /**
     * A time step in fixed-point seconds to whole milliseconds, the unit Animation counts in.
     */
    public static final int toTicks(int dt) {
        return (int) (((long) dt * 1000) >> 16);
    }

    public static final int fixedStep(int dt) {
        return toTicks(dt);
    }

    /**
     * Drops the fraction, so the bound lies on a whole pixel.
     */
    public static final int fixedBound(int value) {
        return toFixed(fromFixed(value));
    }
}
