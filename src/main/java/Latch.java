/**
 * A signalled flag for thread hand-off: signal sets it and wakes all waiters, reset clears it, and
 * await blocks while it is clear.
 */
public final class Latch {

    private boolean signaled;

    public Latch(final boolean value) {
        signaled = value;
    }

    public final synchronized void reset() {
        signaled = false;
    }

    public final synchronized void signal() {
        signaled = true;
        notifyAll();
    }

    public final synchronized void await() {
        while (!signaled) {
            try {
                wait();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Returns only after the full time has passed, even if signalled, since the loop tests elapsed
     * time alone.
     */
    public final synchronized void awaitTimeout(final long time) {
        final long started = System.currentTimeMillis();
        long duration;
        for (duration = 0L; duration < time; duration = System.currentTimeMillis() - started) {
            try {
                wait(time - duration);
            }
            catch (Exception e) {
            }
        }
    }

}
