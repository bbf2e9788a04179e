/**
 * The 16.16 fixed-point helpers under the names the ship's widgets use; the arithmetic is
 * MathUtil's.
 */
public final class Fixed {

    public static final int scaleFixed(int value) {
        return MathUtil.toFixed(value);
    }

    public static final int toInt(int value) {
        return MathUtil.fromFixed(value);
    }

    public static final int mulFixed(int a, int b) {
        return MathUtil.mul(a, b);
    }

    /**
     * Quotient of two fixed-point values, computed in 64 bits.
     */
    public static final int divFixed(int a, int b) {
        return (int) (((long) a << 16) / b);
    }

    /**
     * Milliseconds to the entity time step: 250 gives a quarter second.
     */
    public static final int fromLong(long ms) {
        return (int) ((ms << 16) / 1000);
    }

    public static final int half(int value) {
        return value >> 1;
    }
}
