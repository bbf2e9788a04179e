public final class Cannon extends Entity {

    private static final int[][] frameIndices;
    private static final int[][] altFrameIndices;
    private static final int[] speedTable;
    private static final int[] sizeTable;
    private static final int halfWidth;
    private static final int centerX;
    private static final int dashSpeed;
    private static final int spawnX;
    private int[] waveData;
    private boolean shooting;
    private int ticks;
    private int waveIndex;
    private int kind2; 
    private int shotTimer;
    private Animation primary;
    private Animation secondary;
    
    static{
        frameIndices = new int[][] { new int[]{ 0, 1, 2, 3, 4, 5 }, new int[]{ 25, 25, 25, 25, 26, 27, 28, 29, 30, 29, 30, 29, 30 }, new int[]{ 35, 35, 35, 36 }, new int[]{ 31 }, new int[]{ 69, 70, 71, 72 } };
        altFrameIndices = new int[][] { null, null, new int[]{ 36, 37 }, new int[]{ 32, 32, 34 }, null };
        speedTable = new int[] { MathUtil.toFixed( 20 ), MathUtil.toFixed( 50 ), MathUtil.toFixed( 30 ), MathUtil.toFixed( 30 ), MathUtil.toFixed( 100 ) };
        sizeTable = new int[] { MathUtil.toFixed( 10 ), MathUtil.toFixed( 10 ), MathUtil.toFixed( 20 ), MathUtil.toFixed( 30 ), MathUtil.toFixed( 30 ) };
        halfWidth = MathUtil.toFixed( World.scale( 10 ) );
        centerX = MathUtil.toFixed( World.scale( 50 ) );
        dashSpeed = MathUtil.toFixed( World.scale( 60 ) );
        spawnX = MathUtil.toFixed( World.scale( 250 ) );
    }

    public Cannon( World world, int id, int[] waves ){
        super( world, 0x10000, 0x10000, 2 );
        sourceId = 0;
        shooting = false;
        waveData = null;
        ticks = 0;
        waveIndex = 0;
        // id is a single bit flag. 1, 2, 4, 8 and 16 select table rows 0 to 4, and any other id
        // uses row 0.
        kind2 = id;
        int i = 0;
        switch( kind2 ){
        default:
            break;
        case 1:
            i = 0;
            break;

        case 2:
            i = 1;
            break;

        case 4:
            i = 2;
            break;

        case 8:
            i = 3;
            break;

        case 16:
            i = 4;
            break;
        }
        primary = null;
        secondary = null;
        if( frameIndices[ i ] != null ){
            SpriteImage aimage[] = new SpriteImage[ frameIndices[ i ].length ];
            for( int j = 0; j < aimage.length; j++ )
                aimage[ j ] = images[ frameIndices[ i ][ j ] ];

            primary = new Animation( aimage, 150 );
        }
        if( altFrameIndices[ i ] != null ){
            SpriteImage aimage1[] = new SpriteImage[ altFrameIndices[ i ].length ];
            for( int k = 0; k < aimage1.length; k++ )
                aimage1[ k ] = images[ altFrameIndices[ i ][ k ] ];

            secondary = new Animation( aimage1, 150 );
        }
        // health comes from sizeTable and reward from speedTable, both indexed by the same row.
        health = sizeTable[ i ];
        reward = speedTable[ i ];
        // Only kind 1 is on team 2.
        if( kind2 == 1 ) 
            team = 2;
        else
            team = 1;
        if( primary != null ){
            setShooting( false );
            sprite = primary.getCurrentFrame();
        }
        if( sprite != null )
            setHitBox( MathUtil.toFixed( sprite.fullWidth ), MathUtil.toFixed( sprite.fullHeight ) );
        waveData = waves;
        // Without a wave path the cannon drifts, with x speed within plus or minus halfWidth and y
        // speed between centerX and twice centerX.
        if( waveData == null )
            setVelocity( GameEngine.randomRange( -halfWidth, halfWidth ), GameEngine.randomRange( centerX, centerX + centerX ) );
        // Kinds 2 and 16 scale hitWidth by 0x40000, kinds 4 and 8 by 0x20000; other kinds keep
        // kind as Entity set it.
        if( kind2 == 2 || kind2 == 16 )
            kind = MathUtil.mul( hitWidth, 0x40000 );
        else if( kind2 == 4 || kind2 == 8 )
            kind = MathUtil.mul( hitWidth, 0x20000 );
        shotTimer = 0;
    }

    /**
     * The idle and shooting animations never run together: one starts while the other stops.
     */
    private void setShooting( boolean flag ){
        shooting = flag;
        if( shooting ){
            if( secondary != null )
                secondary.play( 1 );
            if( primary != null )
                primary.stop();
        } else{
            if( primary != null )
                primary.play( -1 );
            if( secondary != null )
                secondary.stop();
        }
    }

    /**
     * The shot starts at the cannon's position, moving only along y at spawnX, with sprite 39 and
     * sourceId 1.
     */
    private void spawnShot(){
        Entity entity = new Entity( world, 0x10000, MathUtil.toFixed( 6 ), 1 );
        entity.setVelocity( 0, spawnX );
        entity.sprite = images[ 39 ];
        entity.setPosition( posX, posY );
        if( entity.sprite != null )
            entity.setHitBox( MathUtil.toFixed( entity.sprite.fullWidth ), MathUtil.toFixed( entity.sprite.fullHeight ) );
        entity.sourceId = 1;
        entity.alive = false;
        world.addEntity( entity );
    }
    
    public final int update( int deltaTimeAcc ){
        if( waveData != null ){
            // At most one wave step happens per call; leftover ticks carry into the next call.
            ticks += deltaTimeAcc;
            if( ticks >= World.tickMs ){
                ticks -= World.tickMs;
                waveIndex = ( waveIndex + 1 ) % waveData.length;
                // A wave entry of 5 keeps the current velocity for that step.
                if( waveData[ waveIndex ] != 5 ){
                    velX = World.waveVelX[ waveData[ waveIndex ] ];
                    velY = World.waveVelY[ waveData[ waveIndex ] ];
               }
            }
        } else{
            // Kind 8 bounces off the bottom edge, placed one unit inside it, and chases the player
            // horizontally at dashSpeed.
            if( kind2 == 8 ){
                if( posY >= MathUtil.fixedBound( SCREEN_HEIGHT ) ){
                    posY = MathUtil.fixedBound( SCREEN_HEIGHT ) - 0x10000;
                    velY = -velY;
                }
                int j = world.player.posX;
                if( posX > j )
                    velX = -dashSpeed;
                else
                    velX = dashSpeed;
            } else if( ( kind2 == 2 || kind2 == 16 ) && posY > world.player.posY ){
               // Kinds 2 and 16 destroy themselves once their y passes the player's.
               damage( health );
            }
            // Leaving through the top kills the cannon and returns before the base update runs.
            if( velY < 0 && posY < 0 ){
                health = 0;
                return 0;
            }
        }
        int k = MathUtil.toMillis( deltaTimeAcc );
        if( primary != null )
            primary.update( k );
        if( secondary != null ){
            shotTimer += k;
            // A shot is due every 4000 step units, or every 2000 for kind 8. The timer runs only
            // when a shooting animation exists.
            int i = 4000;
            if( kind2 == 8 )
                i = 2000;
            if( shotTimer > i ){
                shotTimer = 0;
                setShooting( true );
            }
            secondary.update( k );
        }
        // The shot spawns when the shooting animation has finished, not when it starts; the idle
        // animation then resumes.
        if( shooting ){
            if( secondary != null && secondary.playing )
                sprite = secondary.getCurrentFrame();
            else{
                spawnShot();
                setShooting( false );
                if( primary != null )
                    sprite = primary.getCurrentFrame();
            }
        } else if( primary != null )
            sprite = primary.getCurrentFrame();
        return super.update( deltaTimeAcc );
    }


}
