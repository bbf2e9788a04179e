/*
 * Loads the 322 game strings from a resource stream of two UTF strings: the first concatenates
 * every text, and the second gives each text's length as one char.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceStringLoader {
    public static String[] strings;
    
    static {
        strings = new String[ 322 ];
    }
    
    public static final void loadStrings(String path) throws IOException{
        String s1, s2;
        final InputStream inputstream;
        if((inputstream = strings.getClass().getResourceAsStream(path)) == null)
            throw new IOException(new StringBuffer().append(path).append(": File not found").toString());
        final DataInputStream datainputstream = new DataInputStream(inputstream);
        try{
            s1 = datainputstream.readUTF();
            s2 = datainputstream.readUTF();
        }finally{
            datainputstream.close();
        }
        int i;
        // A count other than 322 throws before any entry of strings is replaced.
        if((i = s2.length()) != 322)
            throw new IOException(new StringBuffer().append("Wrong string count: ").append(i).toString());
        int j = 0;
        for(int k = 0; k < 322; k++){
            // The running offset j advances by each length; for example, lengths 2 and 4 take
            // characters 0 to 2 and then 2 to 6.
            int l = s2.charAt(k) & 0xffff;
            strings[k] = s1.substring(j, j + l);
            j += l;
        }
    }
         
}
