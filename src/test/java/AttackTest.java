import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** J12: stars under attack, their defence and loss; the star limit. */
@RunWith(PhoneRunner.class)
public class AttackTest {

    /** Lets the random wait before an attack end at once; the attack's own countdown then runs. */
    static void attack(final Star star) throws Exception {
        Phone.waitFor("the wait before an attack", new Phone.Condition() {
            public boolean holds() throws Exception {
                return ((Integer) Phone.get(star, "attackDelay")).intValue() > 0;
            }
        });
        Phone.set(star, "attackElapsed", Phone.get(star, "attackDelay"));
        Phone.waitFor("the attack", new Phone.Condition() {
            public boolean holds() throws Exception {
                return star.underAttack;
            }
        });
        assertEquals(120000, ((Integer) Phone.get(star, "attackDelay")).intValue());
    }

    @Test
    public void attackedStarsCountDownAreDefendedOrLostAndTheLimitHolds() throws Exception {
        Phone.newGame(false);
        Galaxy galaxy = GameEngine.getGalaxy();
        Star first = Phone.captureRight();
        // at the star limit a capture offers to extend it
        Game.lives = 3;
        Phone.attackRight();
        Phone.winBattle(63, Phone.SOFT_RIGHT);
        Star second = galaxy.fleet.currentNode;
        assertEquals(3, galaxy.countPoweredStars());
        Game.lives = 9;

        // a star left without fleet or base beside enemy stars comes under attack
        attack(first);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        Phone.sendFleetRight(150);
        assertSame(first, galaxy.currentStar);
        Phone.waitForMap(2);
        assertSame(first, galaxy.fleet.currentNode);
        Phone.winBattle();
        assertTrue(first.active);
        assertFalse(first.underAttack);

        // when the countdown runs out, the star is lost
        attack(second);
        Phone.set(second, "attackElapsed", new Integer(119800));
        Phone.waitForScreen(30);
        assertEquals(ResourceStringLoader.strings[172] + " " + second.getName(), Phone.text().trim());
        assertFalse(second.active);
        assertEquals(2, galaxy.countPoweredStars());
    }
}
