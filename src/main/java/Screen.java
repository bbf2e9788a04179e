import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Screen extends DefaultLayer {
    public static GameScreen screen;
    public SoundPlayer sounds;
    public boolean soundOn;
    public boolean active;
    
    public abstract void update(long delta);
    
    public abstract void paint(Graphics g);
    
    public abstract void hide();
    
    public abstract void show();
    
    public abstract void saveSettings();
    
    /**
     * Ignored while the sound is off; loaded sounds are released before the new one is loaded and
     * played.
     */
    public final void playSound(int track, int loops){
        if( soundOn ){
            sounds.releaseAll();
            sounds.load(track);
            sounds.play(track, loops);
        }
    }
    
    public final void stopSounds(){
        if( soundOn )
            sounds.stopAll();
    }
    
    public final void replaySound(){
        if( soundOn )
            sounds.replay();
    }
    
    /**
     * Turning the sound off stops and releases every sound; turning it on loads nothing by itself.
     */
    public final void setSoundOn(boolean on){
        if( (soundOn = on) == false ){
            sounds.stopAll();
            sounds.releaseAll();
        }
    }
    
    public final void exitApp(){
        screen.exitApp();
    }
    
    public void save() {
        saveSettings();
    }
         
    public static Object font;
    
    /**
     * Each new screen overwrites the shared static screen, so the most recently constructed one is
     * used everywhere.
     */
    public Screen( GameScreen main ){
        super();
        screen = main;
        soundOn = true;
        active = true;
    }
    
    /**
     * Anything that is not an ImageFont must be a Font, or the cast throws.
     */
    public static final int heightOf( Object o ){
        if( o instanceof ImageFont )
            return ((ImageFont)o).lineHeight;
        else
            return ((Font)o).getHeight();
    }

    /**
     * MIDP drawString rejects VCENTER for text, so VCENTER becomes BOTTOM at y plus half the height:
     * height 12 at y 100 puts the text between 94 and 106.
     */
    public static final void drawText( Graphics g, Object fontObject, String s, int x, int y, int anchor ){
        if( fontObject instanceof ImageFont )
            ((ImageFont)fontObject).drawString( g, s, x, y, anchor );
        else{
            g.setFont( (Font)fontObject );
            // vertically centred text is drawn bottom-anchored, shifted by half the font height
            if( ( anchor & Graphics.VCENTER ) == Graphics.VCENTER )
                g.drawString( s, x, y + ((Font)fontObject).getHeight() / 2, anchor & ~Graphics.VCENTER | Graphics.BOTTOM );
            else
                g.drawString( s, x, y, anchor );
        }
    }
    
    /**
     * A negative t gives "??:??:??". 3723000 ms gives "01:02:03"; hours are not capped, so 100 or
     * more hours print three digits.
     */
    public static final String formatTime( long t ){
        String result = "??:??:??";
        if( t >= 0 ){
            final long hour = t / 3600000;
            final long min = (t - hour * 3600000 ) / 60000;
            final long sec = (t - hour * 3600000 - min * 60000 ) / 1000;
            final long hh1 = hour / 10;
            final long hh2 = hour - hh1 * 10;
            final long mm1 = min / 10;
            final long mm2 = min - mm1 * 10;
            final long ss1 = sec / 10;
            final long ss2 = sec - ss1 * 10;
            result = "" + hh1 + hh2 + ":" + mm1 + mm2 + ":" + ss1 + ss2;
        }
        return result;
    }
    
    
}
