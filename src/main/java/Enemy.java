public final class Enemy extends Entity {

    private static final int[][] idleFrameIndices;
    private static final int[][] shootFrameIndices;
    private static final int[] hitDamageTable;
    private static final int[] healthTable;
    private static final int driftSpeedX;
    private static final int driftSpeedY;
    private static final int dashSpeed;
    private static final int shotSpeed;
    private int[] waveData;
    private boolean shooting;
    private int ticks;
    private int waveIndex;
    private int type; 
    private int shotTimer;
    private Animation idleAnim;
    private Animation shootAnim;
    
    static{
        idleFrameIndices = new int[][] { new int[]{ 0, 1, 2, 3, 4, 5 }, new int[]{ 25, 25, 25, 25, 26, 27, 28, 29, 30, 29, 30, 29, 30 }, new int[]{ 35, 35, 35, 36 }, new int[]{ 31 }, new int[]{ 69, 70, 71, 72 } };
        shootFrameIndices = new int[][] { null, null, new int[]{ 36, 37 }, new int[]{ 32, 32, 34 }, null };
        hitDamageTable = new int[] { MathUtil.toFixed( 20 ), MathUtil.toFixed( 50 ), MathUtil.toFixed( 30 ), MathUtil.toFixed( 30 ), MathUtil.toFixed( 100 ) };
        healthTable = new int[] { MathUtil.toFixed( 10 ), MathUtil.toFixed( 10 ), MathUtil.toFixed( 20 ), MathUtil.toFixed( 30 ), MathUtil.toFixed( 30 ) };
        driftSpeedX = MathUtil.toFixed( World.scale( 10 ) );
        driftSpeedY = MathUtil.toFixed( World.scale( 50 ) );
        dashSpeed = MathUtil.toFixed( World.scale( 60 ) );
        shotSpeed = MathUtil.toFixed( World.scale( 250 ) );
    }

    public Enemy( World world, int id, int[] waves ){
        super( world, 0x10000, 0x10000, 2 );
        sourceId = 0;
        shooting = false;
        waveData = null;
        ticks = 0;
        waveIndex = 0;
        // id is a single bit flag. 1, 2, 4, 8 and 16 select table rows 0 to 4, and any other id
        // uses row 0.
        type = id;
        int i = 0;
        switch( type ){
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
        idleAnim = null;
        shootAnim = null;
        if( idleFrameIndices[ i ] != null ){
            SpriteImage idleFrames[] = new SpriteImage[ idleFrameIndices[ i ].length ];
            for( int j = 0; j < idleFrames.length; j++ )
                idleFrames[ j ] = images[ idleFrameIndices[ i ][ j ] ];

            idleAnim = new Animation( idleFrames, 150 );
        }
        if( shootFrameIndices[ i ] != null ){
            SpriteImage shootFrames[] = new SpriteImage[ shootFrameIndices[ i ].length ];
            for( int k = 0; k < shootFrames.length; k++ )
                shootFrames[ k ] = images[ shootFrameIndices[ i ][ k ] ];

            shootAnim = new Animation( shootFrames, 150 );
        }
        // health and hitDamage come from the same row of healthTable and hitDamageTable.
        health = healthTable[ i ];
        hitDamage = hitDamageTable[ i ];
        // Only type 1 is on team 2.
        if( type == 1 ) 
            team = 2;
        else
            team = 1;
        if( idleAnim != null ){
            setShooting( false );
            sprite = idleAnim.getCurrentFrame();
        }
        if( sprite != null )
            setHitBox( MathUtil.toFixed( sprite.fullWidth ), MathUtil.toFixed( sprite.fullHeight ) );
        waveData = waves;
        // Without a wave path the enemy drifts, with x speed within plus or minus driftSpeedX and y
        // speed between driftSpeedY and twice driftSpeedY.
        if( waveData == null )
            setVelocity( GameEngine.randomRange( -driftSpeedX, driftSpeedX ), GameEngine.randomRange( driftSpeedY, driftSpeedY + driftSpeedY ) );
        // Types 2 and 16 spread their burst by 4 times hitWidth, types 4 and 8 by twice; other types
        // keep burstSpread as Entity set it.
        if( type == 2 || type == 16 )
            burstSpread = MathUtil.mul( hitWidth, 0x40000 );
        else if( type == 4 || type == 8 )
            burstSpread = MathUtil.mul( hitWidth, 0x20000 );
        shotTimer = 0;
    }

    /**
     * The idle and shooting animations never run together: one starts while the other stops.
     */
    private void setShooting( boolean flag ){
        shooting = flag;
        if( shooting ){
            if( shootAnim != null )
                shootAnim.play( 1 );
            if( idleAnim != null )
                idleAnim.stop();
        } else{
            if( idleAnim != null )
                idleAnim.play( -1 );
            if( shootAnim != null )
                shootAnim.stop();
        }
    }

    /**
     * The shot starts at the enemy's position, moving only along y at shotSpeed, with sprite 39 and
     * sourceId 1.
     */
    private void spawnShot(){
        Entity entity = new Entity( world, 0x10000, MathUtil.toFixed( 6 ), 1 );
        entity.setVelocity( 0, shotSpeed );
        entity.sprite = images[ 39 ];
        entity.setPosition( posX, posY );
        if( entity.sprite != null )
            entity.setHitBox( MathUtil.toFixed( entity.sprite.fullWidth ), MathUtil.toFixed( entity.sprite.fullHeight ) );
        entity.sourceId = 1;
        entity.body = false;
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
            // Type 8 bounces off the bottom edge, placed one unit inside it, and chases the player
            // horizontally at dashSpeed.
            if( type == 8 ){
                if( posY >= MathUtil.fixedBound( SCREEN_HEIGHT ) ){
                    posY = MathUtil.fixedBound( SCREEN_HEIGHT ) - 0x10000;
                    velY = -velY;
                }
                int j = world.player.posX;
                if( posX > j )
                    velX = -dashSpeed;
                else
                    velX = dashSpeed;
            } else if( ( type == 2 || type == 16 ) && posY > world.player.posY ){
               // Types 2 and 16 destroy themselves once their y passes the player's.
               damage( health );
            }
            // Leaving through the top kills the enemy and returns before the base update runs.
            if( velY < 0 && posY < 0 ){
                health = 0;
                return 0;
            }
        }
        int k = MathUtil.toMillis( deltaTimeAcc );
        if( idleAnim != null )
            idleAnim.update( k );
        if( shootAnim != null ){
            shotTimer += k;
            // A shot is due every 4000 step units, or every 2000 for type 8. The timer runs only
            // when a shooting animation exists.
            int i = 4000;
            if( type == 8 )
                i = 2000;
            if( shotTimer > i ){
                shotTimer = 0;
                setShooting( true );
            }
            shootAnim.update( k );
        }
        // The shot spawns when the shooting animation has finished, not when it starts; the idle
        // animation then resumes.
        if( shooting ){
            if( shootAnim != null && shootAnim.playing )
                sprite = shootAnim.getCurrentFrame();
            else{
                spawnShot();
                setShooting( false );
                if( idleAnim != null )
                    sprite = idleAnim.getCurrentFrame();
            }
        } else if( idleAnim != null )
            sprite = idleAnim.getCurrentFrame();
        return super.update( deltaTimeAcc );
    }


}
