import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** Costs, checks and timers of the fleet, the base, the galaxy's research and the stars. */
@RunWith(PhoneRunner.class)
public class EconomyRulesTest {

    static String s(int i) {
        return ResourceStringLoader.strings[i];
    }

    /** A galaxy whose second star is the player's, with the base on it and a science income of 1. */
    static Galaxy galaxyWithIncome() throws Exception {
        Galaxy galaxy = EngineRulesTest.newGalaxy();
        Star star = galaxy.getStar(1);
        star.setActive(true);
        galaxy.base.setCurrentStar(star);
        galaxy.fleet.setCurrentNode(star);
        star.energy = star.metal = 100;
        star.upgradeNext(0);
        star.upgradeNext(2);
        Game.score = 0;
        return galaxy;
    }

    @Test
    public void fleetChecksComeInOrderAndResearchRunsOnlyWhileParked() throws Exception {
        Galaxy galaxy = EngineRulesTest.newGalaxy();
        Ship fleet = galaxy.fleet;
        assertEquals(s(283), fleet.getResearchError(1));
        galaxy = galaxyWithIncome();
        fleet = galaxy.fleet;
        assertEquals(s(157), fleet.getUpgradeError(1));
        galaxy.credits = 100;
        assertEquals(s(277), fleet.getResearchError(1));
        galaxy.credits = 1000;
        assertNull(fleet.getResearchError(1));
        fleet.startResearch(1);
        assertEquals(800, galaxy.credits);
        assertEquals(s(276), fleet.getResearchError(0));
        // 100 points at 1 a second; nothing while the fleet travels
        fleet.setTargetNode(galaxy.getStar(0));
        fleet.update(4000);
        assertEquals(0, fleet.getProgressPercent() - 1);
        fleet.update(1000);
        assertFalse(fleet.isMoving());
        for (int i = 0; i < 99; i++) {
            fleet.update(1000);
        }
        assertEquals(0, fleet.getResearchLevel(1));
        fleet.update(1000);
        assertEquals(1, fleet.getResearchLevel(1));
        assertFalse(fleet.isResearching());
        // a boost gives ten times the income and is used up by the research
        Game.score = 1;
        fleet.startResearch(0);
        assertEquals(10, fleet.getEstimatedTurns(0));
        for (int i = 0; i < 10; i++) {
            fleet.update(1000);
        }
        assertEquals(1, fleet.getResearchLevel(0));
        assertEquals(0, Game.score);
        // the upgrade costs the new level's price
        galaxy.credits = 400;
        assertEquals(s(202), fleet.getUpgradeError(1));
        galaxy.credits = 600;
        assertNull(fleet.getUpgradeError(1));
        fleet.upgrade(1);
        assertEquals(100, galaxy.credits);
        assertEquals(s(157), fleet.getUpgradeError(1));
    }

    @Test
    public void baseModulesProduceStoreAndTravelByTheirLevels() throws Exception {
        Galaxy galaxy = galaxyWithIncome();
        Base base = galaxy.base;
        Star star = base.getCurrentStar();
        assertEquals(s(160), base.getUpgradeBlockReason(4));
        galaxy.credits = 100;
        assertEquals(s(277), base.checkStartBlock(4));
        galaxy.credits = 1000;
        assertNull(base.checkStartBlock(4));
        base.startUpgrade(4);
        assertEquals(800, galaxy.credits);
        assertEquals(s(276), base.checkStartBlock(0));
        for (int i = 0; i < 20; i++) {
            base.tick(1000);
        }
        assertEquals(1, base.getCount(4));
        assertFalse(base.isBusy());
        galaxy.credits = 100;
        assertEquals(s(202), base.getUpgradeBlockReason(4));
        galaxy.credits = 1000;
        base.upgrade(4);
        assertEquals(800, galaxy.credits);
        // a unit of each a second into stores of 200 metal and 100 energy; what is over goes to the
        // star, as far as its buildings store it
        base.metalStock = 199;
        base.energyStock = 99;
        star.energy = 0;
        base.tick(2000);
        assertEquals(200, base.metalStock);
        assertEquals(100, base.energyStock);
        assertEquals(1, star.energy);
        // travel takes 60 s at engine level 0, 40 s at level 1
        base.setTargetStar(galaxy.getStar(0));
        base.tick(39000);
        assertTrue(base.isMoving());
        base.tick(1000);
        assertFalse(base.isMoving());
    }

