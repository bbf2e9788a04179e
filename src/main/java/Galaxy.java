/*
 * Holds the star map and the state shared across it: credits, six research levels, one research
 * job, the camera, and the Ship and Base placed on it. The constructor restores everything through
 * load or builds a new map from starLayout, and it falls back to a new build if loading throws.
 * Each frame, tick moves the cursor star on key presses and eases the view toward it. It then
 * advances animation, updates the stars, the fleet and the base, and steps research. Income is
 * base section 5's stat plus the stars' sum, and it drives research, base jobs and turn estimates.
 * The block checks refuse to start work while isBusy reports research, a base job or fleet work.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Galaxy
{
	/**
	 * Top-left of the 240x320 view in world coordinates, eased in tick toward the cursor star
	 * minus 120 and 160.
	 */
	public static int viewX = 0;

	public static int viewY = 0;

	/**
	 * Each pair holds a key code for Game.screen.wasKeyPressed and a neighbour direction.
	 * Directions 0 to 3 are left, right, up and down, matching buildGalaxy's setNeighbor calls.
	 */
	private static final int[][] directionDeltas = { { 32, 0 }, { 64, 1 }, { 8, 2 }, { 16, 3 } };

	/**
	 * Loaded in this order into images, so an index into images is a position here; Base reads
	 * entries 6 and 7.
	 */
	private static final String[] imagePaths = { "/left1.png", "/left2.png", "/left3.png", "/left4.png", "/left5.png", "/battleship.png", "/mothership.png",
	        "/orbit_big.png", "/orbit_small.png", "/star1.png", "/star2.png", "/star3.png", "/star4.png", "/star5.png", "/star6.png", "/star7.png",
	        "/star8.png", "/selector.png", "/right1.png", "/right2.png", "/right3.png", "/right4.png", "/right5.png", "/up1.png", "/up2.png", "/up3.png",
	        "/up4.png", "/up5.png", "/down1.png", "/down2.png", "/down3.png", "/down4.png", "/down5.png", "/star1_2.png", "/star2_2.png", "/star3_2.png",
	        "/star4_2.png", "/star5_2.png", "/star6_2.png", "/star7_2.png", "/star8_2.png", "/r_selector.png", "/r_left1.png", "/r_left2.png", "/r_left3.png",
	        "/r_left4.png", "/r_left5.png", "/r_right1.png", "/r_right2.png", "/r_right3.png", "/r_right4.png", "/r_right5.png", "/r_up1.png", "/r_up2.png",
	        "/r_up3.png", "/r_up4.png", "/r_up5.png", "/r_down1.png", "/r_down2.png", "/r_down3.png", "/r_down4.png", "/r_down5.png", "/s1.png", "/s2.png",
	        "/s3.png", "/s4.png", "/s5.png", "/s6.png", "/s7.png", "/s8.png", "/p.png", "/d.png", "/c1.png", "/c2.png", "/c3.png", "/c4.png", "/portal.png" };

	// Negative cells are empty; low byte is the star stage, high byte the link id (0xFF means none)
	private static final int[][] starLayout = { { 0x00, 0x02, 0x0103, 0xFF04, -1, 0xFF08 }, { -1, 0x0106, 0xFF01, 0xFF07, 0xFF06, 0xFF03 },
	        { 0xFF05, 0xFF03, -1, 0xFF03, 0xFF02, -1 }, { -1, 0xFF04, 0xFF06, 0xFF02, -1, -1 },
	        { -1, -1, 0xFF01, 0xFF08, 0xFF01, -1 }, { -1, 0xFF07, 0xFF05, 0xFF03, 0xFF07, -1 },
	        { -1, -1, -1, -1, 0xFF08, -1 } };

	/**
	 * Shared by Base; stays null until loadImages runs.
	 */
	public static SpriteImage[] images = null;

	/**
	 * Cycles 0 to 7, one step per 150 ms, and is passed to paintLinks.
	 */
	private static int animFrame = 0;

	private static int animTimer = 0;

	/**
	 * Incremented on each render and passed to the cursor star's paint.
	 */
	private int frameCounter;

	public int credits;

	private int galaxyWidth;

	private int galaxyHeight;

	private int researchTimer;

	/**
	 * Income accumulated toward the next research level.
	 */
	private int researchProgress;

	/**
	 * Stat index being researched, or -1 when idle.
	 */
	private int researchIndex;

	/**
	 * Milliseconds since any work was last running; held at 0 while busy and starts at 30000.
	 */
	public int idleTimer;

	/**
	 * Research level per stat index; the next cost and effort come from Star.getBuildInfo at level
	 * + 1.
	 */
	private int[] levels;

	private Star[] stars;

	/**
	 * Star under the map cursor, separate from the stars the fleet and base are at.
	 */
	public Star currentStar;

	public Ship fleet;

	public Base base;

	/**
	 * Cleared to -1 at the start of every tick, before the stars update.
	 */
	public int lostStarKind;
	
	public int attackNotice;

	public Galaxy(DataInputStream stream)
	{
		// These counters are static, so every new galaxy restarts them.
		animFrame = 0;
		animTimer = 0;
		lostStarKind = -1;

		frameCounter = 0;
		idleTimer = 30000;
		fleet = new Ship(this);
		base = new Base(this);
		levels = new int[] { 0, 0, 0, 0, 0, 0 };

		if (stream != null)
		{
			try
			{
				DebugLog.log("Galaxy - try load from store");
				load(stream);
			}
			catch (Exception e)
			{
				DebugLog.log("Galaxy - load from store error, build new");
				// Nothing read before the failure stays: the new galaxy starts as a fresh one does.
				idleTimer = 30000;
				attackNotice = 0;
				levels = new int[] { 0, 0, 0, 0, 0, 0 };
				fleet = new Ship(this);
				base = new Base(this);
				buildGalaxy(starLayout);
			}
		}
		else
		{
			buildGalaxy(starLayout);
		}

		// Runs after both paths, once galaxyWidth and galaxyHeight hold their final values.
		Sparkle.initSparkles(galaxyWidth, galaxyHeight);
	}

	private void load(DataInputStream stream) throws IOException
	{
		DebugLog.log("Galaxy::load");

		credits = stream.readInt();
		galaxyWidth = stream.readInt();
		galaxyHeight = stream.readInt();
		attackNotice = stream.readInt();
		researchTimer = stream.readInt();
		researchProgress = stream.readInt();
		researchIndex = stream.readInt();
		idleTimer = stream.readInt();
		for (int i = 0; i < levels.length; i++)
			levels[i] = stream.readInt();

		// Every Star exists before any is read from the stream.
		stars = new Star[stream.readInt()];
		for (int i = 0; i < stars.length; i++)
			stars[i] = new Star(this);

		for (int i = 0; i < stars.length; i++)
			stars[i].load(stream);

		int element = stream.readInt();
		currentStar = getStar(element);

		// Base and fleet resolve stars by index through getStar, so they load only after the star
		// array is filled.
		base.load(stream);
		fleet.load(stream);
	}

	public final void save(DataOutputStream stream) throws IOException
	{
		DebugLog.log("Galaxy::save");

		stream.writeInt(credits);
		stream.writeInt(galaxyWidth);
		stream.writeInt(galaxyHeight);
		stream.writeInt(attackNotice);
		stream.writeInt(researchTimer);
		stream.writeInt(researchProgress);
		stream.writeInt(researchIndex);
		stream.writeInt(idleTimer);
		for (int i = 0; i < levels.length; i++)
			stream.writeInt(levels[i]);

		stream.writeInt(stars.length);
		for (int i = 0; i < stars.length; i++)
			stars[i].save(stream);

		int element = indexOfStar(currentStar);
		stream.writeInt(element);

		base.save(stream);
		fleet.save(stream);
	}

	/**
	 * Loads each image only once per run, from under the /galaxy prefix.
	 */
	public static final void loadImages()
	{
		if (images == null)
		{
			SpriteImage.pathPrefix = "/galaxy";
			images = new SpriteImage[imagePaths.length];
			for (int i = 0; i < images.length; i++)
				images[i] = SpriteImage.loadSafe(imagePaths[i]);

			DebugLog.log("Galaxy resources load - OK");
		}
	}

	/**
	 * Each non-negative cell becomes a star at 120 + 80*column and 160 + 106*row, jittered by up
	 * to 20 pixels on each axis. Stars get consecutive kinds from 0xE7 in row-major order.
	 */
	private void buildGalaxy(int[][] layout)
	{
		Vector temp = new Vector();
		try
		{
			Star[][] buffer = new Star[layout.length][];
			for (int i = 0; i < layout.length; i++)
			{
				buffer[i] = new Star[layout[i].length];
				for (int j = 0; j < layout[i].length; j++)
					if (layout[i][j] >= 0)
					{
						int xOffset = GameEngine.randomRange(-20, 20);
						int yOffset = GameEngine.randomRange(-20, 20);

						buffer[i][j] = new Star(this);

						// Cell 0x0103 gives stage 3 and link id 1. A high byte of 0xFF gives -1,
						// and cell 0x02 keeps link id 0.
						int level = layout[i][j] & 0xFF;
						int links = layout[i][j] & 0xFF00;

						if (links == 0xFF00)
							links = -1;
						else if (links > 0)
							links = links >> 8;

						buffer[i][j].setStage(level);
						buffer[i][j].linkId = links;
						buffer[i][j].setPosition(120 + (j * 80) + xOffset, 160 + (i * 106) + yOffset);

						buffer[i][j].kind = 0xE7 + temp.size();
						temp.addElement(buffer[i][j]);
					}
			}

			for (int i = 0; i < buffer.length; i++)
				for (int j = 0; j < buffer[i].length; j++)
				{
					Star left;
					Star right;
					Star top;
					Star bottom;

					// left holds the star being wired, and right is reused for both horizontal
					// neighbours. Only non-empty orthogonal cells are linked.
					if ((left = buffer[i][j]) != null)
					{
						if (j > 0 && (right = buffer[i][j - 1]) != null)
							left.setNeighbor(0, right);

						if (j < buffer[i].length - 1 && (right = buffer[i][j + 1]) != null)
							left.setNeighbor(1, right);

						if (i > 0 && (top = buffer[i - 1][j]) != null)
							left.setNeighbor(2, top);

						if (i < buffer.length - 1 && (bottom = buffer[i + 1][j]) != null)
							left.setNeighbor(3, bottom);
					}
				}

			// The top-left cell is the starting cursor and is activated.
			currentStar = buffer[0][0];
			currentStar.setActive(true);

			// For the 6-by-7 layout this gives a width of 720 and a height of 1062.
			galaxyWidth = (80 * buffer[0].length) + 240;
			galaxyHeight = (106 * buffer.length) + 320;
		}
		catch (Exception e)
		{
			DebugLog.log("galaxy::buildGalaxy = " + e);
		}

		stars = new Star[temp.size()];
		for (int i = 0; i < stars.length; i++)
			stars[i] = (Star) temp.elementAt(i);

		// A new galaxy starts with 2000 credits and no research.
		credits = 2000;
		researchTimer = 0;
		researchProgress = 0;

		researchIndex = -1;

		// The fleet and the base both start at the starting star.
		fleet.setCurrentNode(currentStar);
		base.setCurrentStar(currentStar);

		DebugLog.log("Project Genesis: create galaxy with " + temp.size() + " star done.");
	}

	public final boolean hasLevelAtLeast(int idx, int minLevel)
	{
		if (levels[idx] >= minLevel)
			return true;
		return false;
	}

	public final int getLevel(int index)
	{
		return levels[index];
	}

	/**
	 * Charges Star.getBuildInfo(index, next level, 3, 3) up front, the same figure
	 * checkResearchBlock compares with credits. The call is ignored while research runs.
	 */
	public final void startResearch(int index)
	{
		if (!isResearching())
		{
			int level = levels[index] + 1;
			int cost = Star.getBuildInfo(index, level, 3, 3);

			credits -= cost;

			researchProgress = 0;
			researchTimer = 0;
			researchIndex = index;
		}
	}

	/**
	 * Uses the same rounding-up rule as Base.getTurnsNeeded. Total 100 at income 30 gives 3
	 * remainder 10, so 4; zero income gives -1.
	 */
	public final int getResearchTurns(int index)
	{
		int total = Star.getBuildInfo(index, levels[index] + 1, 3, 4);
		int income = getIncome();

		if (income == 0)
			return -1;
		else if (Game.score > 0)
			income *= 10;

		if (total % income == 0)
			return total / income;
		else
			return (total / income) + 1;
	}

	public final boolean isResearching()
	{
		if (researchIndex != -1)
			return true;
		return false;
	}

	/**
	 * Returns null when research may start. Unlike Base's checks, a shortfall of both income and
	 * credits is reported together in one message.
	 */
	public final String checkResearchBlock(int index)
	{
		if (isBusy())
			return ResourceStringLoader.strings[276];

		int level = levels[index] + 1;
		if (level > Star.getMaxLevel(index))
			return ResourceStringLoader.strings[219];

		if (getIncome() == 0)
			return ResourceStringLoader.strings[283];

		String message = null;

		int requiredValue = 0;
		if ((requiredValue = Star.getBuildInfo(index, level, 3, 2)) > getIncome())
			message = ResourceStringLoader.strings[226] + " " + ResourceStringLoader.strings[179] + ": " + requiredValue;

		if ((requiredValue = Star.getBuildInfo(index, level, 3, 3)) > credits)
		{
			MenuScreen.messageVisible = true;

			if (message == null)
				message = ResourceStringLoader.strings[226] + " " + ResourceStringLoader.strings[185] + ": " + requiredValue;
			else
				message += ", " + ResourceStringLoader.strings[185] + ": " + requiredValue;
		}

		return message;
	}

	public final int sumStarValue(int section, int slot)
	{
		int total = 0;

		for (int i = 0; i < stars.length; i++)
		{
			total += stars[i].sumStat(section, slot);
		}

		return total;
	}

	public final void addCredits(int amount)
	{
		credits += amount;
	}

	/**
	 * Reports the base job first, then fleet work, then research, in the same order as
	 * describeStatus.
	 */
	public final int getProgressPercent()
	{
		int total;

		if (base.isBusy())
			return base.getProgressPercent();

		if (fleet.isResearching())
			return fleet.getProgressPercent();

		if (!isResearching())
			return 0;

		if ((total = Star.getBuildInfo(researchIndex, levels[researchIndex] + 1, 3, 4)) != 0)
			return ((researchProgress + 1) * 100) / total;

		return 100;
	}

	public final String describeStatus()
	{
		if (base.isBusy())
			return base.describeStatus();

		if (fleet.isResearching())
			return fleet.getStatusText();

		String labelName = null;

		if (!isResearching())
			labelName = ResourceStringLoader.strings[0x0A];
		else
			labelName = Star.getStatName(researchIndex) + " [" + (levels[researchIndex] + 1) + "]";

		return ResourceStringLoader.strings[154] + " " + labelName;
	}

	public final boolean isBusy()
	{
		if ((!isResearching()) && (!base.isBusy()) && (!fleet.isResearching()))
			return false;
		return true;
	}

	/**
	 * Compares by identity. Null or unknown stars give -1, which getStar maps back to null, so
	 * save and load round-trip.
	 */
	public final int indexOfStar(Star star)
	{
		if (star == null)
			return -1;

		for (int i = 0; i < stars.length; i++)
			if (star == stars[i])
				return i;

		return -1;
	}

	public final Star getStar(int index)
	{
		if (index >= 0 && index < stars.length)
			return stars[index];
		return null;
	}

	public final int countPoweredStars()
	{
		int power = 0;
		for (int i = 0; i < stars.length; i++)
			if (stars[i].active)
				power++;
		return power;
	}

	/**
	 * Base section 5 adds 0 at level 0 and 5 at level 1, plus the stars' sum for section 2, slot
	 * 1.
	 */
	public final int getIncome()
	{
		return base.tableValue(5, base.getLevel(5), 3) + sumStarValue(2, 1);
	}

	public final void tick(long delta)
	{
		Sparkle.updateAll(delta);

		// A move needs an existing neighbour, and either it or the current star must be active.
		// All four keys are checked, so one frame can move twice.
		for (int i = 0; i < directionDeltas.length; i++)
			if ((Game.screen.wasKeyPressed(directionDeltas[i][0])))
			{
				Star next = currentStar.getNeighbor(directionDeltas[i][1]);
				if (next != null)
					if ((next.active || currentStar.active))
						currentStar = currentStar.getNeighbor(directionDeltas[i][1]);
			}

		int targetViewX = currentStar.posX - 120;
		int targetViewY = currentStar.posY - 160;

		if (viewX != targetViewX)
		{
			// Moves the view 400 pixels per second, clamped so it never overshoots. A 50 ms delta
			// moves 20 pixels; a delta under 3 ms moves nothing.
			int step = (int) ((400 * delta)) / 1000;

			if (viewX < targetViewX)
			{
				viewX += step;
				if (viewX > targetViewX)
					viewX = targetViewX;
			}
			else
			{
				viewX -= step;
				if (viewX < targetViewX)
					viewX = targetViewX;
			}
		}

		if (viewY != targetViewY)
		{
			int step = (int) ((400 * delta)) / 1000;

			if (viewY < targetViewY)
			{
				viewY += step;
				if (viewY > targetViewY)
					viewY = targetViewY;
			}
			else
			{
				viewY -= step;
				if (viewY < targetViewY)
					viewY = targetViewY;
			}
		}

		animTimer = (int) (animTimer + delta);
		if (animTimer >= 150)
		{
			animTimer -= 150;

			animFrame = (animFrame + 1) % 8;
		}

		lostStarKind = -1;

		for (int i = 0; i < stars.length; i++)
			stars[i].update(delta);

		fleet.update(delta);
		base.tick(delta);

		// Follows the same rules as Base's job. There is one step per second, and income is
		// multiplied by 10 while Game.score is positive. Completion raises the level and lowers
		// the score. Zero income cancels the research without a refund.
		if (isResearching())
		{
			researchTimer = (int) (researchTimer + delta);
			if (researchTimer >= 1000)
			{
				researchTimer -= 1000;

				int income = getIncome();
				if (income > 0)
				{
					if (Game.score > 0)
						income *= 10;

					researchProgress += income;

					if (researchProgress >= Star.getBuildInfo(researchIndex, levels[researchIndex] + 1, 3, 4))
					{
						levels[researchIndex]++;

						researchTimer = 0;
						researchProgress = 0;

						if (Game.score > 0)
							Game.score--;

						researchIndex = -1;
					}
				}
				else
				{
					researchTimer = 0;
					researchProgress = 0;

					researchIndex = -1;
				}
			}
		}

		if (isBusy())
			idleTimer = 0;
		else
			idleTimer = (int) (idleTimer + delta);
	}

	public final void render(Graphics g)
	{
		frameCounter++;

		g.setColor(0x00000000);
		g.fillRect(0, 0, 240, 320);
		// World drawing uses view-relative coordinates; the translation is undone before the stats
		// overlay is drawn.
		g.translate(-viewX, -viewY);

		Sparkle.paintAll(g);

		currentStar.paint(g, frameCounter);
		fleet.draw(g);
		base.render(g);
		currentStar.paintLinks(g, fleet.currentNode, animFrame);
		for (int i = 0; i < stars.length; i++)
			stars[i].paintEffect(g);

		g.translate(viewX, viewY);

		g.setColor(0xFFFFFF);
		MenuScreen.paintPlanetStats(g, 2, currentStar);
	}

	public final void renderFooter(Graphics g, boolean tutorialRunning)
	{
		// The star of kind 0xE7 shows no name; buildGalaxy gives that kind to the first star it
		// creates, the starting star.
		if (currentStar != null && currentStar.kind != 0xE7)
			Game.drawText(g, Game.font, currentStar.getName(), 2, 318, Graphics.BOTTOM | Graphics.LEFT);

		if (tutorialRunning)
			Game.drawText(g, Game.font, ResourceStringLoader.strings[0x54], 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
		else
			Game.drawText(g, Game.font, ResourceStringLoader.strings[5], 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
	}
}
