/**
 * Creates a sender for the data and address, hands it the responder, and starts it.
 */
public final class Launcher {

    public static final void launch(final Tickable responder,
            final String address, final String data) {
        SmsSender sender = new SmsSender(data, address, responder);
        sender.start();
    }

}
