public final class Spark
	extends Entity
{

	public static final int[][] frameRanges =
	{
		{ 52, 58 },
		{ 59, 65 }
	};

	private static final int baseSpeed = MathUtil.toFixed( World.scale( 150 ) );

	public int start;
	public int end;
	public int startSpeed;

	/**
	 * Each axis gets a constant acceleration against the sign of its velocity, which slows it.
	 * startSpeed keeps the starting magnitude for the frame blend.
	 */
	public Spark( World world, int velocityX, int velocityY )
	{
		super( world, 65536, 0, 2 );
		start = 0;
		end = 0;
		velX = velocityX;
		velY = velocityY;
		if ( velX > 0 )
		{
			accX = -baseSpeed;
		}
		else
		{
			accX = baseSpeed;
		}
		if ( velY > 0 )
		{
			accY = -baseSpeed;
		}
		else
		{
			accY = baseSpeed;
		}
		startSpeed = MathUtil.sqrt( MathUtil.square( Math.abs( velX ) ) + MathUtil.square( Math.abs( velY ) ) );
	}

	public final void setRange( int start, int end )
	{
		this.start = start;
		this.end = end;
	}

	public final void onHorizontalTurn()
	{
		accX = 0;
		velX = 0;

	}

	public final void onVerticalTurn()
	{
		accY = 0;
		velY = 0;
	}

	public final int update( int deltaTime )
	{
		super.update( deltaTime );
		// The spark expires once both axes have stopped.
		if ( ( velY == 0 ) && ( velX == 0 ) )
		{
			health = 0;
			return 0;
		}
		else if ( start != end )
		{
			int speed = MathUtil.sqrt( MathUtil.square( Math.abs( velX ) ) + MathUtil.square( Math.abs( velY ) ) );
			sprite = images[GameEngine.blendChannel( end, start, startSpeed, speed )];
		}
		return health;
	}

}
