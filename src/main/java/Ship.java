/*
 * Tracks the player's fleet: the star it sits at or travels to, and its research and upgrade level
 * in each category, with costs taken from a fixed table. update advances either a 5000 ms trip
 * from currentNode to targetNode or, only while the fleet is stationary, the active research,
 * which gains the galaxy's income each second until it reaches the next level's point cost. A
 * category's research level sets the limit for its upgrades, and the error methods check
 * conditions, such as credits, that the start and upgrade methods do not check themselves. save
 * and load stream the timers, levels and star indices in matching order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * The player's fleet on the map: its position between stars, plus research and upgrade levels per
 * category. A category can only be upgraded to a level already researched.
 */
public final class Ship
{
    public Star currentNode;

    /**
     * Indexed [category][level][column]: column 0 holds the credits to start researching that
     * level, column 1 the research points needed to finish it, column 2 the credits to upgrade to
     * it, and columns 3 and 4 the values returned by getParam1 and getParam2. Level 0 is the
     * starting level, and categories 2 and 4 have one more level than the others.
     */
    private static final int[][][] upgradeTable =
    {
        {
            { 0, 0, 0, 20, 100 },
            { 300, 100, 1000, 30, 200 },
            { 1500, 200, 3000, 50, 300 },
        },
        {
            { 0, 0, 0, 150, 15 },
            { 200, 100, 500, 200, 25 },
            { 800, 200, 1200, 300, 40 },
        },
        {
            { 0, 0, 0, 0, 0 },
            { 300, 200, 300, 30, 20 },
            { 2000, 200, 2000, 50, 30 },
            { 3000, 300, 4000, 90, 40 },
        },
        {
            { 0, 0, 0, 5, 2 },
            { 400, 100, 800, 5, 4 },
            { 2000, 200, 4000, 5, 8 },
        },
        {
            { 0, 0, 0, 0, 0 },
            { 350, 100, 850, 10, 30 },
            { 1400, 200, 2800, 20, 20 },
            { 3000, 300, 10000, 40, 10 },
        }
    };

    /**
     * Indexed [category][level] like upgradeTable; each pair holds the index in
     * ResourceStringLoader.strings of the label, then of the description.
     */
    private static int[][][] labelIds = {

	    // Upgrades
		{{111,128},{112,129},{113,130}},
		{{114,131},{115,132},{116,133}},
		{{117,134},{118,135},{119,136},{120,137}},
		{{121,138},{122,139},{123,140}},
		{{124,141},{125,142},{126,143},{127,144}},

    };

    private SpriteImage iconSprite;
    private SpriteImage selectSprite;

    private Galaxy galaxy;

    /**
     * Milliseconds into the current trip, from 0 to 5000.
     */
    private int moveTimer;
    private Star targetNode;
    private int[] upgradeLevels;
    private int[] researchLevels;
    /**
     * Milliseconds toward the next research step; each full second adds income.
     */
    private int stepTimer;
    /**
     * Research points gathered toward the level under research.
     */
    private int stepProgress;

    /**
     * Category under research, or -1 when idle; isResearching tests this.
     */
    private int researchIndex;

    public Ship( Galaxy galaxy )
    {
        this.galaxy = galaxy;

        iconSprite = Galaxy.images[8];
        selectSprite = Galaxy.images[5];

        moveTimer = 0;
        // Both arrays have six slots while upgradeTable has five categories; save and load stream
        // all six.
        upgradeLevels = new int[6];
        researchLevels = new int[6];
        upgradeLevels[0] = upgradeLevels[1] = upgradeLevels[2] = upgradeLevels[3] = upgradeLevels[4] = upgradeLevels[5] = 0;
        researchLevels[0] = researchLevels[1] = researchLevels[2] = researchLevels[3] = researchLevels[4] = researchLevels[5] = 0;
        stepTimer = 0;
        stepProgress = 0;
        researchIndex = -1;
    }

