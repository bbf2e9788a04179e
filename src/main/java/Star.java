/*
 * Simulates and draws one star of the galaxy map. update turns elapsed time into whole seconds of
 * energy and metal production, summed from the filled build slots. It pays that output to the base
 * while the base is parked here and otherwise to the star's own capped stock, and it runs a
 * two-phase attack timer that can deactivate the star. upgrade and describeUpgrade read the same
 * buildInfo table for costs and production changes, and describeUpgrade counts the parked base's
 * stock through getEnergy and getMetal. paint walks linked stars recursively, using paintId to
 * visit each star once per pass number, and save and load share one fixed field order with
 * neighbours stored as galaxy indices.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * One node of the galaxy map. It has up to four links to neighbours, its own stock of energy and
 * metal, and build slots per category whose levels set production and capacity through buildInfo.
 */
public final class Star {
    /**
     * Sets the number of slots per category and sizes each levels row. Categories 0 to 2 hold five
     * buildings, 3 and 4 hold one, and category 5 holds none, which keeps sumStat from ever
     * reading buildInfo[5].
     */
    private static final int[] maxSlots = {5, 5, 1, 1, 1, 0};
    // Indexed by category, level, row (0 cost, 1 production per second, 2 storage capacity) and resource
    private static final int[][][][] buildInfo = {
            {
                    {{50, 25, 0, 0, 0}, {1, 0, 0, 0, 0}, {100, 0, 0, 0, 0}, {0, 0, 0, 0, 0}},
                    {{100, 50, 1, 200, 0}, {2, 0, 0, 0, 0}, {200, 0, 0, 0, 0}, {0, 0, 1, 100, 20}},
                    {{200, 100, 2, 400, 0}, {3, 0, 0, 0, 0}, {400, 0, 0, 0, 0}, {0, 0, 2, 500, 100}},
                    {{400, 200, 4, 800, 0}, {4, 0, 0, 0, 0}, {800, 0, 0, 0, 0}, {0, 0, 4, 1000, 300}},
                    {{800, 400, 10, 1600, 0}, {5, 0, 0, 0, 0}, {1000, 0, 0, 0, 0}, {0, 0, 10, 2000, 1000}}
            },
            {
                    {{50, 50, 0, 0, 0}, {-1, 1, 0, 0, 0}, {0, 200, 0, 0, 0}, {0, 0, 0, 0, 0}},
                    {{100, 20, 1, 200, 0}, {-2, 2, 0, 0, 0}, {0, 300, 0, 0, 0}, {0, 0, 1, 400, 50}},
                    {{200, 400, 2, 400, 0}, {-3, 3, 0, 0, 0}, {0, 400, 0, 0, 0}, {0, 0, 2, 800, 100}},
                    {{400, 800, 4, 800, 0}, {-4, 4, 0, 0, 0}, {0, 800, 0, 0, 0}, {0, 0, 4, 1600, 300}},
                    {{800, 1600, 10, 1600, 0}, {-5, 5, 0, 0, 0}, {0, 1000, 0, 0, 0}, {0, 0, 10, 3200, 1000}}
            },
            {
                    {{50, 50, 0, 50, 0}, {-1, 0, 1, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}},
                    {{100, 100, 1, 200, 0}, {-2, 0, 2, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 1, 1000, 200}},
                    {{200, 200, 2, 400, 0}, {-2, -1, 3, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 2, 2000, 400}},
                    {{400, 400, 4, 800, 0}, {-3, -1, 4, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 4, 4000, 800}},
                    {{800, 800, 10, 1600, 0}, {-3, -2, 5, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 10, 8000, 2000}}
            },
            {{{1000, 1000, 4, 2000, 0}, {-4, -4, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}}},
            {{{500, 500, 4, 1000, 0}, {-2, -2, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}}},
            {
                    {{0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}},
                    {{0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 100, 100000, 10000}}
            }
    };
    /**
     * Images paintLinks draws for an active star, one row per neighbour index 0 to 3 and one
     * column per value of the caller's n, 0 to 7. Each row rises and then falls, so stepping n
     * from 0 to 7 plays forward and back.
     */
    private static final int[][] activeFrameIds = {
            {0, 1, 2, 3, 4, 3, 2, 1},
            {18, 19, 20, 21, 22, 21, 20, 19},
            {23, 24, 25, 26, 27, 26, 25, 24},
            {28, 29, 30, 31, 32, 31, 30, 29}
    };
    /**
     * Same layout as activeFrameIds, used while this star is inactive.
     */
    private static final int[][] idleFrameIds = {
            {42, 43, 44, 45, 46, 45, 44, 43},
            {47, 48, 49, 50, 51, 50, 49, 48},
            {52, 53, 54, 55, 56, 55, 54, 53},
            {57, 58, 59, 60, 61, 60, 59, 58}
    };
    /**
     * Image indices cycled every 150 ms while the star is under attack.
     */
    private static final int[] effectSprites = {72, 73, 74, 75};

