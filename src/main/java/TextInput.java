/*
 * Implements a text field typed with the digit keys. Each update reads key presses from the shared
 * GameScreen and appends the character of the first pressed digit key. A key whose charMap row has
 * several characters enters state 1, where pressing it again within 750 ms replaces the last
 * character by the next one in the row. Every update then capitalises the first character, handles
 * the delete key, and re-measures the width with the label's font. It returns true when a key was
 * pressed or a digit key is held.
 */
import javax.microedition.lcdui.Font;

public final class TextInput extends BlinkingText {
    private int maxLength;
    private GameScreen keys;
    /**
     * 0 appends new characters; 1 keeps the last character open to replacement by the same key.
     */
    private int state;
    /**
     * Time since the last key press in state 1; reaching 750 commits the character.
     */
    private int holdTime;
    /**
     * Position within lastKey's charMap row of the character currently shown.
     */
    private int cycleIndex;
    private int lastKey;
    /**
     * Bit 7 to bit 16 key masks; entry i pairs with row i of charMap.
     */
    private static final int keyMasks[];
    /**
     * Row i lists, in tap order, the characters key i produces.
     */
    private static final char charMap[][] = { 
        {
            '0'
        }, {
            '1'
        }, {
            '2'
        }, {
            '3'
        }, {
            '4'
        }, {
            '5'
        }, {
            '6'
        }, {
            '7'
        }, {
            '8'
        }, {
            '9'
        }
    };
    
    static{
        keyMasks = new int[]{ 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536 }; 
    }

    public TextInput(String text, Object fontObject, int color, int maxLength){
        super(text, fontObject, color);
        // Keys come from the static Screen.screen, so a Screen must be constructed before any
        // TextInput.
        keys = Screen.screen;
        state = 0;
        this.maxLength = maxLength;
        cycleIndex = 0;
    }
    
    public final boolean update( long delta ){
        super.update( delta );
        boolean result = false;
        switch( state ){
        case 0:
            // At maxLength new digits are ignored, but delete still works.
            if( text.length() < maxLength ){
                for( int i = 0; i < keyMasks.length; i++ )
                    if( keys.wasKeyPressed( keyMasks[ i ] ) ){
                        result = true;
                        cycleIndex = 0;
                        // Typing hides the cursor and restarts the blink timer.
                        text = new StringBuffer( String.valueOf( text ) ).append( charMap[ i ][ cycleIndex ] ).toString();
                        cursorVisible = false;
                        elapsed = 0;
                        lastKey = i;
                        // Setting i ends the loop, so only the first pressed key counts per update.
                        i = keyMasks.length;
                        if( charMap[ lastKey ].length > 1 ){
                            state = 1;
                            holdTime = 0;
                        }
                }
            }
            cursorIndex = text.length();
            break;

        case 1:
            cursorVisible = false;
            elapsed = 0;
            holdTime += delta;
            for( int i = 0; i < keyMasks.length; i++ )
                if( keys.wasKeyPressed( keyMasks[ i ] ) ){
                    result = true;
                    holdTime = 0;
                    // Pressing the same key again steps through its row, wrapping to the first
                    // character after the last, and replaces the last character with it.
                    if( lastKey == i ){
                        if( cycleIndex < charMap[ i ].length - 1 )
                            cycleIndex++;
                        else
                            cycleIndex = 0;
                        if( text.length() > 0 )
                            text = new StringBuffer( String.valueOf( text.substring( 0, text.length() - 1 ) ) ).append( charMap[ i ][ cycleIndex ] ).toString();
                        else
                            text = new StringBuffer( String.valueOf( "" ) ).append( charMap[ i ][ cycleIndex ] ).toString();
                    } else{
                        cycleIndex = 0;
                        // A different key starts a new character if there is room; when the text
                        // is full, it only leaves state 1.
                        if( text.length() < maxLength ){
                            text = new StringBuffer( String.valueOf( text ) ).append( charMap[ i ][ cycleIndex ] ).toString();
                            lastKey = i;
                            if( charMap[ lastKey ].length <= 1 )
                                state = 0;
                        } else{
                            state = 0;
                        }
                    }
                    i = keyMasks.length;
                }
            // After 750 ms without a press the character is committed and the cursor moves past
            // it; until then it sits on the character still being cycled.
            if( holdTime >= 750 ){
                state = 0;
                cursorIndex = text.length();
            } else{
                cursorIndex = text.length() - 1;
            }
            break;
        }
        // Only the first character is upper-cased: "ab" becomes "Ab", and digits are unchanged.
        if( text.length() > 0 ){
            if( text.length() > 1 )
                text = new StringBuffer( String.valueOf( text.substring( 0, 1 ).toUpperCase() ) ).append( text.substring( 1, text.length() ) ).toString();
            else
                text = text.toUpperCase();
        }
        // Mask 131072 (bit 17) deletes the last character, shows the cursor at the end and ends
        // any cycling.
        if( keys.wasKeyPressed( 131072 ) ){
            result = true;
            if( text.length() > 1 )
                text = text.substring( 0, text.length() - 1 );
            else
                text = "";
            cursorVisible = true;
            elapsed = 0;
            state = 0;
            cursorIndex = text.length();
        }
        if( target instanceof ImageFont )
            width = ((ImageFont)target).stringWidth( text );
        else
            width = ((Font)target).stringWidth( text );
        // Holding any digit key also counts as activity, even when nothing new was pressed.
        if( !result )
            for( int i = 0; i < keyMasks.length; i++ )
                if( keys.isKeyDown( keyMasks[ i ] ) )
                    result = true;

        return result;
    }


}
