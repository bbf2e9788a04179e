import javax.microedition.lcdui.Graphics;

/**
 * Base for the player ship's modules. Every hook does nothing by default, reports no ammunition and
 * cannot be selected; subclasses override what they need.
 */
public class ShipModule extends BattleResources {
	
	public int level;
	public boolean active;
	public PlayerShip ship;
	
	public void setActive( boolean value )
	{
		active = value;
	}

	public boolean isSelectable()
	{
		return false;
	}

	public int getMaxAmmo()
	{
		return 0;
	}
	
	public int getAmmo()
	{
		return 0;
	}
	
	public ShipModule( PlayerShip ship, int level ) {
		super();
		this.ship = ship;
		this.level = level;
		this.active = false;
	}

	public void tick( int width ) {}

	public int absorbDamage( int value )
	{
		return value;
	}
	
	public void paintAbove( Graphics g, int extraW, int extraH ) {}

	public void paintBelow( Graphics g, int extraW, int extraH ) {}

	public void paintHud( Graphics g ) {}

}
