import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * STAND-IN for the phone's SMS service (a device, not rebuilt). MicroEmulator's own sms:// handler
 * opens nothing, so the emulator loads this one with --impl SmsService. A connection makes a text
 * message for its address and closes; sending delivers nothing, and nothing ever answers, so no
 * purchase code comes back.
 */
public final class SmsService extends ConnectorAdapter implements ImplementationInitialization {

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        return new Link(name);
    }

    /** One sms:// connection and the text message it makes. */
    private static final class Link implements MessageConnection, TextMessage {
        private String address;
        private String text;

        Link(String address) {
            this.address = address;
        }

        public Message newMessage(String type) {
            return this;
        }

        public Message newMessage(String type, String address) {
            this.address = address;
            return this;
        }

        public void send(Message message) {
            // delivered nowhere: the service behind the number is not rebuilt
        }

        public int numberOfSegments(Message message) {
            return 1;
        }

        public Message receive() throws IOException {
            throw new IOException("nothing ever answers");
        }

        public void setMessageListener(MessageListener listener) {
        }

        public void close() {
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
