import javax.microedition.lcdui.Graphics;

public final class MissileWeapon extends Widget{
 private int rate;
 public MissileWeapon(Ship2 owner,int level){
  super(owner,level);
  rate=Ship.getParam1(0,ordinal);
  rate=Fixed.scaleFixed(rate);
 }
 public final void setWidth(int elapsed){
  // Refills rate energy a second, so doubling rate doubles the refill. addEnergy caps it at the
  // maximum.
  parent.addEnergy(Fixed.divFixed(elapsed,rate));
 }
 public final void paintFrame(Graphics g,int x,int y){
  switch(ordinal){
   case 2:
    images[12].draw(g,x,y,Graphics.HCENTER|Graphics.VCENTER);
    break;
   case 1:
    images[11].draw(g,x,y,Graphics.HCENTER|Graphics.VCENTER);
    break;
  }
 }
}
