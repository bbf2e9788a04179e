/*
 * Draws a field of 200 background stars at random points. Each star sits in state 0 until, at
 * least 3000 time units after its last twinkle, a 4 in 100 roll starts state 1; kind 0 then plays
 * frameSequence one step per 150 units, while the dot kinds just vanish for one step.
 */
import javax.microedition.lcdui.Graphics;

public final class Sparkle{
 private static final int[] frameSequence={62,63,64,65,66,67,68,69,68,67,66,65,64,63,62};
 private int posX;
 private int posY;
 private int frameTimer;
 private int state;
 private int kind;
 private int frameIndex;
 private static Sparkle[] sparkles=null;
 public Sparkle(int x,int y){
  posX=x;
  posY=y;
  // Starting at 3000 lets a star twinkle on its very first update.
  frameTimer=3000;
  frameIndex=0;
  state=0;
  // Rolls below 20 give the animated kind 0, 20 to 49 the grey 2-pixel dot, and the rest the white
  // 1-pixel dot.
  int roll=GameEngine.randomRange(0,100);
  if(roll<20){
   kind=0;
  }else if(roll<50){
   kind=1;
  }else{
   kind=2;
  }
 }
 public final void update(long elapsed){
  frameTimer+=elapsed;
  switch(state){
   case 0:
    if(frameTimer>=3000){
     if(GameEngine.randomRange(0,100)<4){
      frameIndex=0;
      frameTimer=0;
      state=1;
     }
    }
    break;
   case 1:
    if(frameTimer>=150){
     frameTimer-=150;
     frameIndex++;
     if((frameIndex>=frameSequence.length)||(kind!=0)){
      frameTimer=0;
      frameIndex=0;
      state=0;
     }
    }
    break;
  }
 }
 public final void paint(Graphics g){
  switch(kind){
   case 0:
    Galaxy.images[frameSequence[frameIndex]].draw(
      g,posX,posY,Graphics.HCENTER|Graphics.VCENTER);
    break;
   case 1:
    if(state==0){
     g.setColor(0x7F7F7F);
     g.fillRect(posX,posY,2,2);
    }
    break;
   case 2:
    if(state==0){
     g.setColor(0xFFFFFF);
     g.fillRect(posX,posY,1,1);
    }
    break;
  }
 }
 /**
  * Must run before updateAll or paintAll, which index the array.
  */
 public static final void initSparkles(int width,int height){
  sparkles=new Sparkle[200];
  for(int i=0;i<sparkles.length;i++){
   int x=GameEngine.randomRange(0,width-1);
   int y=GameEngine.randomRange(0,height-1);
   sparkles[i]=new Sparkle(x,y);
  }
 }
 public static final void updateAll(long elapsed){
  for(int i=0;i<sparkles.length;i++){
   sparkles[i].update(elapsed);
  }
 }
 public static final void paintAll(Graphics g){
  for(int i=0;i<sparkles.length;i++){
   sparkles[i].paint(g);
  }
 }
}
