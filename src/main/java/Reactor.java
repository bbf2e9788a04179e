import javax.microedition.lcdui.Graphics;

public final class Reactor extends ShipModule{
 private int rate;
 public Reactor(PlayerShip owner,int level){
  super(owner,level);
  rate=Ship.getParam1(0,level);
  rate=MathUtil.toFixed(rate);
 }
 public final void tick(int elapsed){
  // Refills rate energy a second, so doubling rate doubles the refill. addEnergy caps it at the
  // maximum.
  ship.addEnergy(MathUtil.mul(elapsed,rate));
 }
 public final void paintAbove(Graphics g,int x,int y){
  switch(level){
   case 2:
    images[12].draw(g,x,y,Graphics.HCENTER|Graphics.VCENTER);
    break;
   case 1:
    images[11].draw(g,x,y,Graphics.HCENTER|Graphics.VCENTER);
    break;
  }
 }
}