    /**
     * Reads fields in exactly the order save writes them, so a change to one must be mirrored in
     * the other. Stars are stored as indices and resolved through galaxy, so its stars must already
     * exist.
     */
    public final void load( DataInputStream input ) throws IOException
    {
        DebugLog.log( "Ship::load" );

        moveTimer = input.readInt();
        stepTimer = input.readInt();
        stepProgress = input.readInt();
        researchIndex = input.readInt();
        for ( int i = 0; i < upgradeLevels.length; i++ )
        {
            upgradeLevels[i] = input.readInt();
        }
        for ( int i = 0; i < researchLevels.length; i++ )
        {
            researchLevels[i] = input.readInt();
        }

        int currentNodeIndex = input.readInt();
        currentNode = galaxy.getStar( currentNodeIndex );

        int targetNodeIndex = input.readInt();
        targetNode = galaxy.getStar( targetNodeIndex );
    }

    public final void save( DataOutputStream output ) throws IOException
    {
        DebugLog.log( "Ship::save" );

        output.writeInt( moveTimer );
        output.writeInt( stepTimer );
        output.writeInt( stepProgress );
        output.writeInt( researchIndex );
        for ( int i = 0; i < upgradeLevels.length; i++ )
        {
            output.writeInt( upgradeLevels[i] );
        }
        for ( int i = 0; i < researchLevels.length; i++ )
        {
            output.writeInt( researchLevels[i] );
        }

        // Stars are written as indices from galaxy.indexOfStar, not as objects.
        output.writeInt( galaxy.indexOfStar( currentNode ) );
        output.writeInt( galaxy.indexOfStar( targetNode ) );
    }

    public static final String getLabel( int category, int level )
    {
    	if ( category < labelIds.length )
    	{
	    	if ( level < labelIds[category].length )
	    	{
	    		String label = ResourceStringLoader.strings[labelIds[category][level][0]];
	    		return label;
	    	}
    	}
    	return null;
    }

    public static final String getDescription( int category, int level )
    {
    	if ( category < labelIds.length )
    	{
	    	if ( level < labelIds[category].length )
	    	{
	    		String label = ResourceStringLoader.strings[labelIds[category][level][1]];
	    		return label;
	    	}
    	}
    	return null;
    }

    public static final int getCost( int category, int level )
    {
    	int result = 0;
    	try
    	{
    		// An out-of-range argument is caught and logged, and the method returns 0 instead of
    		// throwing; getParam1 and getParam2 behave the same way.
    		result = upgradeTable[category][level][2];
    	}
    	catch ( Exception e )
    	{
    		DebugLog.log( "Ship::getCost = " + e );
    	}
    	return result;
    }

    public static final int getParam1( int category, int level )
    {
    	int result = 0;
    	try
    	{
    		result = upgradeTable[category][level][3];
    	}
    	catch ( Exception e )
    	{
    		DebugLog.log( "Ship::getParam1 = " + e );
    	}
    	return result;
    }

    public static final int getParam2( int category, int level )
    {
    	int result = 0;
    	try
    	{
    		result = upgradeTable[category][level][4];
    	}
    	catch ( Exception e )
    	{
    		DebugLog.log( "Ship::getParam2 = " + e );
    	}
    	return result;
    }

    public final int getUpgradeLevel( int category )
    {
        return upgradeLevels[category];
    }

    public final int getMaxLevel( int category )
    {
        int maxLevel = 0;
        if ( upgradeTable[category] != null )
        {
            // The highest level index is 2 for categories with three rows and 3 for categories
            // with four.
            maxLevel = upgradeTable[category].length - 1;
        }
        return maxLevel;
    }

    public final int getUpgradeCost( int category, int level )
    {
        int cost = 0;
        if ( upgradeTable[category] != null )
        {
            if ( upgradeTable[category][level] != null )
            {
                cost = upgradeTable[category][level][ 2];
            }
        }
        return cost;
    }

