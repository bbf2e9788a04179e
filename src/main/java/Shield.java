import javax.microedition.lcdui.Graphics;

public final class Shield extends ShipModule{
 private int damageCap;
 private int minEnergy;
 public Shield(PlayerShip owner,int level){
  super(owner,level);
  damageCap=Ship.getParam1(2,level);
  damageCap=MathUtil.toFixed(damageCap);
  minEnergy=Ship.getParam2(2,level);
  minEnergy=MathUtil.toFixed(minEnergy);
 }
 /**
  * Each absorbed hit costs minEnergy and takes damageCap percent off it. For example, a cap of 50
  * halves the hit, and level 0's cap of 0 takes nothing off. Without enough energy the hit passes
  * unchanged.
  */
 public final int absorbDamage(int amount){
  if(ship.energy>=minEnergy){
   ship.addEnergy(-minEnergy);
   return amount-MathUtil.div(MathUtil.mul(amount,damageCap),MathUtil.toFixed(100));
  }else{
   return amount;
  }
 }
 public final void paintAbove(Graphics g,int x,int y){
  // Nothing is drawn while the shield cannot pay its cost.
  if(ship.energy>=minEnergy){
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
