import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** J15: an SMS to a friend's number earns credits once it is sent. */
@RunWith(PhoneRunner.class)
public class FriendTest {

    @Test
    public void messageToATypedNumberEarnsCredits() throws Exception {
        Phone.newGame(false);
        Galaxy galaxy = GameEngine.getGalaxy();
        Phone.captureRight();
        Phone.starMenu(287, 71);
        assertEquals(61, Phone.screen());
        TextInput number = (TextInput) Phone.menu().items.elementAt(Phone.menu().selections[61]);
        assertEquals("+7", number.text);
        SmsOfferTest.type("9161234567");
        assertEquals("+79161234567", number.text);
        // the number is full: more digits are not taken, and * deletes
        Phone.press('8');
        Phone.press('*');
        assertEquals("+7916123456", number.text);
        Phone.press('7');
        int credits = galaxy.credits;
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(62);
        assertEquals(credits + 100, galaxy.credits);
    }
}
