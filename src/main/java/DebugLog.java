/*
 * Prints log lines to standard output, but only after configure has turned logging on; it starts
 * off.
 */
import javax.microedition.midlet.MIDlet;

public final class DebugLog {
    private static boolean enabled;
    
    static{
        enabled = false;
    }
    
    public static final void configure( MIDlet midlet, boolean on, int timeout ){
        enabled = on;
    }
    
    public static final void log( String s ){
        if( enabled )
            System.out.println( s );
    }

}
