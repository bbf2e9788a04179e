import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** The engine's rules: fleet moves and the tutorial's steps, on a galaxy of their own. */
@RunWith(PhoneRunner.class)
public class EngineRulesTest {

    /** A new galaxy in the engine, which the game leaves alone while it shows the start's question. */
    static Galaxy newGalaxy() throws Exception {
        Phone.waitForScreen(12);
        Game.engine.startPhase(2);
        return GameEngine.getGalaxy();
    }

    @Test
    public void checkMoveWeighsTravelTheLimitPortalsAndLinks() throws Exception {
        Galaxy galaxy = newGalaxy();
        Star home = galaxy.getStar(0);
        Star next = home.getNeighbor(1);
        Star far = next.getNeighbor(1);
        assertEquals(0, Game.engine.checkMove(next));
        assertEquals(165, Game.engine.checkMove(far));

        galaxy.fleet.setTargetNode(next);
        assertEquals(166, Game.engine.checkMove(home));
        galaxy.fleet.setCurrentNode(home);

        // the limit counts for enemy stars only
        Game.lives = 1;
        Game.vibrationEnabled = false;
        assertEquals(167, Game.engine.checkMove(next));
        assertTrue(Game.vibrationEnabled);
        next.setActive(true);
        assertEquals(0, Game.engine.checkMove(next));
        Game.lives = 9;

        // two portals link any two stars, and the fleet jumps between them at once
        home.energy = far.energy = 1000;
        home.metal = far.metal = 1000;
        home.upgradeNext(4);
        assertEquals(165, Game.engine.checkMove(far));
        far.upgradeNext(4);
        assertEquals(0, Game.engine.checkMove(far));
        galaxy.fleet.setTargetNode(far);
        assertFalse(galaxy.fleet.isMoving());
        assertSame(far, galaxy.fleet.currentNode);
    }

    @Test
    public void tutorialStepsWaitForTheirConditions() throws Exception {
        Galaxy galaxy = newGalaxy();
        GameEngine.setTutorialActive(true);
        Game.engine.update(40);
        assertEquals(2, ((Integer) Phone.get(GameEngine.class, "tutorialStep")).intValue());
        assertEquals(304, ((Integer) Phone.get(GameEngine.class, "hintId")).intValue());
        Game.engine.update(40);
        assertEquals(2, ((Integer) Phone.get(GameEngine.class, "tutorialStep")).intValue());
        Star next = galaxy.getStar(0).getNeighbor(1);
        galaxy.fleet.setTargetNode(next);
        Game.engine.update(40);
        assertEquals(3, ((Integer) Phone.get(GameEngine.class, "tutorialStep")).intValue());
        assertEquals(305, ((Integer) Phone.get(GameEngine.class, "hintId")).intValue());

        // a lost battle sends step 3 back to the start
        Phone.set(GameEngine.class, "tutorialStep", new Integer(3));
        galaxy.fleet.setCurrentNode(next);
        Game.engine.update(40);
        assertEquals(2, ((Integer) Phone.get(GameEngine.class, "phase")).intValue());
        Game.engine.leaveBattle();
        assertEquals(1, ((Integer) Phone.get(GameEngine.class, "tutorialStep")).intValue());

        // building steps look at the base's star
        Phone.set(GameEngine.class, "phase", new Integer(1));
        Phone.set(GameEngine.class, "tutorialStep", new Integer(8));
        Game.engine.update(40);
        assertEquals(8, ((Integer) Phone.get(GameEngine.class, "tutorialStep")).intValue());
        Star base = galaxy.base.getCurrentStar();
        base.energy = 100;
        base.metal = 100;
        base.upgradeNext(0);
        Game.engine.update(40);
        assertEquals(9, ((Integer) Phone.get(GameEngine.class, "tutorialStep")).intValue());
        assertEquals(310, ((Integer) Phone.get(GameEngine.class, "hintId")).intValue());
    }
}
