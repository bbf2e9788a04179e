import javax.microedition.lcdui.Graphics;

/**
 * Base for UI elements. Every hook does nothing by default, reports no size and takes no focus;
 * subclasses override what they need.
 */
public class Widget extends BattleResources {
	
	public int ordinal;
	public boolean active;
	public Ship2 parent;
	
	public void setActive( boolean value )
	{
		active = value;
	}

	public boolean isFocusable()
	{
		return false;
	}

	public int getHeight()
	{
		return 0;
	}
	
	public int getWidth()
	{
		return 0;
	}
	
	public Widget( Ship2 parent, int ordinal ) {
		super();
		this.parent = parent;
		this.ordinal = ordinal;
		this.active = false;
	}

	public void setWidth( int width ) {}

	public int transform( int value )
	{
		return value;
	}
	
	public void paintFrame( Graphics g, int extraW, int extraH ) {}

	public void paintOverlay( Graphics g, int extraW, int extraH ) {}

	public void paintBorder( Graphics g ) {}

}