    /**
     * Pass number of the last paint call; neighbours compare against it to skip stars already
     * drawn in the same pass.
     */
    public int paintId;
    /**
     * Runs 0 to 29 and steps once per 60 units of update time; drawProgress turns it into the head
     * position on each link's dotted line.
     */
    private int barPhase;
    private int tickAccum;
    private Galaxy galaxy;
    private SpriteImage sprite;
    private SpriteImage overlay;
    /**
     * energyTimer and metalTimer carry the time below one second between production payouts, and
     * save writes them, so partial seconds survive a reload.
     */
    private int energyTimer;
    private int metalTimer;
    public int linkId;
    /**
     * Index into ResourceStringLoader.strings for the star's name; kind 231 never starts an
     * attack.
     */
    public int kind;
    /**
     * Chooses sprite and overlay through setStage; only stages 0 to 8 have images.
     */
    private int stage;
    public int energy;
    public int metal;
    public int posX;
    public int posY;
    public boolean active;
    /**
     * Per category and per slot: -1 for an empty slot, otherwise the level index into
     * buildInfo[category].
     */
    private int[][] levels;
    /**
     * Four link slots; a null entry means no link in that direction.
     */
    private Star[] neighbors;
    /**
     * An attackDelay of 0 means no wait has been drawn yet; see update.
     */
    private int attackElapsed;
    private int attackDelay;
    public boolean underAttack;
    private int effectFrame;
    private int effectTick;

    /**
     * Starts inactive with every slot empty and with kind and linkId at -1. sprite stays null
     * until setStage runs, so getWidth, getHeight and paint need a stage first.
     */
    public Star(Galaxy galaxy) {
        this.galaxy = galaxy;
        posX = 0;
        posY = 0;
        linkId = -1;
        kind = -1;
        stage = 0;
        neighbors = new Star[4];
        paintId = 0;
        active = false;
        tickAccum = 0;
        barPhase = 0;
        levels = new int[6][];

        for (int i = 0; i < levels.length; ++i) {
            levels[i] = new int[maxSlots[i]];

            for (int j = 0; j < maxSlots[i]; ++j) {
                levels[i][j] = -1;
            }
        }

        energy = 0;
        metal = 0;
        attackElapsed = 0;
        attackDelay = 0;
        underAttack = false;
        effectFrame = 0;
        effectTick = 0;
        energyTimer = 0;
        metalTimer = 0;
    }

    /**
     * Reads in exactly the order save writes, and setStage runs first so sprite and overlay match
     * the stored stage. The slot rows are sized by maxSlots on both sides, so the counts line up.
     * Neighbours come back as indices, resolved through galaxy.getStar.
     */
    public final void load(DataInputStream stream) throws IOException {
        setStage(stream.readInt());
        kind = stream.readInt();
        linkId = stream.readInt();
        energyTimer = stream.readInt();
        metalTimer = stream.readInt();
        energy = stream.readInt();
        metal = stream.readInt();
        posX = stream.readInt();
        posY = stream.readInt();
        attackElapsed = stream.readInt();
        attackDelay = stream.readInt();
        underAttack = stream.readBoolean();
        active = stream.readBoolean();

        for (int i = 0; i < levels.length; ++i) {
            for (int j = 0; j < levels[i].length; ++j) {
                levels[i][j] = stream.readInt();
            }
        }

        for (int i = 0; i < neighbors.length; ++i) {
            neighbors[i] = galaxy.getStar(stream.readInt());
        }
    }

