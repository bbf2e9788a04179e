/*
 * Reader that decodes UTF-8 from a DataInputStream one code point per read(): the lead byte's top
 * bits choose a 1- to 4-byte sequence and each further byte adds its low 6 bits. End of input
 * returns -1, and skip counts decoded characters, not bytes.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

public final class Utf8Reader extends Reader {

    private DataInputStream input;

    public Utf8Reader(final DataInputStream _input) {
        input = _input;
    }

    public final void close() throws IOException {
        input.close();
    }

    public final long skip(long n) throws IOException {
        int readed = 0;
        while (readed < n) {
            if (read() < 0) {
                break;
            }
            ++readed;
        }
        return readed;
    }

    public final int read() throws IOException {
        try {
            int i;
            if (((i = input.readUnsignedByte()) & 0x80) == 0x0) {
                return i;
            }
            // E.g. C3 A9 gives (3 << 6) | 0x29 = 0xE9.
            if (i >> 4 == 0xc || i >> 4 == 0xd) {
                return (((i & 0x1f) << 6) | (input.readUnsignedByte() & 0x3f));
            }
            if (i >> 4 == 0xe) {
                return (((i & 0xf) << 12) |
                        ((input.readUnsignedByte() & 0x3f) << 6) |
                        (input.readUnsignedByte() & 0x3f));
            }
            if (i >> 4 == 0xf) {
                return ((i & 0x7) << 18) |
                        ((input.readUnsignedByte() & 0x3f) << 12) |
                        ((input.readUnsignedByte() & 0x3f) << 6) |
                        (input.readUnsignedByte() & 0x3f);
            }
        }
        catch (EOFException eof) {
            // Also reached when input ends inside a sequence, dropping its partial bytes.
            return -1;
        }
        // A lead byte from 0x80 to 0xBF matches no branch and reads as 0.
        return 0;
    }

    public final int read(final char[] b, final int off, final int len) {
        int i = 0;
        return -1;
    }

}
