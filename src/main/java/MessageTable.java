/*
 * Loads the 34 message strings from a resource stream of two UTF strings: the first holds all
 * texts joined together, and the second holds one char per message giving its length.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MessageTable {
    public static String[] messages;
    
    static{
        messages = new String[ 34 ];
    }
    
    public static final void loadMessages(String path) throws IOException{
        String s1, s2;
        final InputStream inputstream;
        if((inputstream = messages.getClass().getResourceAsStream(path)) == null)
            throw new IOException(new StringBuffer().append(path).append(": File not found").toString());
        final DataInputStream datainputstream = new DataInputStream(inputstream);
        try{
            s1 = datainputstream.readUTF();
            s2 = datainputstream.readUTF();
        }finally{
            datainputstream.close();
        }
        int i;
        // Any count other than 34 fails before messages is changed.
        if((i = s2.length()) != 34)
            throw new IOException(new StringBuffer().append("Wrong string count: ").append(i).toString());
        int j = 0;
        for(int k = 0; k < 34; k++){
            // Lengths are read as unsigned chars and taken in order; lengths 3 then 5 give
            // characters 0 to 3 and then 3 to 8.
            int l = s2.charAt(k) & 0xffff;
            messages[k] = s1.substring(j, j + l);
            j += l;
        }
    }
         

}
