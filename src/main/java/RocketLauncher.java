import javax.microedition.lcdui.Graphics;

public final class RocketLauncher extends ShipModule {

    private int shotsLeft;
    private int maxShots;
    private static int offsetX;
    private static int offsetY;


    public RocketLauncher(PlayerShip ship, int level)
    {
        super(ship, level);
        // Both counters start from the same parameter. shotsLeft counts down while maxShots keeps
        // the starting count.
        maxShots  = shotsLeft = Ship.getParam2(4, level);
        // The offsets are static, so every new instance overwrites them for all instances.
        offsetX    = 0;
        // -65536 is -1.0 in 16.16, so offsetY is the negated hit height.
        offsetY    = MathUtil.mul(this.ship.hitHeight, -65536);
    }


    /**
     * Nothing happens for level 0 or while inactive. While the key mask is held, one rocket
     * spawns per call, so the firing rate follows the call rate. Once the shots are spent, the
     * next such call moves the ship's focus to the next weapon.
     */
    public final void tick(int dt)
    {
        if (level > 0 && active)
        {
            if(shotsLeft > 0)
            {
                if(Game.screen.isKeyDown(4100) )
                {	// shots from alternating sides
                    World   world = ship.world;
                    Rocket rocket = new Rocket(world, level);
                    // Even counts use +offsetX and odd counts use -offsetX.
                    if ( (shotsLeft % 2) == 0 )
                        rocket.setPosition(ship.posX + offsetX, ship.posY + offsetY);
                    else
                        rocket.setPosition(ship.posX - offsetX, ship.posY + offsetY);
                    world.addEntity(rocket);
                    shotsLeft -- ;
                }
            }
            else
                ship.selectNextWeapon();
        }
    }


    public final boolean isSelectable()
    {
        if(shotsLeft > 0)
            return true;
        else
            return false;
    }


    /**
     * getAmmo reports the shots remaining and getMaxAmmo the starting count.
     */
    public final int getAmmo()
    {
        return shotsLeft;
    }


    public final int getMaxAmmo()
    {
        return maxShots;
    }


    /**
     * Levels 1 to 3 map to images 13 to 15, centred (anchor 3 is HCENTER | VCENTER). Any other
     * level draws nothing.
     */
    public final void paintAbove(Graphics g, int x, int y)
    {
        switch(level)
        {
            case 1                                  :   images[13].drawAligned(g, x, y, 3);
                                                        break;

            case 2                                  :   images[14].drawAligned(g, x, y, 3);
                                                        break;

            case 3                                  :   images[15].drawAligned(g, x, y, 3);
                                                        break;
        }
    }


    /**
     * This is drawn only while shots remain, pinned bottom-left at (0, 320). For level n the
     * base sprite is 41 + 2n and the active one is 42 + 2n. The active sprite is drawn first, so
     * the base sprite lies over it.
     */
    public final void paintHud(Graphics g)
    {
        if(shotsLeft > 0)
        {
            switch(level)
            {
                case 1:                  if (active)
                                         {
                                             MenuScreen.sprites[44].drawAligned(g, 0, 320, Graphics.LEFT | Graphics.BOTTOM);
                                         }

                                         MenuScreen.sprites[43].drawAligned(g, 0, 320, Graphics.LEFT | Graphics.BOTTOM);
                                         break;

                case 2:                  if (active)
                                         {
                                             MenuScreen.sprites[46].drawAligned(g, 0, 320, Graphics.LEFT | Graphics.BOTTOM);
                                         }

                                         MenuScreen.sprites[45].drawAligned(g, 0, 320, Graphics.LEFT | Graphics.BOTTOM);
                                         break;

                case 3:                  if (active)
                                         {
                                             MenuScreen.sprites[48].drawAligned(g, 0, 320, Graphics.LEFT | Graphics.BOTTOM);
                                         }

                                         MenuScreen.sprites[47].drawAligned(g, 0, 320, Graphics.LEFT | Graphics.BOTTOM);
                                         break;
            }
        }
    }
}