    public final void upgrade( int category )
    {
    	try
    	{
            // The level is raised first, so the cost charged is that of the new level; for
            // example, upgrading category 0 from level 0 to 1 costs 1000 credits. Credits and
            // research are not checked here; getUpgradeError does that.
            upgradeLevels[category]++;
            int level = getUpgradeLevel( category );
            int cost = getUpgradeCost( category, level );
            galaxy.addCredits( -cost );
    	}
    	catch ( Exception e )
    	{
    		DebugLog.log( "Ship::upgrade = " + e );
    	}
    }

    public final String getUpgradeError( int category )
    {
        final int level = getUpgradeLevel( category );
        // Checks in order: already at the top level, not yet researched past the current level,
        // then too few credits for the next level; null means the upgrade may go ahead.
        if ( level >= getMaxLevel( category ) )
        {
            return ResourceStringLoader.strings[156];
        }
        if ( level >= getResearchLevel( category ) )
        {
            return ResourceStringLoader.strings[157];
        }
        final int cost = getUpgradeCost( category, level + 1 );
        if ( galaxy.credits < cost )
        {
            // Flags a message for the menu screen before returning the shortage text.
            MenuScreen.messageVisible = true;
            return ResourceStringLoader.strings[202];
        }
        return null;
    }

    public final int getResearchLevel( int category )
    {
        return researchLevels[category];
    }

    public final int getStartCost( int category, int level )
    {
        int cost = 0;
        if ( upgradeTable[category] != null )
        {
            if ( upgradeTable[category][level] != null )
            {
                cost = upgradeTable[category][level][0];
            }
        }
        return cost;
    }

    public final int getResearchPoints( int category, int level )
    {
        int points = 0;
        if ( upgradeTable[category] != null )
        {
            if ( upgradeTable[category][level] != null )
            {
                points = upgradeTable[category][level][1];
            }
        }
        return points;
    }

    public final int getEstimatedTurns( int category )
    {
        int level = getResearchLevel( category );
        int points = getResearchPoints( category, level + 1 );
        int income = galaxy.getIncome();
        if ( income == 0 )
        {
            // -1 means no estimate is possible without income.
            return -1;
        }
        int infinityFactor = ( Game.score > 0 ) ? 10 : 1;
        income *= infinityFactor;
        // Rounds up: 100 points at an income of 30 take 4 turns; with Game.score above 0 the
        // income becomes 300 and it takes 1.
        int result = ( points % income == 0 ) ? points / income : points / income + 1;
        return result;
    }

    public final boolean isResearching()
    {
        if ( researchIndex != -1 )
        {
            return true;
        }
        return false;
    }

    public final String getStatusText()
    {
		String category = "";
        if ( !isResearching() )
        {
            category += ResourceStringLoader.strings[10];
        }
        else
        {
            category += getLabel(researchIndex, getResearchLevel( researchIndex ) + 1);
        }
		return ResourceStringLoader.strings[154] + " " + category;
    }

    public final int getProgressPercent()
    {
        if ( !isResearching() )
        {
            return 0;
        }
        // The target is the point cost of the level after the current research level.
        int total = getResearchPoints( researchIndex, getResearchLevel( researchIndex ) + 1 );
        if ( total == 0 )
        {
            return 100;
        }
        else
        {
            // For example, 49 points out of 100 reports 50 percent; a zero cost reports 100.
            return ( stepProgress + 1 ) * 100 / total;
        }
    }

    public final void startResearch( int category )
    {
        // Ignored while research is running; credits are deducted without checking the balance,
        // and getResearchError performs that check.
        if ( !isResearching() )
        {
            final int level = getResearchLevel( category ) + 1;
            final int cost = getStartCost( category, level );
            galaxy.addCredits( -cost );
            // start research
            stepProgress = 0;
            stepTimer = 0;
            researchIndex = category;
        }
    }

