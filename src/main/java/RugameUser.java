/*
 * Entry point: the constructor records the instance, turns debug logging on, shows the GameScreen
 * and starts the GameLoop on it. startApp and pauseApp do nothing, and destroyApp saves through
 * the canvas before notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class RugameUser extends MIDlet {
    private GameLoop loop;
    private GameScreen canvas;
    private static RugameUser instance;
    private static Display display;
    
    public RugameUser(){
        super();
        // The instance is set before anything else so getInstance works while the canvas and loop
        // are being built.
        instance = this;
        DebugLog.configure( this, true, 10000 );
        canvas = new GameScreen( this );
        display = Display.getDisplay( this );
        display.setCurrent( canvas );
        loop = new GameLoop( canvas );
        loop.start();
    }

    public final void startApp(){
    } 


    public final void pauseApp(){
    }
    
    public final void destroyApp( boolean unconditional ){
        canvas.save();
        notifyDestroyed();   
    } 

    public static final RugameUser getInstance(){
        return instance;
    }

}
