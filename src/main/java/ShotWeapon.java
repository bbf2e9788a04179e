/*
 * Ship module that, while selected and toggled on, fires a volley upward each time fireInterval of
 * time has built up. Each volley costs energy and spawns one bullet per muzzle offset of its level
 * in the shared spawnPattern, and the flash timer it sets drives paintAbove, while the level picks
 * the sprites for both the ship and the HUD.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Fires a level-dependent spread of bullets upward, paying volleyCost energy per volley.
 */
public final class ShotWeapon extends ShipModule{
 private static final int bulletSpeed=MathUtil.toFixed(World.scaleSpeed(250));
 private static final int fireInterval=MathUtil.fromMillis(250);
 private static int[][][] spawnPattern=null;
 private int fireTimer;
 private int flashTimer;
 private boolean firing;
 private int bulletDamage;
 private int volleyCost;
 public ShotWeapon(PlayerShip owner,int level){
  super(owner,level);
  // Built once from the first owner's hit box and shared by later ships. Rows 0 to 2 hold 1, 2 and
  // 4 muzzle offsets, so level must be 0 to 2.
  if(spawnPattern==null){
   spawnPattern=new int[][][]
    {
     { {0,MathUtil.div(ship.hitHeight,-0x40000)} }
     ,{
       {MathUtil.div(ship.hitWidth,-0x20000),MathUtil.div(ship.hitHeight,-0x20000)}
       ,{MathUtil.div(ship.hitWidth, 0x20000),MathUtil.div(ship.hitHeight,-0x20000)}
     }
     ,{
       {MathUtil.div(ship.hitWidth,-0x200000),MathUtil.div(ship.hitHeight,-0x40000)}
       ,{MathUtil.div(ship.hitWidth, 0x200000),MathUtil.div(ship.hitHeight,-0x40000)}
       ,{MathUtil.div(ship.hitWidth,-0x20000),MathUtil.div(ship.hitHeight,-0x20000)}
       ,{MathUtil.div(ship.hitWidth, 0x20000),MathUtil.div(ship.hitHeight,-0x20000)}
     }
    };
  }
  fireTimer=fireInterval;
  flashTimer=0;
  firing=false;
  bulletDamage=Ship.getParam1(3,level);
  bulletDamage=MathUtil.toFixed(bulletDamage);
  volleyCost=Ship.getParam2(3,level);
  volleyCost=MathUtil.toFixed(volleyCost);
 }
 private void spawnBullet(World world,int x,int y,SpriteImage image){
  Entity bullet=new Entity(world,0x00010000,bulletDamage,0);
  bullet.setVelocity(0,-bulletSpeed);
  bullet.sprite=image;
  bullet.setPosition(x,y);
  if(image!=null)
   bullet.setHitBox(MathUtil.toFixed(image.fullWidth),MathUtil.toFixed(image.fullHeight));
  bullet.sourceId=1;
  bullet.body=false;
  world.addEntity(bullet);
 }
 public final boolean isSelectable(){
  return true;
 }
 public final void setActive(boolean active){
  super.setActive(active);
 }

 public final void tick(int elapsed){
  if(active){
   // Key mask 4100 toggles firing on or off; the check sits under active, so only the selected
   // weapon reacts.
   if(Game.screen.wasKeyPressed(4100)){
    firing=!firing;
    // Resetting to a full interval makes the first firing tick volley at once, since fireTimer
    // then already reaches fireInterval.
    fireTimer=fireInterval;
    flashTimer=0;
   }
   if(firing){
    fireTimer+=elapsed;
    flashTimer-=elapsed;
    if(flashTimer<0) flashTimer=0;
    if(fireTimer>=fireInterval){
     // Subtracting rather than zeroing keeps the leftover time: a tick that lifts fireTimer to 1.2
     // intervals leaves 0.2, so the next volley comes sooner. At most one volley fires per tick.
     fireTimer-=fireInterval;
     // Energy must exceed the cost strictly; when it does not, the interval is still used up and
     // no bullets spawn.
     if(ship.energy>volleyCost){
      ship.addEnergy(-volleyCost);
      // Starts the flash that paintAbove draws while flashTimer stays positive.
      flashTimer=MathUtil.div(fireInterval,262144);
      World world=ship.world;
      // level also indexes spawnPattern, so it sets the bullet count per volley: 1, 2 or 4.
      int[][] pattern=spawnPattern[level];
      SpriteImage image=null;
      switch(level){
       case 0:
        image=images[43];
        break;
       case 1:
        image=images[44];
        break;
       case 2:
        image=images[45];
        break;
      }
      for(int i=0;i<pattern.length;i++){
       int[] offset=pattern[i];
       spawnBullet(world,ship.posX+offset[0],ship.posY+offset[1],image);
      }
     }
    }
   }
  }
 }

 public final void paintAbove(Graphics g,int x,int y){
  // Higher levels stack extra sprites. The flash shows only while active and flashTimer is
  // positive.
  switch(level){
   case 0:
    if(active&&(flashTimer>0)){
     images[66].draw(g,x,y,Graphics.HCENTER|Graphics.VCENTER);
    }
    break;
   case 1:
    images[7].draw(g,x,y,Graphics.HCENTER|Graphics.VCENTER);
    if(active&&(flashTimer>0)){
     images[67].draw(g,x,y,Graphics.HCENTER|Graphics.VCENTER);
    }
    break;
   case 2:
    images[7].draw(g,x,y,Graphics.HCENTER|Graphics.VCENTER);
    images[8].draw(g,x,y,Graphics.HCENTER|Graphics.VCENTER);
    if(active&&(flashTimer>0)){
     images[68].draw(g,x,y,Graphics.HCENTER|Graphics.VCENTER);
    }
    break;
  }
 }

 public final void paintHud(Graphics g){
  // The highlight shows only for the selected weapon; the level icon is drawn either way.
  if(active){
   MenuScreen.sprites[37].draw(g,0,320,Graphics.LEFT|Graphics.BOTTOM);
  }
  switch(level){
   case 0:
    MenuScreen.sprites[38].draw(g,0,320,Graphics.LEFT|Graphics.BOTTOM);
    break;
   case 1:
    MenuScreen.sprites[39].draw(g,0,320,Graphics.LEFT|Graphics.BOTTOM);
    break;
   case 2:
    MenuScreen.sprites[40].draw(g,0,320,Graphics.LEFT|Graphics.BOTTOM);
    break;
  }
 }

}