    /**
     * The field order must stay in step with load; neighbours are written as galaxy.indexOfStar
     * values rather than as references.
     */
    public final void save(DataOutputStream stream) throws IOException {
        stream.writeInt(stage);
        stream.writeInt(kind);
        stream.writeInt(linkId);
        stream.writeInt(energyTimer);
        stream.writeInt(metalTimer);
        stream.writeInt(energy);
        stream.writeInt(metal);
        stream.writeInt(posX);
        stream.writeInt(posY);
        stream.writeInt(attackElapsed);
        stream.writeInt(attackDelay);
        stream.writeBoolean(underAttack);
        stream.writeBoolean(active);

        for (int i = 0; i < levels.length; ++i) {
            for (int j = 0; j < levels[i].length; ++j) {
                stream.writeInt(levels[i][j]);
            }
        }

        for (int i = 0; i < neighbors.length; ++i) {
            stream.writeInt(galaxy.indexOfStar(neighbors[i]));
        }
    }

    /**
     * True when category 4 has a building; paint then adds image 70 beside the star.
     */
    public final boolean hasSlot4() {
        return countLevels(4) > 0;
    }

    /**
     * True when category 3 has any building. Such a star is drawn with its overlay and never
     * starts the countdown in canBeAttacked.
     */
    public final boolean hasSlot3() {
        return countLevels(3) > 0;
    }

    /**
     * Any value outside 0 to 8 leaves sprite and overlay as they were. Stage 0 has no overlay, so
     * paint falls back to the plain sprite for a category-3 star.
     */
    public final void setStage(int type) {
        stage = type;
        switch (stage) {
            case 0:
                sprite = Galaxy.images[76];
                overlay = null;
                break;
            case 1:
                sprite = Galaxy.images[9];
                overlay = Galaxy.images[33];
                break;
            case 2:
                sprite = Galaxy.images[10];
                overlay = Galaxy.images[34];
                break;
            case 3:
                sprite = Galaxy.images[11];
                overlay = Galaxy.images[35];
                break;
            case 4:
                sprite = Galaxy.images[12];
                overlay = Galaxy.images[36];
                break;
            case 5:
                sprite = Galaxy.images[13];
                overlay = Galaxy.images[37];
                break;
            case 6:
                sprite = Galaxy.images[14];
                overlay = Galaxy.images[38];
                break;
            case 7:
                sprite = Galaxy.images[15];
                overlay = Galaxy.images[39];
                break;
            case 8:
                sprite = Galaxy.images[16];
                overlay = Galaxy.images[40];
        }
    }

    public final void setPosition(int xPos, int yPos) {
        posX = xPos;
        posY = yPos;
    }

    /**
     * kind must be set first, because the constructor's -1 is not a valid array index.
     */
    public final String getName() {
        return ResourceStringLoader.strings[kind];
    }

    /**
     * While the base is parked here and not moving, its stock counts as this star's. This is how
     * describeUpgrade lets building costs draw on the base, matching upgrade, which sends any
     * shortfall to the base.
     */
    public final int getEnergy() {
        Base base;
        return !(base = galaxy.base).isMoving() && base.getCurrentStar() == this ? energy + base.energyStock : energy;
    }

    public final int getMetal() {
        Base base;
        return !(base = galaxy.base).isMoving() && base.getCurrentStar() == this ? metal + base.metalStock : metal;
    }

