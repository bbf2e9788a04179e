/**
 * Supplies the canvas's screen: each call builds a new Game bound to it.
 */
public final class ScreenFactory{
 public static final Screen createScreen(GameScreen canvas){
  return new Game(canvas);
 }
}
