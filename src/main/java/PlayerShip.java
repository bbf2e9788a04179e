import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Player ship. Owns the module list that handles energy, movement, the shield, lasers and
 * rockets, and keeps energy between 0 and maxEnergy.
 */
public final class PlayerShip extends Entity {
 private static final int brakeStep=MathUtil.toFixed(World.scaleSpeed(50));
 private static final int maxSpeed=MathUtil.toFixed(World.scaleSpeed(100));
 private static final int sparkSpeed=MathUtil.toFixed(World.scaleSpeed(100));
 /**
  * Blink and spark timers swing from -wrapLimit up to +wrapLimit. They read positive for half of
  * each cycle, which is when the HUD warning shows.
  */
 private static final int wrapLimit=MathUtil.half(65536);

 private boolean horizontalPending;
 private boolean verticalPending;
 public int energy;
 private int maxEnergy;
 private Vector modules;
 private int activeIndex;
 private int sparkTimer;
 private int blinkTimer;

 public PlayerShip(World world,int reactorLevel,int engineLevel,int shieldLevel,int laserLevel,int rocketLevel){
  super(world,MathUtil.toFixed(100),MathUtil.toFixed(100),0);
  // Maximum energy comes from the reactor level's parameter, not from a level of its own.
  maxEnergy=Ship.getParam2(0,reactorLevel);
  maxEnergy=MathUtil.toFixed(maxEnergy);
  energy=maxEnergy;
  sprite=images[6];
  setPosition(MathUtil.half(SCREEN_WIDTH),MathUtil.half(SCREEN_HEIGHT));
  setHitBox(MathUtil.toFixed(sprite.width),MathUtil.toFixed(sprite.height));
  setMaxVelocity(maxSpeed,maxSpeed);

  verticalPending=false;
  horizontalPending=false;
  activeIndex=0;

  modules=new Vector();
  modules.addElement(new Reactor(this,reactorLevel));
  modules.addElement(new MoveController(this,engineLevel));
  modules.addElement(new Shield(this,shieldLevel));
  modules.addElement(new ShotWeapon(this,laserLevel));
  // Any count other than 1, 2 or 3 adds no rocket launchers.
  switch(rocketLevel){
   case 3:
    modules.addElement(new RocketLauncher(this,1));
    modules.addElement(new RocketLauncher(this,2));
    modules.addElement(new RocketLauncher(this,3));
    break;
   case 2:
    modules.addElement(new RocketLauncher(this,1));
    modules.addElement(new RocketLauncher(this,2));
    break;
   case 1:
    modules.addElement(new RocketLauncher(this,1));
    break;
  }
  // Starts at index 0 and steps forward, so the first selectable module after index 0 becomes
  // active.
  selectNextWeapon();

  sourceId=0;
  sparkTimer=blinkTimer=0;
 }

 public final ShipModule getActiveWeapon(){
  return (ShipModule)modules.elementAt(activeIndex);
 }

 public final void selectNextWeapon(){
  int i=activeIndex;
  // steps to the next weapon that can take focus, stopping after a full round
  for(;;){
   // The modulo wraps the index. The loop always ends because it reaches activeIndex again after
   // modules.size() steps.
   i=(i+1)%modules.size();
   if(((ShipModule)modules.elementAt(i)).isSelectable()||(i==activeIndex))
    break;
  }
  ((ShipModule)modules.elementAt(activeIndex)).setActive(false);
  ((ShipModule)modules.elementAt(i)).setActive(true);
  activeIndex=i;
 }

 public final void addEnergy(int amount){
  // Clamps to [0, maxEnergy], so negative amounts drain without going below zero.
  energy=Math.min(Math.max(energy+amount,0),maxEnergy);
 }

 public final void onHorizontalTurn(){
  // Stops only a brake started by brakeHorizontal. An explicit acceleration set in between clears
  // the flag, so nothing is stopped.
  if(horizontalPending){
   stopHorizontal();
   horizontalPending=false;
  }
 }

 public final void onVerticalTurn(){
  if(verticalPending){
   stopVertical();
   verticalPending=false;
  }
 }

 public final void accelerateHorizontal(int acceleration){
  horizontalPending=false;
  accX=acceleration;
 }

 public final void accelerateVertical(int acceleration){
  verticalPending=false;
  accY=acceleration;
 }

 /**
  * Accelerates against the current velocity. At zero velocity it pushes in the positive direction.
  */
 public final void brakeHorizontal(){
  if(velX>0)
   accX=-brakeStep;
  else
   accX=brakeStep;
  horizontalPending=true;
 }

 public final void brakeVertical(){
  if(velY>0)
   accY=-brakeStep;
  else
   accY=brakeStep;
  verticalPending=true;
 }

 public final void damage(int amount){
  // Each module in list order may reduce the hit and passes the result on. Zero or negative
  // amounts skip the modules.
  if(amount>0){
   Enumeration e=modules.elements();
   while(e.hasMoreElements()){
    ShipModule module=(ShipModule)e.nextElement();
    amount=module.absorbDamage(amount);
   }
  }
  super.damage(amount);
 }

