/*
 * Player rocket entity whose sprite, icon and hit damage depend on type 1-3. It starts from the
 * player's vertical velocity and keeps accelerating. On every update it adds a Spark with a random
 * sideways speed at posY - hitHeight, then moves through Entity.update.
 */
import javax.microedition.lcdui.Graphics;

public final class Rocket extends Entity {
  private static final int launchSpeed = MathUtil.toFixed(World.scale(100));
   private static final int thrust = MathUtil.toFixed(World.scale(300));
   private static final int sparkSpread = MathUtil.toFixed(World.scale(100));
   private SpriteImage icon;
   
   public Rocket(World world, int type) {
      super(world, 65536, 0, 0);
      // Any other type leaves sprite and icon null, so no hit box is set and no icon is drawn.
      switch(type){
         case 1:this.sprite = images[46];this.icon = images[47];break;
         case 2:this.sprite = images[48];this.icon = images[49];break;
         case 3:this.sprite = images[50];this.icon = images[51];break;
      }
      hitDamage = MathUtil.toFixed(Ship.getParam1(4, type));

      // Starts at the player's vertical speed less launchSpeed, then accelerates by -thrust.
      this.setVelocity(0, this.world.player.velY - launchSpeed);
      this.setAcceleration(0, -thrust);

      this.sourceId = 0;

      if(this.sprite != null)
         this.setHitBox(MathUtil.toFixed(this.sprite.fullWidth), MathUtil.toFixed(this.sprite.fullHeight));
      burstSpread = MathUtil.mul(World.baseSpeed, 262144);
   }
   
   /**
    * A new Spark is added on every update.
    */
   public final int update(int dt) {
      // horizontal speed is random but kept away from zero
      int velX = GameEngine.randomRange(-655360, 655360);
      // Example: -100000 becomes -327680. Zero matches neither branch and stays 0.
      if(velX < 0 && velX > -327680)
         velX = -327680;
      else if(velX > 0 && velX < 327680)
         velX = 327680;

      int accY = GameEngine.randomRange(-sparkSpread, sparkSpread);

      Spark spark = new Spark(this.world, velX, accY);
      spark.setPosition(this.posX, this.posY - this.hitHeight);
      spark.setRange(52, 58);
      world.addEntity(spark);
      return super.update(dt);
   }
   
   public final void draw(Graphics g) {
      if(icon != null)
         icon.drawAligned(g, MathUtil.fromFixed(this.posX), MathUtil.fromFixed(this.posY), Graphics.TOP | Graphics.HCENTER);
      super.draw(g);
   }
}