    @Test
    public void galaxyResearchAsksForIncomeAndCreditsAndRunsOnIncome() throws Exception {
        Galaxy galaxy = galaxyWithIncome();
        assertNull(galaxy.checkResearchBlock(0));
        galaxy.credits = 50;
        assertEquals(s(226) + " " + s(185) + ": 100", galaxy.checkResearchBlock(0));
        assertEquals(s(226) + " " + s(179) + ": 100, " + s(185) + ": 100000", galaxy.checkResearchBlock(5));
        galaxy.credits = 1000;
        galaxy.startResearch(0);
        assertEquals(900, galaxy.credits);
        assertEquals(s(276), galaxy.checkResearchBlock(1));
        assertEquals(20, galaxy.getResearchTurns(0));
        for (int i = 0; i < 20; i++) {
            galaxy.tick(1000);
        }
        assertEquals(1, galaxy.getLevel(0));
        ((int[]) Phone.get(galaxy, "levels"))[0] = 4;
        assertEquals(s(219), galaxy.checkResearchBlock(0));
    }

    @Test
    public void starBuildingsCheckStocksProductionAndSlots() throws Exception {
        Galaxy galaxy = EngineRulesTest.newGalaxy();
        Star star = galaxy.getStar(1);
        star.setActive(true);
        assertEquals(s(226) + " " + s(176) + ": 50, " + s(178) + ": 25", star.describeNextUpgrade(0));
        star.energy = 100;
        star.metal = 100;
        assertEquals(s(228), star.describeUpgrade(0, 1));
        // a mine costs energy that a star without a power plant does not make
        assertTrue(star.describeNextUpgrade(1).startsWith(s(226) + " " + s(177) + " " + s(176) + ": "));
        assertNull(star.describeNextUpgrade(0));
        star.upgradeNext(0);
        assertEquals(50, star.energy);
        assertEquals(75, star.metal);
        assertEquals(1, star.sumStat(0, 1));
        // production comes in whole seconds, within the storage the buildings give
        star.update(2500);
        assertEquals(52, star.energy);
        star.energy = 99;
        star.update(1500);
        assertEquals(100, star.energy);
        for (int i = 0; i < 4; i++) {
            star.upgradeNext(0);
            star.energy = 100;
        }
        assertEquals(s(220), star.describeNextUpgrade(0));
        // a lost star loses its buildings
        star.setActive(false);
        assertEquals(0, star.totalLevels());
    }

    @Test
    public void attackWaitsForAnExposedStarWithoutFleetBaseOrDefence() throws Exception {
        Galaxy galaxy = EngineRulesTest.newGalaxy();
        Star star = galaxy.getStar(1);
        star.setActive(true);
        galaxy.fleet.setCurrentNode(star);
        star.update(1000);
        assertEquals(0, ((Integer) Phone.get(star, "attackDelay")).intValue());
        galaxy.fleet.setCurrentNode(galaxy.getStar(0));
        star.update(1000);
        int wait = ((Integer) Phone.get(star, "attackDelay")).intValue();
        // two enemy neighbours, two powered stars: 3600 * (3 - 2 + 20 - 2 + 1) ms at most, half
        // of it at least
        assertTrue("" + wait, wait >= 36000 && wait <= 72000);
        star.update(wait);
        assertTrue(star.underAttack);
        star.update(119999);
        assertTrue(star.active);
        star.update(1);
        assertFalse(star.active);
        assertEquals(star.kind, galaxy.lostStarKind);
        // a defence building keeps the attacks away
        star.setActive(true);
        star.energy = star.metal = 1000;
        galaxy.credits = 10000;
        star.upgradeNext(3);
        star.update(1000);
        assertEquals(0, ((Integer) Phone.get(star, "attackDelay")).intValue());
    }
}
