/**
 * Runs game logic on its own thread at most once per 40 ms. Each pass hands the measured elapsed
 * time to canvas.update, requests a repaint and waits on the frame gate before the next pass; a
 * pass that comes early sleeps out the rest of the period. Both gates are static, so every
 * GameLoop shares them.
 */
public final class GameLoop extends Thread {

    private GameScreen canvas;

    private static final Latch frameGate = new Latch(false);
    private static final Latch logicGate = new Latch(false);
    private long elapsed;
    private long lastFrameTime;

    public GameLoop(final GameScreen _canvas) {
        canvas = _canvas;
    }

    public final void run() {
        for (;;) {
            logicGate.await();
            final long frameTime = System.currentTimeMillis();
            elapsed = frameTime - lastFrameTime;
            // frame period in milliseconds
            if (elapsed >= 40L) {
                lastFrameTime = frameTime;
                canvas.update(elapsed);
                logicGate.await();
                // Reset before repainting so an earlier signal cannot release the wait that
                // follows.
                frameGate.reset();
                canvas.repaint();
                frameGate.await();
            }
            else {
                try {
                    frameGate.awaitTimeout(40L - elapsed);
                }
                catch (Exception e) {
                    DebugLog.log("Thread waitTimeForce : " + e);
                }
            }
        }
    }

    public static final Latch getFrameGate() {
        return frameGate;
    }

    public static final Latch getLogicGate() {
        return logicGate;
    }

}
