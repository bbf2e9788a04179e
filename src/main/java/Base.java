/*
 * Models a travelling base that holds energy and metal stocks, six upgrade levels, six build
 * counts and at most one running build job. Galaxy calls tick each frame. tick moves the base
 * toward targetStar, adds whole-second resource yields and advances the job using galaxy income.
 * render draws the base either parked beside its star or between two stars while it travels. load
 * and save handle the same fields in the same order, and they store stars as indexes into the
 * galaxy's star array, so the galaxy's stars must exist before load runs.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Base
{
	/**
	 * Indexed by slot. describeStatus uses the entry for activeSlot as an index into
	 * ResourceStringLoader.strings to label the running job.
	 */
	public final static int[] slotIconIds = {187, 189, 191, 193, 195, 197};
	public final static int[]	slotIconIdsAlt	= new int[] { 188, 190, 192, 194, 196, 198 };

	/**
	 * Holds six sections of five rows each; a row is picked by a level or count from 0 to 4. Field
	 * 0 is the start cost, field 1 the progress needed, field 2 the upgrade cost and field 3 the
	 * section's stat. The stat is metal capacity for section 0, energy capacity for 1, metal yield
	 * per second for 2, energy yield per second for 3, travel speed for 4 and base income for 5.
	 */
	private final static int[][][] levelTable = { { { 0, 0, 0, 200 }, { 200, 50, 200, 300 }, { 400, 150, 400, 500 }, { 800, 250, 800, 800 }, { 1600, 350, 1600, 1600 } },
	{ { 0, 0, 0, 100 }, { 100, 50, 100, 200 }, { 200, 150, 200, 400 }, { 400, 250, 400, 800 }, { 800, 350, 800, 1600 } },
	{ { 0, 0, 0, 1 }, { 200, 50, 200, 2 }, { 400, 150, 400, 3 }, { 800, 250, 800, 4 }, { 1600, 350, 1600, 5 } },
	{ { 0, 0, 0, 1 }, { 100, 50, 100, 2 }, { 200, 150, 200, 3 }, { 400, 250, 400, 4 }, { 800, 350, 800, 5 } },
	{ { 0, 0, 0, 20 }, { 200, 20, 200, 30 }, { 800, 200, 800, 40 }, { 1600, 300, 1600, 60 }, { 3200, 400, 3200, 80 } },
	{ { 0, 0, 0, 0 }, { 1000, 100, 1000, 5 }, { 2000, 200, 2000, 10 }, { 4000, 300, 4000, 15 }, { 8000, 400, 8000, 25 } } };

	private Galaxy galaxy;

	private SpriteImage orbitImage;
	private SpriteImage mothershipImage;
	
	public int energyStock;

	public int metalStock;

	/**
	 * Milliseconds since the current trip began; render and the arrival check compare it with
	 * computeTravelTime.
	 */
	private int moveTimer;

	/**
	 * Milliseconds not yet turned into a whole second of resource yield.
	 */
	private int tickRemainder;

	/**
	 * Milliseconds toward the next one-second step of the running job.
	 */
	private int progressTimer;

	/**
	 * Income accumulated toward getProgressNeeded for the next count of activeSlot.
	 */
	private int progress;

	/**
	 * Section whose count the running job will raise, or -1 when idle.
	 */
	private int activeSlot;

	/**
	 * Per-section level; selects the row read for stats and capacities, and is raised by upgrade.
	 */
	private int[] levels;

	/**
	 * Per-section build count, raised when a job finishes; getUpgradeBlockReason keeps each level
	 * from passing its count.
	 */
	private int[] counts;

	private Star currentStar;

	/**
	 * When this differs from currentStar the base is travelling.
	 */
	public Star targetStar;
	
	public Base(Galaxy galaxy)
	{
		this.galaxy = galaxy;

		orbitImage = Galaxy.images[7];

		mothershipImage = Galaxy.images[6];

		moveTimer = 0;
		tickRemainder = 0;
		metalStock = 0;
		energyStock = 0;
		levels = new int[] { 0, 0, 0, 0, 0, 0 };
		counts = new int[] { 0, 0, 0, 0, 0, 0 };
		progressTimer = 0;
		progress = 0;

		activeSlot = -1;
	}

	/**
	 * Must read fields in exactly the order save writes them. An unknown star index of -1 comes
	 * back from getStar as null.
	 */
	public final void load(DataInputStream stream) throws IOException
	{
		DebugLog.log("Base::load");

		energyStock = stream.readInt();
		metalStock = stream.readInt();
		moveTimer = stream.readInt();
		tickRemainder = stream.readInt();
		progressTimer = stream.readInt();
		progress = stream.readInt();
		activeSlot = stream.readInt();
		for (int i = 0; i < levels.length; i++)
			levels[i] = stream.readInt();
		for (int i = 0; i < counts.length; i++)
			counts[i] = stream.readInt();

		int element = stream.readInt();
		currentStar = galaxy.getStar(element);

		element = stream.readInt();
		targetStar = galaxy.getStar(element);
	}
	
	public final void save(DataOutputStream stream) throws IOException
	{
		DebugLog.log("Base::save");

		stream.writeInt(energyStock);
		stream.writeInt(metalStock);
		stream.writeInt(moveTimer);
		stream.writeInt(tickRemainder);
		stream.writeInt(progressTimer);
		stream.writeInt(progress);
		stream.writeInt(activeSlot);
		for (int i = 0; i < levels.length; i++)
			stream.writeInt(levels[i]);
		for (int i = 0; i < counts.length; i++)
			stream.writeInt(counts[i]);

		int element = galaxy.indexOfStar(currentStar);
		stream.writeInt(element);

		element = galaxy.indexOfStar(targetStar);
		stream.writeInt(element);
	}

	public final int tableValue(int column, int slot, int field)
	{
		return levelTable[column][slot][field];
	}

	/**
	 * The cap is section 1's field 3 at the current level. Example at level 0: cap 100, stock 80,
	 * amount 50 gives overflow 30, and the stock becomes 100. The 30 goes to the current star only
	 * while the base is parked; while travelling it is dropped.
	 */
	public final void addEnergy(int amount)
	{
		if (tableValue(1, getLevel(1), 3) - energyStock < amount)
		{
			int overflow = amount - (tableValue(1, getLevel(1), 3) - energyStock);
			energyStock = tableValue(1, getLevel(1), 3);

			if (currentStar != null && !isMoving())
				currentStar.addEnergy(overflow);
		}
		else
		{
			energyStock += amount;
		}
	}

	/**
	 * Same as addEnergy but against section 0's capacity, which is 200 at level 0.
	 */
	public final void addMetal(int amount)
	{
		if (tableValue(0, getLevel(0), 3) - metalStock < amount)
		{
			int overflow = amount - (tableValue(0, getLevel(0), 3) - metalStock);
			metalStock = tableValue(0, getLevel(0), 3);

			if (currentStar != null && !isMoving())
				currentStar.addMetal(overflow);
		}
		else
		{
			metalStock += amount;
		}
	}

	public final int getLevel(int idx)
	{
		return levels[idx];
	}

	public final int getMaxLevel(int section)
	{
		if (levelTable[section] != null)
			return levelTable[section].length - 1;
		return 0;
	}

	public final int getUpgradeCost(int slot, int slotCount)
	{
		if (levelTable[slot] != null && levelTable[slot][slotCount] != null)
			return levelTable[slot][slotCount][2];
		return 0;
	}

	/**
	 * The level is raised before the cost is read, so the charge is field 2 of the new level;
	 * section 0 going from 0 to 1 costs 200. Any exception is logged and not rethrown.
	 */
	public final void upgrade(int section)
	{
		try
		{
			levels[section]++;

			galaxy.addCredits(-getUpgradeCost(section, getLevel(section)));
		}
		catch (Exception e)
		{
			DebugLog.log("Base::upgrade = " + e);
		}
	}

	/**
	 * Returns null when the upgrade may go ahead, otherwise the message for the first failed
	 * check: level already at its maximum, level not below the build count, or too few credits.
	 * The last case also raises MenuScreen.messageVisible.
	 */
	public final String getUpgradeBlockReason(int section)
	{
		int blockInfo = getLevel(section);

		if (blockInfo >= getMaxLevel(section))
			return ResourceStringLoader.strings[159];

		if (blockInfo >= getCount(section))
			return ResourceStringLoader.strings[160];

		int nextLevel = blockInfo + 1;
		int cost = getUpgradeCost(section, nextLevel);

		if (galaxy.credits < cost)
		{
			MenuScreen.messageVisible = true;
			return ResourceStringLoader.strings[202];
		}

		return null;
	}
	
	public final int getCount(int idx)
	{
		return counts[idx];
	}
	
	public final int getStartCost(int slot, int slotCount)
	{
		if (levelTable[slot] != null && levelTable[slot][slotCount] != null)
			return levelTable[slot][slotCount][0];
		return 0;
	}

	public final int getProgressNeeded(int slot, int slotCount)
	{
		if (levelTable[slot] != null && levelTable[slot][slotCount] != null)
			return levelTable[slot][slotCount][1];
		return 0;
	}

	/**
	 * Rounds up. For section 0 with count 0, 50 progress at income 12 gives 4 remainder 2, so 5
	 * turns; with Game.score above zero income becomes 120 and the result is 1. Returns -1 for
	 * zero income.
	 */
	public final int getTurnsNeeded(int section)
	{
		int total = getProgressNeeded(section, getCount(section) + 1);
		int income = galaxy.getIncome();

		if (income == 0)
			return -1;
		else if (Game.score > 0)
			income *= 10;

		if (total % income == 0)
			return total / income;
		else
			return (total / income) + 1;
	}

	public final boolean isBusy()
	{
		if (activeSlot != -1)
			return true;
		return false;
	}

	public final String describeStatus()
	{
		String labelName = null;

		if (!isBusy())
		{
			labelName = ResourceStringLoader.strings[0x0A];
		}
		else
		{
			labelName = ResourceStringLoader.strings[slotIconIds[activeSlot]] + " [" + (getCount(activeSlot) + 1) + "]";
		}

		return ResourceStringLoader.strings[154] + " " + labelName;
	}

	/**
	 * Example: progress 24 of 50 gives (25*100)/50 = 50.
	 */
	public final int getProgressPercent()
	{
		int total;

		if (!isBusy())
			return 0;

		if ((total = getProgressNeeded(activeSlot, getCount(activeSlot) + 1)) != 0)
			return ((progress + 1) * 100) / total;

		return 100;
	}

	/**
	 * Charges the start cost of the next count up front and is ignored while a job runs;
	 * checkStartBlock holds the conditions for starting.
	 */
	public final void startUpgrade(int section)
	{
		if (!isBusy())
		{
			int nextLevel = getCount(section) + 1;
			int cost = getStartCost(section, nextLevel);

			galaxy.addCredits(-cost);

			progress = 0;
			progressTimer = 0;
			activeSlot = section;
		}
	}

	/**
	 * galaxy.isBusy also covers research and fleet work, so a base job cannot start while either
	 * runs.
	 */
	public final String checkStartBlock(int section)
	{
		int remaining = 0;

		if (galaxy.isBusy())
			return ResourceStringLoader.strings[276];

		int blockInfo = getCount(section);

		if (blockInfo >= getMaxLevel(section))
			return ResourceStringLoader.strings[159];

		if (galaxy.getIncome() == 0)
			return ResourceStringLoader.strings[283];

		int nextLevel = blockInfo + 1;
		remaining = getStartCost(section, nextLevel);

		if (galaxy.credits < remaining)
		{
			MenuScreen.messageVisible = true;
			return ResourceStringLoader.strings[277];
		}

		return null;
	}

	/**
	 * Time scales inversely with section 4's speed relative to level 0. Speed 20 gives 60000 ms,
	 * and speed 40 at level 2 gives 30000 ms. A zero speed falls back to 60000.
	 */
	private int computeTravelTime()
	{
		int level = tableValue(4, getLevel(4), 3);
		int original = tableValue(4, 0, 3);

		return level != 0 ? (original * 60000) / level : 60000;
	}

	public final void tick(long delta)
	{
		// The timer also grows while parked; setTargetStar resets it when a new trip starts.
		moveTimer = (int) (moveTimer + delta);
		if (targetStar != currentStar)
		{
			if (moveTimer >= computeTravelTime())
			{
				currentStar = targetStar;
				moveTimer = 0;
			}
		}

		tickRemainder = (int) (tickRemainder + delta);
		// Only whole seconds are paid. With delta 2500 and a remainder of 0, two periods are paid
		// and 500 ms carry over.
		if (tickRemainder >= 1000)
		{
			int billingPeriods = tickRemainder / 1000;
			tickRemainder -= billingPeriods * 1000;

			addEnergy(tableValue(3, getLevel(3), 3) * billingPeriods);
			addMetal(tableValue(2, getLevel(2), 3) * billingPeriods);
		}

		if (isBusy())
		{
			progressTimer = (int) (progressTimer + delta);
			// At most one step is taken per tick; any extra elapsed time stays in progressTimer
			// for later ticks.
			if (progressTimer >= 1000)
			{
				progressTimer -= 1000;

				int income = galaxy.getIncome();
				if (income > 0)
				{
					if (Game.score > 0)
						income *= 10;

					progress += income;

					// On completion the count rises, the job clears, and Game.score drops by one
					// if it is positive.
					if (progress >= getProgressNeeded(activeSlot, getCount(activeSlot) + 1))
					{
						counts[activeSlot]++;

						progressTimer = 0;
						progress = 0;

						if (Game.score > 0)
							Game.score--;

						activeSlot = -1;
					}
				}
				else
				{
					// With no income the job is cancelled and its start cost is not returned.
					progressTimer = 0;
					progress = 0;

					activeSlot = -1;
				}
			}
		}
	}

	public final void render(Graphics g)
	{
		if (currentStar == targetStar)
		{
			// Anchor 17 is Graphics.TOP | HCENTER; the sprite sits half an orbit-image height
			// right of and above the star.
			mothershipImage.drawAligned(g, currentStar.posX + (orbitImage.fullHeight / 2), currentStar.posY - (orbitImage.fullHeight / 2),
			        17);
			return;
		}

		int totalTime = computeTravelTime();

		// Each axis is passed to GameEngine.blendChannel with both stars' coordinates, the trip
		// length and the elapsed moveTimer.
		int x = GameEngine.blendChannel(currentStar.posX, targetStar.posX, totalTime, moveTimer);
		int y = GameEngine.blendChannel(currentStar.posY, targetStar.posY, totalTime, moveTimer);

		mothershipImage.drawAligned(g, x, y, 3);
	}

	/**
	 * Returns null while travelling.
	 */
	public final Star getCurrentStar()
	{
		if (isMoving())
			return null;
		return currentStar;
	}

	/**
	 * Places the base with no trip, because target and current become the same star.
	 */
	public final void setCurrentStar(Star star)
	{
		currentStar = star;

		targetStar = currentStar;
	}

	/**
	 * The move timer restarts only for a different star; re-targeting the current star leaves it
	 * untouched.
	 */
	public final void setTargetStar(Star star)
	{
		targetStar = star;

		if (targetStar != currentStar)
			moveTimer = 0;
	}

	public final boolean isMoving()
	{
		if (currentStar != targetStar)
			return true;
		return false;
	}
}
