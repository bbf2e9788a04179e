/**
 * Creates a sender for the text and number, hands it the listener, and starts it.
 */
public final class Launcher {

    public static final void launch(final SmsListener listener,
            final String text, final String number) {
        SmsSender sender = new SmsSender(number, text, listener);
        sender.start();
    }

}