    /**
     * Only the top is clamped, to the energy storage total from row 2. With no buildings the cap
     * is 0, so every gain is dropped.
     */
    public final void addEnergy(int amount) {
        energy += amount;
        if (energy > sumStat(0, 2)) {
            energy = sumStat(0, 2);
        }

    }

    /**
     * Same rule as addEnergy, capped by the metal column of row 2. Example: one category-1
     * building at level 0 caps metal at 200.
     */
    public final void addMetal(int amount) {
        metal += amount;
        if (metal > sumStat(1, 2)) {
            metal = sumStat(1, 2);
        }

    }

    /**
     * type picks the resource column and index picks the row. Example: category-0 slots at levels
     * 0 and 1 give sumStat(0, 1) = 1 + 2 = 3 energy per second and sumStat(0, 2) = 100 + 200 = 300
     * storage.
     */
    public final int sumStat(int type, int index) {
        int total = 0;

        for (int category = 0; category < levels.length; ++category) {
            for (int slot = 0; slot < levels[category].length; ++slot) {
                int level;
                if ((level = levels[category][slot]) >= 0) {
                    total += buildInfo[category][level][index][type];
                }
            }
        }

        return total;
    }

    public final int getLevel(int type, int index) {
        return levels[type][index];
    }

    /**
     * Starts at 0, so an empty category and a category at level 0 both return 0.
     */
    public final int maxLevel(int type) {
        int max = 0;

        for (int i = 0; i < levels[type].length; ++i) {
            max = Math.max(max, levels[type][i]);
        }

        return max;
    }

    /**
     * Counts filled slots, not level numbers, over categories 0 to 4.
     */
    public final int totalLevels() {
        int total = 0;

        for (int type = 0; type < 4 + 1; ++type) {
            total += countLevels(type);
        }

        return total;
    }

    public final int countLevels(int type) {
        int count = 0;

        for (int i = 0; i < levels[type].length; ++i) {
            if (levels[type][i] >= 0) {
                ++count;
            }
        }

        return count;
    }

    /**
     * The filled count serves as the slot index, which is the first empty slot while slots fill in
     * order. On a full category that index lies past the row, and upgrade's catch logs the
     * exception.
     */
    public final void upgradeNext(int type) {
        this.upgrade(type, this.countLevels(type));
    }

    /**
     * level is the slot index on entry and is replaced by the slot's new level. Row 0 costs are
     * paid from this star first, and any shortfall goes to the base as a negative amount. Example:
     * cost 50 with energy at 30 leaves -20, so the base gets -20 and energy becomes 0. Column
     * 3 comes from credits, while column 2 is only compared with income in describeUpgrade.
     */
    public final void upgrade(int type, int level) {
        try {
            Base base = galaxy.base;
            // An empty slot goes from -1 to level 0, and the costs charged are those of the new
            // level.
            levels[type][level]++;
            level = levels[type][level];
            energy -= getBuildInfo(type, level, 0, 0);
            if (energy < 0) {
                base.addEnergy(energy);
                energy = 0;
            }

            metal -= getBuildInfo(type, level, 0, 1);
            if (metal < 0) {
                base.addMetal(metal);
                metal = 0;
            }

            galaxy.addCredits(-getBuildInfo(type, level, 0, 3));
        } catch (Exception e) {
            DebugLog.log("Star::upgrade = " + e);
        }
    }

    /**
     * A full category gives strings[220]. Otherwise a new building starts at level 0, so level 0
     * is described.
     */
    public final String describeNextUpgrade(int type) {
        return countLevels(type) >= maxSlots[type] ? ResourceStringLoader.strings[220] : describeUpgrade(type, 0);
    }