 public final int update(int elapsed){
  // currentKeys holds only presses since the previous update, so one press switches weapon once.
  if(Game.screen.wasKeyPressed(129)){
   selectNextWeapon();
  }
  Enumeration v=modules.elements();
  while(v.hasMoreElements()){
   ShipModule module=(ShipModule)v.nextElement();
   // tick runs every frame for each module. It runs before the entity moves.
   module.tick(elapsed);
  }
  int result=super.update(elapsed);
  // Hitting an edge zeroes that velocity and ends any pending brake on that axis.
  if(posX<MathUtil.half(hitWidth)){
   posX=MathUtil.half(hitWidth);
   velX=0;
   onHorizontalTurn();
  }else if(posX>SCREEN_WIDTH-MathUtil.half(hitWidth)){
   posX=SCREEN_WIDTH-MathUtil.half(hitWidth);
   velX=0;
   onHorizontalTurn();
  }
  if(posY<MathUtil.half(hitHeight)){
   posY=MathUtil.half(hitHeight);
   velY=0;
   onVerticalTurn();
  }else if(posY>SCREEN_HEIGHT-MathUtil.half(hitHeight)){
   posY=SCREEN_HEIGHT-MathUtil.half(hitHeight);
   velY=0;
   onVerticalTurn();
  }
  // Below the threshold the timer runs. Above it the timer is held at +wrapLimit, so the warning
  // shows at once when energy next drops.
  if(energy<=MathUtil.toFixed(25)){
   blinkTimer+=elapsed;
   if(blinkTimer>wrapLimit){
    blinkTimer=-wrapLimit;
   }
  }else{
   blinkTimer=wrapLimit;
  }
  if(health<=MathUtil.toFixed(50)){
   // The magnitude is forced to at least 327680. For example, -100000 becomes -327680. Exactly 0
   // is left unchanged.
   int spreadX=GameEngine.randomRange(-655360,655360);
   if((spreadX<0)&&(spreadX>-327680)){
    spreadX=-327680;
   }else if((spreadX>0)&&(spreadX<327680)){
    spreadX=327680;
   }
   // The spark falls at one to two times sparkSpeed plus the ship's own vertical speed.
   int speedY=GameEngine.randomRange(sparkSpeed,sparkSpeed+sparkSpeed);
   Spark spark=new Spark(world,spreadX,speedY+velY);
   spark.setPosition(posX,posY);
   if(health<=MathUtil.toFixed(25))
    spark.setRange(52,58);
   else
    spark.setRange(59,65);
   world.addEntity(spark);
   // sparkTimer advances only while health is at or below 50. The HUD reads it only at 25 or
   // below.
   sparkTimer+=elapsed;
   if(sparkTimer>wrapLimit)
    sparkTimer=-wrapLimit;
  }
  return result;
 }

 public final void draw(Graphics g){
  int screenX=MathUtil.fromFixed(posX);
  int screenY=MathUtil.fromFixed(posY);
  // Modules paint below the ship sprite first and above it after.
  Enumeration e=modules.elements();
  while(e.hasMoreElements()){
   ShipModule module=(ShipModule)e.nextElement();
   module.paintBelow(g,screenX,screenY);
  }
  super.draw(g);
  e=modules.elements();
  while(e.hasMoreElements()){
   ShipModule module=(ShipModule)e.nextElement();
   module.paintAbove(g,screenX,screenY);
  }
 }

 public final void paintHud(Graphics g){
 MenuScreen.sprites[34].draw(g,0,320,Graphics.LEFT|Graphics.BOTTOM);
 Enumeration e=modules.elements();
 while(e.hasMoreElements()){
  ShipModule module=(ShipModule)e.nextElement();
  module.paintHud(g);
 }
 int x,y,w,h;
 // Saves the caller's clip so it can be restored after the bar clipping.
 x=g.getClipX();
 y=g.getClipY();
 w=g.getClipWidth();
 h=g.getClipHeight();
 SpriteImage sEnergy=MenuScreen.sprites[35];
 // Bar width is proportional to energy. For example, half of maxEnergy on a 60-pixel bar gives 30.
 g.setClip(sEnergy.offsetX,320-MenuScreen.sprites[34].fullHeight+sEnergy.offsetY,
   MathUtil.fromFixed(energy)*sEnergy.width/MathUtil.fromFixed(maxEnergy),sEnergy.height);
 sEnergy.draw(g,0,320,Graphics.LEFT|Graphics.BOTTOM);
 SpriteImage sHp=MenuScreen.sprites[41];
 // Health is drawn out of 100. For example, health 40 shows 40% of the bar.
 g.setClip(sHp.offsetX,320-MenuScreen.sprites[34].fullHeight+sHp.offsetY,
   MathUtil.fromFixed(health)*sHp.width/100,sHp.height);
 sHp.draw(g,0,320,Graphics.LEFT|Graphics.BOTTOM);

 // active weapon's bar; drawn unclipped when its value is not positive
 SpriteImage sChain=MenuScreen.sprites[42];
 {
  int cw=getActiveWeapon().getAmmo();
  if(cw>0){
   g.setClip(sChain.offsetX,320-MenuScreen.sprites[34].fullHeight+sChain.offsetY,
     cw*sChain.width/getActiveWeapon().getMaxAmmo(),sChain.height);
  }else{
   g.setClip(x,y,w,h);
  }
  sChain.draw(g,0,320,Graphics.LEFT|Graphics.BOTTOM);
 }

 // Restores the full clip before drawing the warning icons.
 g.setClip(x,y,w,h);
 if(health<=MathUtil.toFixed(25)){
  if(sparkTimer>0){
   MenuScreen.sprites[33].draw(g,0,320,Graphics.LEFT|Graphics.BOTTOM);
  }
 }
 if(energy<=MathUtil.toFixed(25)){
  if(blinkTimer>0){
   MenuScreen.sprites[36].draw(g,0,320,Graphics.LEFT|Graphics.BOTTOM);
  }
 }
}
}
