import javax.microedition.lcdui.Graphics;

public final class Shield extends ShipModule{
 private int absorbPercent;
 private int hitCost;
 public Shield(PlayerShip owner,int level){
  super(owner,level);
  absorbPercent=Ship.getParam1(2,level);
  absorbPercent=MathUtil.toFixed(absorbPercent);
  hitCost=Ship.getParam2(2,level);
  hitCost=MathUtil.toFixed(hitCost);
 }
 /**
  * Each absorbed hit costs hitCost and takes absorbPercent percent off it. For example, 50 percent
  * halves the hit, and level 0's 0 percent takes nothing off. Without enough energy the hit passes
  * unchanged.
  */
 public final int absorbDamage(int amount){
  if(ship.energy>=hitCost){
   ship.addEnergy(-hitCost);
   return amount-MathUtil.div(MathUtil.mul(amount,absorbPercent),MathUtil.toFixed(100));
  }else{
   return amount;
  }
 }
 public final void paintAbove(Graphics g,int x,int y){
  // Nothing is drawn while the shield cannot pay its cost.
  if(ship.energy>=hitCost){
   // falls through: each level adds one more layer
   switch(level){
    case 3:
     images[18].draw(g,x,y,Graphics.HCENTER|Graphics.VCENTER);
    case 2:
     images[17].draw(g,x,y,Graphics.HCENTER|Graphics.VCENTER);
    case 1:
     images[16].draw(g,x,y,Graphics.HCENTER|Graphics.VCENTER);
     break;
   }
  }
 }
}