    /**
     * Returns strings[219] past the table, strings[228] above the galaxy's unlocked level, and
     * null when every check passes. Otherwise it returns a list of shortfalls after strings[226],
     * joined with ", ". The energy and metal checks include the parked base's stock.
     */
    public final String describeUpgrade(int type, int level) {
        if (level > getMaxLevel(type)) {
            return ResourceStringLoader.strings[219];
        } else if (level > galaxy.getLevel(type)) {
            return ResourceStringLoader.strings[228];
        } else {
            String message = null;
            int cost;
            if (getEnergy() < (cost = getBuildInfo(type, level, 0, 0))) {
                message = ResourceStringLoader.strings[226] + " " + ResourceStringLoader.strings[176] + ": " + cost;
            }

            if (getMetal() < (cost = getBuildInfo(type, level, 0, 1))) {
                message = message != null ? message + ", " : ResourceStringLoader.strings[226] + " ";
                message = message + ResourceStringLoader.strings[178] + ": " + cost;
            }

            int value;
            if (galaxy.credits < (cost = getBuildInfo(type, level, 0, 3))) {
                // Only a credit shortfall sets MenuScreen.messageVisible.
                MenuScreen.messageVisible = true;
                message = message != null ? message + ", " : ResourceStringLoader.strings[226] + " ";
                message = message + ResourceStringLoader.strings[185] + ": " + cost;
            }

            // Column 2 of the cost row is checked against galaxy income and is never spent.
            if ((value = galaxy.getIncome()) < (cost = getBuildInfo(type, level, 0, 2))) {
                message = message != null ? message + ", " : ResourceStringLoader.strings[226] + " ";
                message = message + ResourceStringLoader.strings[179] + ": " + cost;
            }

            // value is the change in energy production this level brings over the level below.
            // Example: category 1 goes from -2 to -3, so value is -1. With production 2 nothing is
            // reported; with production 0 the message shows 0 + |0 - 1| = 1.
            value = level == 0 ? getBuildInfo(type, level, 1, 0) : getBuildInfo(type, level, 1, 0) - getBuildInfo(type, level - 1, 1, 0);
            int production;
            if ((production = sumStat(0, 1)) + value < 0) {
                message = message != null ? message + ", " : ResourceStringLoader.strings[226] + " ";
                message = message + ResourceStringLoader.strings[177] + " " + ResourceStringLoader.strings[176] + ": " + (production + Math.abs(production + value));
            }

            // Same check for metal; category 2 at levels 2 to 4 is where metal production falls.
            value = level == 0 ? getBuildInfo(type, level, 1, 1) : getBuildInfo(type, level, 1, 1) - getBuildInfo(type, level - 1, 1, 1);
            if ((production = sumStat(1, 1)) + value < 0) {
                message = message != null ? message + ", " : ResourceStringLoader.strings[226] + " ";
                message = message + ResourceStringLoader.strings[177] + " " + ResourceStringLoader.strings[178] + ": " + (production + Math.abs(production + value));
            }

            return message;
        }
    }

    public final int getWidth() {
        return sprite.fullWidth;
    }

    public final int getHeight() {
        return sprite.fullHeight;
    }

    public final void setNeighbor(int index, Star neighbor) {
        neighbors[index] = neighbor;
    }

    public final Star getNeighbor(int index) {
        return neighbors[index];
    }

    /**
     * Attack state is cleared either way. Deactivating also empties every slot and the stock,
     * which resets a lost star.
     */
    public final void setActive(boolean status) {
        active = status;
        this.endAttack();
        if (!active) {
            for (int i = 0; i < levels.length; ++i) {
                for (int j = 0; j < maxSlots[i]; ++j) {
                    levels[i][j] = -1;
                }
            }

            energy = 0;
            metal = 0;
        }

    }

    public final void endAttack() {
        attackElapsed = 0;
        attackDelay = 0;
        underAttack = false;
    }

