import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class GameEngine {
    
    private Game game;
    private GameScreen canvas; 
    private static World currentLevel;
    private static Galaxy saveData;    
    private static int phase;
    private static int tutorialStep;
    private static long playTime;
    private static int hintId;
    private static Random random;
    
    static{
        random = new Random( System.currentTimeMillis() );
    }

    /**
     * phase and tutorial state are static and reset here, but saveData is not, so an already
     * loaded galaxy survives a new engine.
     */
    public GameEngine( Game game, GameScreen canvas ){
        super();
        this.game = game;
        this.canvas = canvas;
        phase = 0;
        tutorialStep = 0;
        playTime = 0;
        hintId = 0;
    }
    
    public static final void setTutorialActive( boolean s ){
        if( s )
            tutorialStep = 1;
        else
            tutorialStep = 0;
        hintId = 0;
    }
        
    /**
     * 1 continues the saved game and 2 starts a new one; any other value changes nothing.
     */
    public final void startPhase( int p ){
        switch( p ){
        case 1:
            Galaxy.loadImages();
            World.init();
            if( saveData == null ){
                RecordStore rs = null;
                try{
                    // Record 2 holds playTime, tutorialStep and hintId, then the galaxy; saveGame
                    // must write them in the same order.
                    rs = RecordStore.openRecordStore("cosmos", true);
                    byte[] data = rs.getRecord(2);
                    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                    playTime = dis.readLong();
                    tutorialStep = dis.readInt();
                    hintId = dis.readInt();
                    saveData = new Galaxy(dis);
                }catch(Exception e){
                    DebugLog.log("Engine::start - load error " + e);
                    saveData = new Galaxy( null );
                }finally{
                    try{ if( rs != null ) rs.closeRecordStore(); }catch( Exception e ){}
                }
            }
            phase = 1;
            break;
            
        case 2:
            Galaxy.loadImages();
            World.init();
            // The old galaxy is dropped and collected before the new one is built, so both need
            // not be held at once.
            saveData = null;
            System.gc();
            saveData = new Galaxy( null );
            playTime = 0;
            phase = 1;
            break;
        }
    }
    
    /**
     * The write order must mirror the read in startPhase; errors are only logged.
     */
    public final void saveGame(){
        if( saveData != null )
            try{
                Game.savedGameExists = true;
                RecordStore rs = RecordStore.openRecordStore("cosmos", true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                dos.writeLong(playTime);
                dos.writeInt(tutorialStep);
                dos.writeInt(hintId);
                saveData.save(dos);
                byte rdata[] = baos.toByteArray();
                if(rs.getNumRecords() == 2)
                    rs.setRecord(2, rdata, 0, rdata.length);
                else
                    rs.addRecord(rdata, 0, rdata.length);
                rs.closeRecordStore();
            }catch( Exception e ){
                DebugLog.log( "Engine::save = " + e );
            }
    }
    
    private void startLevel(){
        World.init();
        Ship st = saveData.fleet;
        // A negative linkId makes the level number the count of powered stars.
        int i = st.currentNode.linkId;
        if(i < 0)
            i = saveData.countPoweredStars();
        currentLevel = new World( i, st.getUpgradeLevel(0), st.getUpgradeLevel(1), st.getUpgradeLevel(2), st.getUpgradeLevel(3), st.getUpgradeLevel(4));
        if(game.soundOn)
            game.playSound(1, -1);
        // Phase 2 routes update and paint to the level.
        phase = 2;
    }
    
    private void endLevel(){
        if(game.soundOn)
            game.playSound(0, -1);
        currentLevel = null;
    }
    
    public final void finishLevel(){
        endLevel();
        // Reached when advance returns a negative value: an active node is deactivated with
        // message 172, otherwise 169 is shown. Tutorial step 3 falls back to 1.
        Star s = saveData.fleet.currentNode;
        if(s.active){
            game.showMenu( 29, 172 );
            s.setActive(false);
        }else{
            game.showMenu( 29, 169 );
        }
        saveData.fleet.setCurrentNode(getPlayer().targetStar);
        if(tutorialStep == 3)
            tutorialStep = 1;
    }
    
    public final Star getCurrentNode(){
        return saveData.currentStar;
    }
    
    public final Base getPlayer(){
        return saveData.base;
    }
    
    public final boolean canUpgradeFleet(){
        if(saveData.fleet.isMoving())
            return false;
        if(getPlayer().isMoving())
            return false;
        if(getPlayer().getCurrentStar() == saveData.fleet.currentNode)
            return true;
        return false;
    }
    
    /**
     * True only when fleet and base are both stopped, s is the fleet's node, and the base sits on
     * one of its four neighbours.
     */
    public final boolean canMoveBase(Star s){
        if(saveData.fleet.isMoving())
            return false;
        if(getPlayer().isMoving())
            return false;
        if(s != saveData.fleet.currentNode)
            return false;
        for(int i = 0; i < 4; i++){
            Star tmp = s.getNeighbor(i);
            if( tmp != null && tmp == getPlayer().getCurrentStar() )
                return true;
        }
        return false;
    }
    
    /**
     * Returns 0 when the move is allowed, else a message id: 166 while the fleet moves, 167 at the
     * powered-star limit, 165 when not adjacent. Two slot-4 stars skip the limit and adjacency
     * checks.
     */
    public final int checkMove(Star s){
        if(saveData.fleet.isMoving())
            return 166;
        if( saveData.fleet.currentNode.hasSlot4() && s.hasSlot4() )
            return 0;
        if(!s.active){
            if( saveData.countPoweredStars() >= Game.lives ){
                Game.vibrationEnabled = true;
                return 167;
            }
        }
        for(int i = 0; i < 4; i++){
            Star tmp = s.getNeighbor(i);
            if( tmp != null && tmp == saveData.fleet.currentNode )
                return 0;
        }
        return 165;
    }
    
    public final boolean isFleetHere(){
        if(getCurrentNode() != saveData.fleet.currentNode)
            return false;
        if(saveData.fleet.isMoving())
            return false;
        return true;
    }
    
    public final boolean isBaseHere(){
        if(getCurrentNode() != getPlayer().getCurrentStar())
            return false;
        if(getPlayer().isMoving())
            return false;
        return true;
    }
    
    private void showHint(int id){
        hintId = id;
        game.showMenu( 56, id );
    }
    
    private void sendHint(){
        game.showMenu( 56, hintId );
    }
    
    public final void sendPause(){
        if(phase == 2)
            game.showMenu( 31, 0 ); 
    }
    
    public final void update(long dt){
        Star s; 
        switch( phase ){
        case 1:
            playTime += dt;
            saveData.tick( dt );
            // Each step shows its hint once, then waits for its condition; steps 1, 4, 7 and 18
            // advance at once. -1 ends the tutorial and 0 means it is off.
            switch(tutorialStep){
            case 1:                
                showHint(304);
                tutorialStep = 2;
                break;
                
            case 2:
                if(saveData.fleet.isMoving()){
                    showHint(305);
                    tutorialStep = 3;
                }
                break;
                
            // Step 3 re-shows hint 88 on every update while the fleet is stopped; a won level
            // moves it to 4, a finished one back to 1.
            case 3:
                if(!saveData.fleet.isMoving())
                    showHint(88);
                break;
                
            case 4:
                showHint(306);
                tutorialStep = 5;
                break;
                
            case 5:
                if(getPlayer().isMoving()){
                    showHint(307);
                    tutorialStep = 6;
                }
                break;
                
            case 6:
                if(!getPlayer().isMoving()){
                    showHint(308);
                    tutorialStep = 7;
                }
                break;
                
            case 7:
                showHint(309);
                tutorialStep = 8;
                break;
                
            case 8:
                s = getPlayer().getCurrentStar();
                if(s != null && s.countLevels(0) > 0){
                    showHint(310);
                    tutorialStep = 9;
                }
                break;
                
            case 9:
                s = getPlayer().getCurrentStar();
                if(s != null && s.countLevels(1) > 0){
                    showHint(311);
                    tutorialStep = 10;
                }
                break;
                
            case 10:
                s = getPlayer().getCurrentStar();
                if(s != null && s.countLevels(2) > 0){
                    showHint(312);
                    tutorialStep = 11;
                }
                break;
                
            case 11:
                if(saveData.getLevel(0) > 0){
                    showHint(313);
                    tutorialStep = 12;
                }
                break;
                
            case 12:
                s = getPlayer().getCurrentStar();
                if(s != null && s.maxLevel(0) > 0){
                    showHint(314);
                    tutorialStep = 13;
                }
                break;
                
            case 13:
                if(saveData.fleet.getResearchLevel(2) > 0){
                    showHint(315);
                    tutorialStep = 14;
                }
                break;
                
            case 14:
                if(saveData.fleet.getUpgradeLevel(2) > 0){
                    showHint(316);
                    tutorialStep = 15;
                }
                break;
                
            case 15:
                if(saveData.countPoweredStars() > 2){
                    showHint(317);
                    tutorialStep = 16;
                }
                break;
                
            case 16:
                if(getPlayer().getCount(4) > 0){
                    showHint(318);
                    tutorialStep = 17;
                }
                break;
                
            case 17:
                if(getPlayer().getLevel(4) > 0){
                    showHint(319);
                    tutorialStep = 18;
                }
                break;
                
            case 18:
                showHint(320);
                tutorialStep = -1;
                break;
                
            default:
                break;
            }
            // savedField 1 triggers a one-time notice, shown only while tutorialStep is not 0.
            if(saveData.savedField == 1){
                if(tutorialStep != 0)
                    game.showMenu(68, -1);
                saveData.savedField = 2;
                
            }
            // Reaching an inactive or upgrading node starts its level; the break skips the
            // remaining checks this frame.
            s = saveData.fleet.currentNode;
            if(s != null && !saveData.fleet.isMoving() && (!s.active || s.upgrading)){
                startLevel();
                break;
            }
            if(!getPlayer().isMoving() && getPlayer().getCurrentStar().upgrading)
                getPlayer().getCurrentStar().resetState();
            // A hovered index opens its screen before the final check runs.
            if(saveData.hoverIndex >= 0){
                game.showMenu( 30, saveData.hoverIndex );
                break;
            }
            // A level-5 value ends the game and records the play time as a best time.
            if(saveData.getLevel(5) > 0){
                game.addBestTime(playTime);
                game.showMenu( 46, 0 );
                break;
            }
            s = saveData.currentStar;
            if(s.kind != 231 && canvas.isKeyHeld(5))
                game.showMenu( 20, 0 );
            // Key 2 repeats the last hint during the tutorial and opens screen 38 otherwise.
            if(canvas.isKeyHeld(2))
                if(tutorialStep <= 0)
                    game.showMenu( 38, 0 );
                else
                    sendHint();
            break;
            
        case 2:
            playTime += dt;
            // Positive means the level was won, negative goes through finishLevel, and 0 keeps it
            // running.
            int i = currentLevel.advance(dt);
            if(i > 0){
                endLevel();
                if(tutorialStep == 3)
                    tutorialStep = 4;
                s = saveData.fleet.currentNode;
                if(s.active){
                    s.setActive(true);
                    game.showMenu( 29, 171 );
                    break;
                }
                // The star is activated before counting, so it counts toward Game.lives.
                s.setActive(true);
                if(saveData.countPoweredStars() >= Game.lives){
                    Game.vibrationEnabled = true;
                    game.showMenu( 63, -1 );
                    break;
                }
                game.showMenu( 29, 170 );
                break;
            }
            if(i < 0)
                finishLevel();
            else
            if(canvas.isKeyHeld(2))
                game.showMenu( 31, 0 );
            break;
        }
    }
    
    public final void paint(Graphics g){
        switch( phase ){
        case 1:
            saveData.render(g);
            // The footer is told whether the tutorial is running.
            saveData.renderFooter(g, tutorialStep > 0);
            break;
            
        case 2:
            if(currentLevel != null){
                currentLevel.paintWorld(g);
                currentLevel.paintHud(g);
            }
            break;
        }
    }
    
    /**
     * Linear blend from i at l = 0 to j at l = k, and k = 0 returns j. For i 0, j 255, k 4, l 1
     * the result is 63.
     */
    public static final int blendChannel(int i, int j, int k, int l){
        if(k == 0)
            return j;
        else
            return (i * (k - l) + j * l) / k;
    }
    
    /**
     * Red, green and blue blend separately and alpha is dropped: 0xff0000 to 0x0000ff with k 2, l
     * 1 gives 0x7f007f.
     */
    public static final int blendColor(int i, int j, int k, int l){
        return (blendChannel((i & 0xff0000) >> 16, (j & 0xff0000) >> 16, k, l) << 16) + (blendChannel((i & 0xff00) >> 8, (j & 0xff00) >> 8, k, l) << 8) + blendChannel(i & 0xff, j & 0xff, k, l);
    }

    /**
     * The result lies in i to j inclusive, for example 3 to 5 for (3, 5); j must not be below i.
     */
    public static final int randomRange(int i, int j ){
        return Math.abs( random.nextInt() % ( (j - i) + 1 ) ) + i;
    }
    
    public static final Galaxy getSaveData(){
        return saveData;
    }
    
    public static final long getPlayTime(){
        return playTime;
    }
    
}
