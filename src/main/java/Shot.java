public final class Shot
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
	public int duration;

	/**
	 * angle and distance are stored as velocities. Each axis gets a constant acceleration against
	 * its sign, which slows it. duration keeps the starting magnitude for the frame blend.
	 */
	public Shot( World world, int angle, int distance )
	{
		super( world, 65536, 0, 2 );
		start = 0;
		end = 0;
		velX = angle;
		velY = distance;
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
		duration = MathUtil.sqrt( MathUtil.square( Math.abs( velX ) ) + MathUtil.square( Math.abs( velY ) ) );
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
		// The shot expires once both axes have stopped.
		if ( ( velY == 0 ) && ( velX == 0 ) )
		{
			health = 0;
			return 0;
		}
		else if ( start != end )
		{
			int distance = MathUtil.sqrt( MathUtil.square( Math.abs( velX ) ) + MathUtil.square( Math.abs( velY ) ) );
			sprite = images[GameEngine.blendChannel( end, start, duration, distance )];
		}
		return health;
	}

}
