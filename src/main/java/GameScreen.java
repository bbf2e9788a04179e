import javax.microedition.lcdui.Graphics;

/**
 * Canvas that turns key events into per-frame bitmasks and forwards painting and updates to the
 * screen.
 */
public final class GameScreen extends FullScreenCanvas{

 public RugameUser app;
 private Screen screen;
 private Latch frameGate;
 private Latch logicGate;
 private int pressedKeys;
 private int releasedKeys;
 private int downKeys;
 private int currentKeys;
 private int currentReleased;
 private boolean pendingRelease;
 private int pendingKey;

 public GameScreen(RugameUser app){
  this.app=app;
  screen=ScreenFactory.createScreen(this);
  frameGate=GameLoop.getFrameGate();
  logicGate=GameLoop.getLogicGate();
  pendingRelease=false;
 }

 /**
  * Events only set bits. update() consumes them.
  */
 public final synchronized void keyPressed(int keyCode){
  pressedKeys|=DefaultLayer.getKeyMask(keyCode);
 }
 public final void keyRepeated(int keyCode){
 }
 public final synchronized void keyReleased(int keyCode){
  releasedKeys|=DefaultLayer.getKeyMask(keyCode);
 }

 public final void paint(Graphics g){
  screen.paint(g);
  frameGate.signal();
 }

 public final void update(long delta){
  // Takes a snapshot, then clears, so keys arriving during screen.update count for the next frame.
  // A down bit stays set from its press until a release is seen. The key events wait for the snapshot and the
  // clear, so none falls between them.
  synchronized(this){
   currentKeys=pressedKeys;
   currentReleased=releasedKeys;
   downKeys=(downKeys|currentKeys)&(~currentReleased);
   pressedKeys=0;
   releasedKeys=0;
  }
  screen.update(delta);
  if(pendingRelease){
   keyReleased(pendingKey);
   pendingRelease=false;
  }
 }

 public final void hideNotify(){
  logicGate.reset();
  screen.hide();
 }

 public final void showNotify(){
  screen.show();
  logicGate.signal();
 }

 public final boolean wasKeyPressed(int mask){
  return ((currentKeys&mask)!=0);
 }

 /**
  * True when the key was released since the previous update.
  */
 public final boolean wasKeyReleased(int mask){
  return ((currentReleased&mask)!=0);
 }

 public final boolean isKeyDown(int mask){
  return ((downKeys&mask)!=0);
 }

 public final void save(){
  if(screen!=null){
   screen.save();
  }
 }

 public final void exitApp(){
  app.destroyApp(false);
 }
}
