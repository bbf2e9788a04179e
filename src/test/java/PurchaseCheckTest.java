/*
 * Exercises the purchase-request records of the Game held by the menu. Records are added with a
 * key, a checksum and a flag, found by the code typed back and a sign family, and cleared once
 * used. Ten slots hold them.
 */
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** The purchase check: request records and the code that answers each. */
@RunWith(PhoneRunner.class)
public class PurchaseCheckTest {

    @Test
    public void codeMatchesItsOwnRequestOnlyAndNothingElse() throws Exception {
        Phone.waitForScreen(12);
        Game game = (Game) Phone.get(Phone.menu(), "game");
        game.addRecord(1234L, 567, 1000);
        game.addRecord(9876L, -4321, -3);
        game.addRecord(5555L, 1111, 0);
        // key 1234 and checksum 567 answer 4673; each family has its own sign
        assertEquals(0, game.findSmsIndex("4673", 1));
        assertEquals(-1, game.findSmsIndex("4673", -1));
        assertEquals(-1, game.findSmsIndex("4673", 0));
        // The digit rule that codeFor in SmsOfferTest spells out gives 6217 for key 9876 and
        // checksum -4321: last key digit 6, the checksum's last two digits 21, then the key's
        // next-to-last digit 7.
        assertEquals(1, game.findSmsIndex("6217", -1));
        assertEquals(2, game.findSmsIndex("5115", 0));
        assertEquals(-1, game.findSmsIndex("4674", 1));
        assertEquals(-1, game.findSmsIndex("467", 1));
        assertEquals(-1, game.findSmsIndex("", 1));
        // a used code is gone
        game.clearRecord(0);
        assertEquals(-1, game.findSmsIndex("4673", 1));
    }

    @Test
    public void requestsFillTheFreeSlotsThenPushOutTheOldest() throws Exception {
        Phone.waitForScreen(12);
        Game game = (Game) Phone.get(Phone.menu(), "game");
        // Both tests run against one running game, and the test sorted first leaves records
        // behind, so every slot is emptied first.
        for (int i = 0; i < 10; i++) {
            game.clearRecord(i);
        }
        for (int i = 0; i < 10; i++) {
            game.addRecord(100L + i, 10 + i, i + 1);
        }
        assertEquals(1, game.getRecordFlag(0));
        game.clearRecord(3);
        game.addRecord(500L, 50, 77);
        assertEquals(77, game.getRecordFlag(3));
        // With all ten slots taken, the records move up one place. Slot 0 now holds what slot 1
        // held (flag 2), and the new record lands in slot 9, where code 0600 (0, 60, 0) finds it.
        game.addRecord(600L, 60, 88);
        assertEquals(2, game.getRecordFlag(0));
        assertEquals(88, game.getRecordFlag(9));
        assertEquals(9, game.findSmsIndex("0600", 1));
    }
}