    /**
     * True only for an active star whose kind is not 231 and which has no category-3 building. It
     * must also be neither the base's current nor target star nor the fleet's current node, and it
     * must have at least one linked inactive neighbour.
     */
    private boolean canBeAttacked() {
        if (!active) {
            return false;
        } else if (kind == 231) {
            return false;
        } else if (this.hasSlot3()) {
            return false;
        } else if (galaxy.base.getCurrentStar() != this && galaxy.base.targetStar != this) {
            if (galaxy.fleet.currentNode == this) {
                return false;
            } else {
                for (int i = 0; i < neighbors.length; ++i) {
                    Star neighbor;
                    if ((neighbor = neighbors[i]) != null && !neighbor.active) {
                        return true;
                    }
                }

                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * total = 3600 × (3 − inactive neighbours) + 3600 × (20 − powered stars, capped at 20) + 3600,
     * and half of total and total go to randomRange. Example: one inactive neighbour and 10
     * powered stars give 7200 + 36000 + 3600 = 46800, so the bounds are 23400 and 46800. More
     * inactive neighbours or powered stars shorten the wait.
     */
    private int computeAttackDelay() {
        int inactiveNeighbors = 0;

        for (int i = 0; i < neighbors.length; ++i) {
            Star neighbor;
            if ((neighbor = neighbors[i]) != null && !neighbor.active) {
                ++inactiveNeighbors;
            }
        }

        int powered;
        if ((powered = galaxy.countPoweredStars()) > 20) {
            powered = 20;
        }

        return GameEngine.randomRange((3600 * (3 - inactiveNeighbors) + 3600 * (20 - powered) + 3600) >> 1, 3600 * (3 - inactiveNeighbors) + 3600 * (20 - powered) + 3600);
    }

    /**
     * barPhase steps at most once per call however large delta is; the rest stays in tickAccum.
     */
    public final void update(long delta) {
        tickAccum = (int) (tickAccum + delta);
        if (tickAccum >= 60) {
            tickAccum -= 60;
            barPhase = (barPhase + 1) % 30;
        }

        if (active) {
            energyTimer = (int) (energyTimer + delta);

            int units;
            Base base;
            // Example: energyTimer 2350 gives 2 seconds and keeps 350. Production can be negative
            // and then lowers the stock.
            if (energyTimer >= 1000) {
                units = energyTimer / 1000;
                energyTimer -= units * 1000;
                base = galaxy.base;
                units *= sumStat(0, 1);
                // While the base is parked here, production goes to the base, so the star's own
                // storage cap does not apply.
                if (!base.isMoving() && base.getCurrentStar() == this) {
                    base.addEnergy(units);
                } else {
                    addEnergy(units);
                }
            }

            metalTimer = (int) (metalTimer + delta);
            if (metalTimer >= 1000) {
                units = metalTimer / 1000;
                metalTimer -= units * 1000;
                base = galaxy.base;
                units *= sumStat(1, 1);
                if (!base.isMoving() && base.getCurrentStar() == this) {
                    base.addMetal(units);
                } else {
                    addMetal(units);
                }
            }

            // With attackDelay 0 a random wait is drawn. If the star still qualifies when the
            // wait ends, the attack runs 120000 ms and then deactivates the star. If it no longer
            // qualifies at the end of the wait, everything resets.
            attackElapsed = (int) (attackElapsed + delta);
            if (attackElapsed >= attackDelay) {
                if (underAttack) {
                    // The countdown ran out while the star was still under attack. The star is
                    // emptied and deactivated, and its kind is recorded in galaxy.lostStarKind.
                    this.setActive(false);
                    galaxy.lostStarKind = kind;
                } else if (this.canBeAttacked()) {
                    if (attackDelay == 0) {
                        attackDelay = this.computeAttackDelay();
                        attackElapsed = 0;
                    } else {
                        underAttack = true;
                        attackDelay = 120000;
                        attackElapsed = 0;
                    }
                } else {
                    this.endAttack();
                }
            }

            if (underAttack) {
                effectTick = (int) (effectTick + delta);
                // One frame per 150 ms, and each full cycle of four frames sets attackNotice to 1 if
                // it was 0.
                if (effectTick >= 150) {
                    effectTick -= 150;
                    ++effectFrame;
                    if (effectFrame >= effectSprites.length) {
                        effectFrame = 0;
                        if (galaxy.attackNotice == 0) {
                            galaxy.attackNotice = 1;
                        }
                    }
                }
            }
        }

    }

    /**
     * Draws a dotted line of 2×2 squares, one per 6 pixels along the longer axis, with a brighter
     * head that moves as barPhase cycles. Example: a 120-pixel span gives 20 dots, and barPhase 15
     * puts the head on dot 10.
     */
    private void drawProgress(Graphics graphics, int x0, int y0, int x1, int y1) {
        graphics.setColor(32512);
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int dotIndex = 0;
        int steps;
        if (dx > dy) {
            steps = dx / 6;
        } else {
            steps = dy / 6;
        }

        int head = barPhase * steps / 30;

        int step;
        for (step = 0; step < steps; ++step) {
            graphics.fillRect(GameEngine.blendChannel(x0, x1, steps, step), GameEngine.blendChannel(y0, y1, steps, step), 2, 2);
        }

        graphics.setColor(65280);
        graphics.fillRect(GameEngine.blendChannel(x0, x1, steps, head), GameEngine.blendChannel(y0, y1, steps, head), 2, 2);
        // The dots on either side of the head get a colour blended between the two, each only when
        // it lies within the line.
        graphics.setColor(GameEngine.blendColor(32512, 65280, 2, 1));

        if (head > 0) {
            graphics.fillRect(GameEngine.blendChannel(x0, x1, steps, head - 1), GameEngine.blendChannel(y0, y1, steps, head - 1), 2, 2);
        }

        if (head < steps - 1) {
            graphics.fillRect(GameEngine.blendChannel(x0, x1, steps, head + 1), GameEngine.blendChannel(y0, y1, steps, head + 1), 2, 2);
        }
    }

    /**
     * Draws the star's base image, then one link image for each linked neighbour where either end
     * is active. Frames come from the active or idle table by this star's state, at column n.
     */
    public final void paintLinks(Graphics graphics, Star star, int n) {
        Object marker = null;
        int[][] frameIds;
        if (active) {
            Galaxy.images[17].drawAligned(graphics, posX, posY, 3);
            frameIds = Star.activeFrameIds;
        } else {
            Galaxy.images[41].drawAligned(graphics, posX, posY, 3);
            frameIds = Star.idleFrameIds;
        }

        for (int i = 0; i < neighbors.length; ++i) {
            Star neighbor;
            if ((neighbor = neighbors[i]) != null && (neighbor.active || active)) {
                Galaxy.images[frameIds[i][n]].drawAligned(graphics, posX, posY, 3);
            }
        }

    }

    /**
     * Marks the star with pass n, draws a link line to each unpainted linked neighbour where
     * either end is active, then paints those neighbours recursively. Callers need a fresh n each
     * pass, or stars marked earlier are skipped. An on-screen star recurses into every such
     * neighbour, but an off-screen one only into on-screen neighbours, so the walk stops along
     * chains of off-screen stars.
     */
    public final void paint(Graphics graphics, int n) {
        paintId = n;

        int i;
        Star neighbor;
        for (i = 0; i < neighbors.length; ++i) {
            if ((neighbor = neighbors[i]) != null && (active || neighbor.active) && neighbor.paintId != paintId) {
                drawProgress(graphics, posX, posY, neighbor.posX, neighbor.posY);
            }
        }

        if (this.overlaps(Galaxy.viewX, Galaxy.viewY, 240, 320)) {
            for (i = 0; i < neighbors.length; ++i) {
                if ((neighbor = neighbors[i]) != null && (active || neighbor.active) && neighbor.paintId != paintId) {
                    neighbor.paint(graphics, n);
                }
            }
        } else {
            for (i = 0; i < neighbors.length; ++i) {
                if ((neighbor = neighbors[i]) != null && (active || neighbor.active) && neighbor.paintId != paintId && neighbor.overlaps(Galaxy.viewX, Galaxy.viewY, 240, 320)) {
                    neighbor.paint(graphics, n);
                }
            }
        }

        // A category-3 star shows its overlay, or the sprite at stage 0, plus image 71 offset by
        // the sprite's full width and height.
        if (this.hasSlot3()) {
            if (overlay != null) {
                overlay.drawAligned(graphics, posX, posY, 3);
            } else {
                sprite.drawAligned(graphics, posX, posY, 3);
            }

            Galaxy.images[71].drawAligned(graphics, posX + sprite.fullWidth, posY + sprite.fullHeight, 24);
        } else {
            sprite.drawAligned(graphics, posX, posY, 3);
        }

        if (this.hasSlot4()) {
            Galaxy.images[70].drawAligned(graphics, posX + sprite.fullWidth, posY + sprite.fullHeight, 20);
        }

    }

    /**
     * The effect is clamped into the 240 by 320 view, so the alert for an off-screen star sits at
     * the view's edge. The text is the time left in the attack countdown, for example 120000 −
     * 30000 = 90000, formatted by Game.formatTime.
     */
    public final void paintEffect(Graphics graphics) {
        if (underAttack) {
            SpriteImage effect;
            if ((effect = Galaxy.images[effectSprites[effectFrame]]) != null) {
                effect.drawAligned(graphics, Math.min(Math.max(posX, Galaxy.viewX), 240 + Galaxy.viewX),
                        Math.min(Math.max(posY, Galaxy.viewY), 320 + Galaxy.viewY), 3);
            }

            Game.drawText(graphics, Game.font, Game.formatTime(attackDelay - attackElapsed), posX - sprite.fullWidth, posY - sprite.fullHeight, 36);
        }

    }

    /**
     * Tests the sprite's box, centred on posX and posY, against the rectangle. Boxes that only
     * touch still count, because the comparisons are strict. Example: posX 250 with halfWidth 10
     * starts at 240, which overlaps a view at x 0 with width 240.
     */
    public final boolean overlaps(int x, int y, int width, int height) {
        int halfWidth = this.getWidth() >> 1;
        int halfHeight = this.getHeight() >> 1;
        return posX + halfWidth < x ? false : (posX - halfWidth > x + width ? false : (posY + halfHeight < y ? false : !(posY - halfHeight > y + height)));
    }

    public static final String getCategoryName(int category) {
        switch (category) {
            case 0:
                return ResourceStringLoader.strings[223];
            case 1:
                return ResourceStringLoader.strings[224];
            case 2:
                return ResourceStringLoader.strings[225];
            case 3:
                return ResourceStringLoader.strings[227];
            default:
                return "";
        }
    }

    public static final String getResourceName(int resource) {
        switch (resource) {
            case 0:
                return ResourceStringLoader.strings[176];
            case 1:
                return ResourceStringLoader.strings[178];
            case 2:
                return ResourceStringLoader.strings[179];
            case 3:
                return ResourceStringLoader.strings[185];
            case 4:
                return ResourceStringLoader.strings[274];
            default:
                return "";
        }
    }

    public static final String getStatName(int index) {
        switch (index) {
            case 0:
                return ResourceStringLoader.strings[206];
            case 1:
                return ResourceStringLoader.strings[207];
            case 2:
                return ResourceStringLoader.strings[209];
            case 3:
                return ResourceStringLoader.strings[208];
            case 4:
                return ResourceStringLoader.strings[210];
            case 5:
                return ResourceStringLoader.strings[164];
            default:
                return "";
        }
    }

    /**
     * Highest level index, counted from zero. Example: category 0 has five level rows, giving 4,
     * and categories 3 and 4 give 0.
     */
    public static final int getMaxLevel(int key) {
        return buildInfo[key] != null ? buildInfo[key].length - 1 : 0;
    }

    /**
     * Any index outside the table is logged and read as 0, so a missing level counts as no cost
     * and no yield.
     */
    public static final int getBuildInfo(int key, int level, int type, int index) {
        try {
            return buildInfo[key][level][type][index];
        } catch (Exception e) {
            DebugLog.log("Star::getBuildInfo - invalid params: " + key + ", " + level + ", " + type + ", " + index);
            return 0;
        }
    }
}