    /**
     * Checks in order: galaxy busy, category maxed, no income, not enough credits for the start
     * cost.
     */
    public final String getResearchError( int category )
    {
        if ( galaxy.isBusy() )
        {
            return ResourceStringLoader.strings[276];
        }
        final int level = getResearchLevel( category );
        if ( level >= getMaxLevel( category ) )
        {
            return ResourceStringLoader.strings[156];
        }
        if ( galaxy.getIncome() == 0 )
        {
            return ResourceStringLoader.strings[283];
        }
        final int cost = getStartCost( category, level + 1 );
        if ( galaxy.credits < cost )
        {
            MenuScreen.messageVisible = true;
            return ResourceStringLoader.strings[277];
        }
        return null;
    }

    public final void update( long timeDelta )
    {
        // Research only advances while the fleet is not travelling, so a trip pauses it.
        if ( targetNode == currentNode )
        {
            if ( isResearching() )
            {
                stepTimer += timeDelta;
                if ( stepTimer >= 1000 )
                {
                    // Subtracting 1000 instead of zeroing carries leftover milliseconds into the
                    // next step.
                    stepTimer -= 1000;
                    int income = galaxy.getIncome();
                    if ( income > 0 )
                    {
                        // A positive Game.score multiplies income by ten, and each completed
                        // research uses up one point of it.
                        int infinityFactor = ( Game.score > 0 ) ? 10 : 1;
                        income *= infinityFactor;
                        stepProgress += income;
                        // Points beyond the cost are discarded when the level completes.
                        if ( stepProgress >= getResearchPoints( researchIndex, getResearchLevel( researchIndex ) + 1 ) )
                        {
                            // complete the research
                            researchLevels[researchIndex]++;
                            stepTimer = 0;
                            stepProgress = 0;
                            if ( Game.score > 0 )
                            {
                                Game.score--;
                            }
                            // (no more research)
                            researchIndex = -1;
                        }
                    }
                    else
                    {
                        // Income of zero or less cancels the research, discarding the progress and
                        // the start cost already paid.
                        stepTimer = 0;
                        stepProgress = 0;
                        researchIndex = -1;
                    }
                }
            }
        }
        else
        {
            moveTimer += timeDelta;
            // Each trip takes 5000 ms, however far apart the stars are.
            if ( moveTimer >= 5000 )
            {
            	// arrived
                currentNode = targetNode;
                moveTimer = 0;
            }
        }
    }

    public final void draw( Graphics g )
    {
        if ( currentNode != null )
        {
            if ( currentNode == targetNode )
            {
                // When stationary, the sprite is anchored at its bottom centre, shifted left and
                // down by half the icon sprite's height.
                selectSprite.drawAligned( g, currentNode.posX - iconSprite.fullHeight / 2, currentNode.posY + iconSprite.fullHeight / 2, Graphics.BOTTOM | Graphics.HCENTER );
            }
            else
            {
                // While moving, the position comes from GameEngine.blendChannel, given both
                // endpoints, the 5000 ms trip length and moveTimer.
                int x = GameEngine.blendChannel( currentNode.posX, targetNode.posX, 5000, moveTimer );
                int y = GameEngine.blendChannel( currentNode.posY, targetNode.posY, 5000, moveTimer );
                selectSprite.drawAligned( g, x, y, Graphics.VCENTER | Graphics.HCENTER );
            }
        }
    }

    public final void setCurrentNode( Star star )
    {
        currentNode = star;
        // Placing the fleet makes it stationary by setting the target to the same star.
        targetNode = currentNode;
    }

    public final void setTargetNode( Star star )
    {
        targetNode = star;
        // Changing the target mid-trip restarts the timer from currentNode.
        if ( targetNode != currentNode )
        {
            moveTimer = 0;
        }
        // When both stars report hasSlot4, the move completes at once with no travel time.
        if ( targetNode.hasSlot4() && currentNode.hasSlot4() )
        {
        	currentNode = targetNode;
        }
    }

    public final boolean isMoving()
    {
        if ( currentNode != null )
        {
            // A fleet with no current star is never reported as moving.
            return ( currentNode != targetNode );
        }
        return false;
    }
}
