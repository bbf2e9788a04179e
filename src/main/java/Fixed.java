/**
 * The 16.16 fixed-point helpers under the names the ship's modules call them by. The names are the
 * callers', and their callers fix what each does: divFixed scales a value by a fixed-point factor
 * (Reactor's refill of rate energy a second, Shield's share of a hit) and mulFixed takes
 * a fixed-point fraction of it (ShotWeapon's muzzle offsets, a quarter or half of the ship).
 */
public final class Fixed {

    public static final int scaleFixed(int value) {
        return MathUtil.toFixed(value);
    }

    public static final int toInt(int value) {
        return MathUtil.fromFixed(value);
    }

    /**
     * a divided by the fixed-point value b, computed in 64 bits: (x, -4.0) gives -x / 4.
     */
    public static final int mulFixed(int a, int b) {
        return (int) (((long) a << 16) / b);
    }

    /**
     * a times the fixed-point value b: (dt, 20.0) gives 20 units a second over the step dt.
     */
    public static final int divFixed(int a, int b) {
        return MathUtil.mul(a, b);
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
