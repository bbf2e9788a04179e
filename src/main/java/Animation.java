/*
 * Plays a sequence of SpriteImage frames on a fixed delay. play starts at frame 0 with a loop
 * count, update adds each elapsed delta and steps through the frames, and paint draws the current
 * frame when it is not null. When the last loop ends, update calls stop, which clears playing and
 * returns to frame 0, so nothing advances until play is called again.
 */
import javax.microedition.lcdui.Graphics;

public final class Animation {
    private SpriteImage[] frames;
    private int frameIndex;
    private int frameTick;
    private int frameDelay;
    public boolean playing;
    private int loopsLeft;

    public Animation(SpriteImage[] sprites, int delay) {
        frames = sprites;
        frameDelay = delay;
        frameTick = 0;
        frameIndex = 0;
        playing = false;
        loopsLeft = 1;
    }

    public final void play(int loops) {
        playing = true;
        loopsLeft = loops;
        frameTick = 0;
        frameIndex = 0;
    }

    public final void stop() {
        playing = false;
        frameTick = 0;
        frameIndex = 0;
        loopsLeft = 0;
    }

    /**
     * At most one frame advances per call, and the surplus stays in frameTick. Example: delay 100,
     * tick 90 and delta 230 give 320, then 220 after one step.
     */
    public final void update(int delta) {
        if (playing) {
            frameTick += delta;
            if (frameTick >= frameDelay) {
                frameTick -= frameDelay;
                ++frameIndex;
                if (frameIndex >= frames.length) {
                    // A negative loop count repeats forever
                    if (loopsLeft < 0) {
                        frameIndex = 0;
                    } else {
                        --loopsLeft;
                        if (loopsLeft == 0) {
                            this.stop();
                        } else {
                            frameIndex = 0;
                        }
                    }
                } else if (frames[frameIndex] == null) {
                    // A null frame adds a full delay, so the next update steps past it.
                    frameTick += frameDelay;
                }
            }

        }
    }

    public final void paint(Graphics graphics, int x, int y, int anchor) {
        if (frames[frameIndex] != null) {
            frames[frameIndex].drawAligned(graphics, x, y, anchor);
        }

    }

    public final SpriteImage getCurrentFrame() {
        return frames[frameIndex];
    }
}
