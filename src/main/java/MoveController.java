import javax.microedition.lcdui.Graphics;

public final class MoveController extends ShipModule
{
    private int dirX = 0;    // 0 - offline, 1 - right, -1 - left
    private int dirY = 0;    // 0 - offline, 1 - down, -1 - up
    private Animation upAnim  = new Animation(new SpriteImage[]{images[19], images[20], images[21]}, 100);
    private Animation downAnim = new Animation(new SpriteImage[]{images[22], images[23], images[24]}, 100);

    // constants
    private int acceleration;
    private int energyPerSecond;

    public MoveController(PlayerShip ship, int level)
    {
        super(ship, level);

        acceleration  = MathUtil.toFixed(Ship.getParam1(1, this.level));
        energyPerSecond  = MathUtil.toFixed(Ship.getParam2(1, this.level));
    }




    public final void tick(int dt)
    {

        // Brake presses run first and zero the axis, so a held direction key sets it again in the
        // same call.
        if (Game.screen.wasKeyPressed(10336))
        {
            ship.brakeHorizontal();
            dirX = 0;
        }

        if (Game.screen.wasKeyPressed(33304))
        {
            ship.brakeVertical();
            dirY = 0;
        }

        // When both keys of an axis are held, the first tested key wins.
        if (Game.screen.isKeyDown(2080))
        {
            ship.accelerateHorizontal(-acceleration);
            dirX = -1;
        }
        else if (Game.screen.isKeyDown(8256))
        {
            ship.accelerateHorizontal(acceleration);
            dirX = 1;
        }

        if (Game.screen.isKeyDown(520))
        {
            ship.accelerateVertical(-acceleration);
            dirY = -1;
        }
        else if (Game.screen.isKeyDown(32784))
        {
            ship.accelerateVertical(acceleration);
            dirY = 1;
        }

        // Directions persist after keys are released, so energy keeps draining until a brake press
        // or a shortfall clears them. Each moving axis pays separately, so diagonal motion costs
        // twice.
        int energySpent = MathUtil.mul(energyPerSecond, dt);


        if (dirY != 0)                              // each motor use energy
        {
            // A shortfall on either axis triggers both brakes and clears that axis. The X check
            // then sees the energy left after Y was charged.
            if (ship.energy < energySpent)
            {
                ship.brakeHorizontal();
                ship.brakeVertical();
                dirY = 0;
            }
            else
                ship.addEnergy(-energySpent);
        }

        if(dirX != 0)                              // each motor use energy
        {
            if(ship.energy < energySpent)
            {
                ship.brakeHorizontal();
                ship.brakeVertical();
                dirX = 0;
            }
            else
                ship.addEnergy(-energySpent);
        }

        // Animation follows dirY only: up plays upAnim and down plays downAnim. play is called only
        // while stopped, so it is not reissued on every call.
        if (dirY < 0)
        {
            downAnim.stop();
            if (!upAnim.playing)
                upAnim.play(-1);
            upAnim.update(MathUtil.toMillis(dt));
        }
        else if (dirY > 0)
        {
            upAnim.stop();
            if (!downAnim.playing)
                downAnim.play(-1);
            downAnim.update(MathUtil.toMillis(dt));
        }
        else
        {
            upAnim.stop();
            downAnim.stop();
        }
    }


    public final void paintAbove(Graphics g, int x, int y)
    {
        switch (level)
        {
            case 1 :
                    images[9].drawAligned(g, x, y, 3);
                    break;

            // Level 2 layers image 10 over image 9. Levels other than 1 and 2 draw nothing.
            case 2 :
                    images[9].drawAligned(g, x, y, 3);
                    images[10].drawAligned(g, x, y, 3);
                    break;
        }
    }


    /**
     * At most one animation plays at a time, since tick stops the other.
     */
    public final void paintBelow(Graphics g, int x, int y)
    {
        if (upAnim.playing)
            upAnim.paint(g, x, y, 3);
        if (downAnim.playing)
            downAnim.paint(g, x, y, 3);
    }


}
