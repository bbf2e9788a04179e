/*
 * Runs a galaxy phase (1) and a battle phase (2), switching between them through the static phase
 * that update and paint dispatch on. startPhase builds or loads the galaxy, and saveGame writes it
 * back to the same record-store layout. In phase 1 each update advances the tutorial hints and
 * then checks the fleet's node; an inactive node or one under attack starts a battle with a new
 * World. In phase 2 the value returned by world.advance ends the battle as won or left. world,
 * galaxy, phase, tutorialStep, playTime and hintId are static, so every instance and the static
 * getters share them.
 */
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
    /**
     * The battle in progress; startBattle creates it and endBattle sets it to null.
     */
    private static World world;
    /**
     * Not reset by the constructor, so a galaxy already built survives a new engine and stops
     * phase 1 from reloading the save.
     */
    private static Galaxy galaxy;    
    /**
     * 0 until startPhase runs, 1 while the galaxy is ticked and drawn, 2 once startBattle has
     * created a world.
     */
    private static int phase;
    /**
     * 0 means no tutorial, 1 to 18 are the steps handled in update, and -1 marks it finished; it
     * is saved and loaded with the game.
     */
    private static int tutorialStep;
    /**
     * Sums the dt passed to update in both phases; it is saved with the game and passed to
     * addBestTime when the galaxy reaches level 5.
     */
    private static long playTime;
    /**
     * The last hint shown, kept so key 2 can show it again and saved with the game.
     */
    private static int hintId;
    /**
     * Seeding from the clock gives each run a different sequence for randomRange.
     */
    private static Random random;
    
    static{
        random = new Random( System.currentTimeMillis() );
    }

    /**
     * phase and tutorial state are static and reset here, but galaxy is not, so an already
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
    
    /**
     * Setting step 1 makes the next phase-1 update show the first hint; either way the stored hint
     * is cleared.
     */
    public static final void setTutorialActive( boolean active ){
        if( active )
            tutorialStep = 1;
        else
            tutorialStep = 0;
        hintId = 0;
    }
        
    /**
     * 1 continues a game, reading the save only if no galaxy is in memory, and 2 starts a new one;
     * any other value changes nothing.
     */
    public final void startPhase( int p ){
        switch( p ){
        case 1:
            Galaxy.loadImages();
            World.init();
            if( galaxy == null ){
                RecordStore rs = null;
                try{
                    // Record 2 holds a long playTime, two ints tutorialStep and hintId, and then
                    // the galaxy's own data, in the order saveGame writes them.
                    rs = RecordStore.openRecordStore("cosmos", true);
                    byte[] data = rs.getRecord(2);
                    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                    playTime = dis.readLong();
                    tutorialStep = dis.readInt();
                    hintId = dis.readInt();
                    galaxy = new Galaxy(dis);
                }catch(Exception e){
                    // On any failure, such as a missing record or short data, a new galaxy is
                    // built instead.
                    DebugLog.log("Engine::start - load error " + e);
                    galaxy = new Galaxy( null );
                }finally{
                    // Closing happens in finally, so the store is closed on both paths, and errors
                    // on close are ignored.
                    try{ if( rs != null ) rs.closeRecordStore(); }catch( Exception e ){}
                }
            }
            phase = 1;
            break;
            
        case 2:
            Galaxy.loadImages();
            World.init();
            // The old galaxy is dropped and memory collected before the new one is built.
            // tutorialStep and hintId keep whatever setTutorialActive set.
            galaxy = null;
            System.gc();
            galaxy = new Galaxy( null );
            playTime = 0;
            phase = 1;
            break;
        }
    }
    
    public final void saveGame(){
        // Nothing is written while no galaxy exists.
        if( galaxy != null )
            try{
                Game.savedGameExists = true;
                RecordStore rs = RecordStore.openRecordStore("cosmos", true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                // The write order must match the read order in startPhase case 1.
                dos.writeLong(playTime);
                dos.writeInt(tutorialStep);
                dos.writeInt(hintId);
                galaxy.save(dos);
                byte rdata[] = baos.toByteArray();
                // With exactly two records the second is overwritten; otherwise the data is added
                // as a new record.
                if(rs.getNumRecords() == 2)
                    rs.setRecord(2, rdata, 0, rdata.length);
                else
                    rs.addRecord(rdata, 0, rdata.length);
                rs.closeRecordStore();
            }catch( Exception e ){
                DebugLog.log( "Engine::save = " + e );
            }
    }
    
    private void startBattle(){
        World.init();
        Ship st = galaxy.fleet;
        // A negative linkId makes the number of powered stars the battle's level value; the
        // fleet's upgrade levels 0 to 4 go to World as well.
        int i = st.currentNode.linkId;
        if(i < 0)
            i = galaxy.countPoweredStars();
        world = new World( i, st.getUpgradeLevel(0), st.getUpgradeLevel(1), st.getUpgradeLevel(2), st.getUpgradeLevel(3), st.getUpgradeLevel(4));
        // Track 1 plays with loop count -1 during battle, and endBattle switches to track 0.
        if(game.soundOn)
            game.playSound(1, -1);
        phase = 2;
    }
    
    private void endBattle(){
        if(game.soundOn)
            game.playSound(0, -1);
        // phase is left at 2 here.
        world = null;
    }
    
    public final void leaveBattle(){
        endBattle();
        Star s = galaxy.fleet.currentNode;
        // An active node becomes inactive after a retreat; the fleet is then moved back to the
        // base's target star.
        if(s.active){
            game.showMenu( 29, 172 );
            s.setActive(false);
        }else{
            game.showMenu( 29, 169 );
        }
        galaxy.fleet.setCurrentNode(getBase().targetStar);
        // Leaving a battle at step 3 returns the tutorial to step 1, so its first hint is shown
        // again.
        if(tutorialStep == 3)
            tutorialStep = 1;
    }
    
    public final Star getCurrentStar(){
        return galaxy.currentStar;
    }
    
    public final Base getBase(){
        return galaxy.base;
    }
    
    public final boolean canUpgradeFleet(){
        if(galaxy.fleet.isMoving())
            return false;
        if(getBase().isMoving())
            return false;
        // Upgrading needs fleet and base both stopped on the same star.
        if(getBase().getCurrentStar() == galaxy.fleet.currentNode)
            return true;
        return false;
    }
    
    public final boolean canMoveBase(Star s){
        if(galaxy.fleet.isMoving())
            return false;
        if(getBase().isMoving())
            return false;
        if(s != galaxy.fleet.currentNode)
            return false;
        // The base may move to s only when the fleet sits stopped on s and the base is stopped on
        // one of the four neighbours of s.
        for(int i = 0; i < 4; i++){
            Star tmp = s.getNeighbor(i);
            if( tmp != null && tmp == getBase().getCurrentStar() )
                return true;
        }
        return false;
    }
    
    /**
     * Returns 0 when the fleet may move to s, otherwise a message id: 166 while moving, 167 when s
     * is inactive and the powered stars already reach Game.lives, and 165 when s is not a
     * neighbour.
     */
    public final int checkMove(Star s){
        if(galaxy.fleet.isMoving())
            return 166;
        // When both the current node and s have slot 4, the move is allowed before the lives and
        // neighbour checks.
        if( galaxy.fleet.currentNode.hasSlot4() && s.hasSlot4() )
            return 0;
        if(!s.active){
            if( galaxy.countPoweredStars() >= Game.lives ){
                Game.vibrationEnabled = true;
                return 167;
            }
        }
        for(int i = 0; i < 4; i++){
            Star tmp = s.getNeighbor(i);
            if( tmp != null && tmp == galaxy.fleet.currentNode )
                return 0;
        }
        return 165;
    }
    
    public final boolean isFleetHere(){
        if(getCurrentStar() != galaxy.fleet.currentNode)
            return false;
        if(galaxy.fleet.isMoving())
            return false;
        return true;
    }
    
    public final boolean isBaseHere(){
        if(getCurrentStar() != getBase().getCurrentStar())
            return false;
        if(getBase().isMoving())
            return false;
        return true;
    }
    
    private void showHint(int id){
        // The id is stored first so repeatHint can reopen the same hint.
        hintId = id;
        game.showMenu( 56, id );
    }
    
    private void repeatHint(){
        game.showMenu( 56, hintId );
    }
    
    public final void pauseBattle(){
        if(phase == 2)
            game.showMenu( 31, 0 ); 
    }
    
    public final void update(long dt){
        Star s; 
        switch( phase ){
        case 1:
            playTime += dt;
            galaxy.tick( dt );
            // Steps 1, 4, 7 and 18 show their hint at once and advance; the others wait each frame
            // for their condition. Step 18 sets -1, which falls to default, so no further hints
            // appear.
            switch(tutorialStep){
            case 1:                
                showHint(304);
                tutorialStep = 2;
                break;
                
            case 2:
                if(galaxy.fleet.isMoving()){
                    showHint(305);
                    tutorialStep = 3;
                }
                break;
                
            case 3:
                // Step 3 does not advance here; it shows its hint on every frame while the fleet
                // is stopped, until a battle win sets step 4 or leaveBattle sets step 1.
                if(!galaxy.fleet.isMoving())
                    showHint(88);
                break;
                
            case 4:
                showHint(306);
                tutorialStep = 5;
                break;
                
            case 5:
                if(getBase().isMoving()){
                    showHint(307);
                    tutorialStep = 6;
                }
                break;
                
            case 6:
                if(!getBase().isMoving()){
                    showHint(308);
                    tutorialStep = 7;
                }
                break;
                
            case 7:
                showHint(309);
                tutorialStep = 8;
                break;
                
            case 8:
                s = getBase().getCurrentStar();
                if(s != null && s.countLevels(0) > 0){
                    showHint(310);
                    tutorialStep = 9;
                }
                break;
                
            case 9:
                s = getBase().getCurrentStar();
                if(s != null && s.countLevels(1) > 0){
                    showHint(311);
                    tutorialStep = 10;
                }
                break;
                
            case 10:
                s = getBase().getCurrentStar();
                if(s != null && s.countLevels(2) > 0){
                    showHint(312);
                    tutorialStep = 11;
                }
                break;
                
            case 11:
                if(galaxy.getLevel(0) > 0){
                    showHint(313);
                    tutorialStep = 12;
                }
                break;
                
            case 12:
                s = getBase().getCurrentStar();
                if(s != null && s.maxLevel(0) > 0){
                    showHint(314);
                    tutorialStep = 13;
                }
                break;
                
            case 13:
                if(galaxy.fleet.getResearchLevel(2) > 0){
                    showHint(315);
                    tutorialStep = 14;
                }
                break;
                
            case 14:
                if(galaxy.fleet.getUpgradeLevel(2) > 0){
                    showHint(316);
                    tutorialStep = 15;
                }
                break;
                
            case 15:
                if(galaxy.countPoweredStars() > 2){
                    showHint(317);
                    tutorialStep = 16;
                }
                break;
                
            case 16:
                if(getBase().getCount(4) > 0){
                    showHint(318);
                    tutorialStep = 17;
                }
                break;
                
            case 17:
                if(getBase().getLevel(4) > 0){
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
            // attackNotice 1 triggers a one-time notice, shown only while tutorialStep is not 0.
            if(galaxy.attackNotice == 1){
                // attackNotice is moved to 2 whether or not the notice was shown, so it fires at
                // most once per value of 1.
                if(tutorialStep != 0)
                    game.showMenu(68, -1);
                galaxy.attackNotice = 2;
                
            }
            // Reaching an inactive node or one under attack starts its battle; the break skips the
            // remaining checks this frame.
            s = galaxy.fleet.currentNode;
            if(s != null && !galaxy.fleet.isMoving() && (!s.active || s.underAttack)){
                startBattle();
                break;
            }
            // A stopped base on a star under attack ends that attack.
            if(!getBase().isMoving() && getBase().getCurrentStar().underAttack)
                getBase().getCurrentStar().endAttack();
            // A lost star or a galaxy level 5 above 0 opens its menu and skips the key checks for
            // this frame.
            if(galaxy.lostStarKind >= 0){
                game.showMenu( 30, galaxy.lostStarKind );
                break;
            }
            if(galaxy.getLevel(5) > 0){
                game.addBestTime(playTime);
                game.showMenu( 46, 0 );
                break;
            }
            s = galaxy.currentStar;
            if(s.kind != 231 && canvas.wasKeyPressed(5))
                game.showMenu( 20, 0 );
            // During the tutorial key 2 repeats the last hint; when the tutorial is off or
            // finished (0 or -1) it opens menu 38.
            if(canvas.wasKeyPressed(2))
                if(tutorialStep <= 0)
                    game.showMenu( 38, 0 );
                else
                    repeatHint();
            break;
            
        case 2:
            playTime += dt;
            // Positive means the level was won, negative goes through leaveBattle, and 0 keeps it
            // running.
            int i = world.advance(dt);
            // A win at step 3 moves the tutorial to step 4. A node that was already active stays
            // active with one message. Otherwise it is activated, and if the powered stars then
            // reach Game.lives, vibration is enabled and menu 63 opens instead.
            if(i > 0){
                endBattle();
                if(tutorialStep == 3)
                    tutorialStep = 4;
                s = galaxy.fleet.currentNode;
                if(s.active){
                    s.setActive(true);
                    game.showMenu( 29, 171 );
                    break;
                }
                s.setActive(true);
                if(galaxy.countPoweredStars() >= Game.lives){
                    Game.vibrationEnabled = true;
                    game.showMenu( 63, -1 );
                    break;
                }
                game.showMenu( 29, 170 );
                break;
            }
            // Zero keeps the battle running, and only then can key 2 open the pause menu.
            if(i < 0)
                leaveBattle();
            else
            if(canvas.wasKeyPressed(2))
                game.showMenu( 31, 0 );
            break;
        }
    }
    
    public final void paint(Graphics g){
        switch( phase ){
        case 1:
            galaxy.render(g);
            // The footer gets true only while a tutorial step is running; a finished tutorial (-1)
            // counts as not running.
            galaxy.renderFooter(g, tutorialStep > 0);
            break;
            
        case 2:
            // Nothing is drawn in phase 2 once endBattle has cleared world.
            if(world != null){
                world.paintWorld(g);
                world.paintHud(g);
            }
            break;
        }
    }
    
    /**
     * Linear blend: step 0 gives from, step steps gives to, and steps 0 gives to. From 0 to 255 in
     * 4 steps, step 1 gives 63.
     */
    public static final int blendChannel(int from, int to, int steps, int step){
        if(steps == 0)
            return to;
        else
            return (from * (steps - step) + to * step) / steps;
    }
    
    /**
     * Red, green and blue blend separately and alpha is dropped: 0xff0000 to 0x0000ff with steps 2,
     * step 1 gives 0x7f007f.
     */
    public static final int blendColor(int from, int to, int steps, int step){
        return (blendChannel((from & 0xff0000) >> 16, (to & 0xff0000) >> 16, steps, step) << 16) + (blendChannel((from & 0xff00) >> 8, (to & 0xff00) >> 8, steps, step) << 8) + blendChannel(from & 0xff, to & 0xff, steps, step);
    }

    /**
     * The result lies in min to max inclusive, for example 3 to 5 for (3, 5); max must not be below
     * min.
     */
    public static final int randomRange(int min, int max ){
        // The remainder of a negative nextInt is negative, and abs folds it back: for (3, 5) the
        // remainder is -2 to 2, abs gives 0 to 2, and adding 3 gives 3 to 5.
        return Math.abs( random.nextInt() % ( (max - min) + 1 ) ) + min;
    }
    
    public static final Galaxy getGalaxy(){
        return galaxy;
    }
    
    public static final long getPlayTime(){
        return playTime;
    }
    
}
