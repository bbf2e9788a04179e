/*
 * Runs the application as a state machine that update and paint both switch on. Startup goes
 * 6→7→1→2→3→4→5: an intro animation, numbered logo images, a splash, loading strings, message
 * tables, fonts and settings. It then settles in the menu (state 8) or the game engine (state 9),
 * with state 10 as a one-tick step between them. Settings, best times and a ten-slot table of
 * keys, values and flags are kept in static fields. saveSettings and loadSettings persist them in
 * one record store record, and the two must use the same field order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class Game extends Screen {
  public static boolean soundEnabled = false;
  public static int score = 0;
  public static boolean savedGameExists = false;
  public static int lives = 9;
  public static boolean vibrationEnabled = false;
  public static String registrationCode;
  public static String paymentText;
  public static String game1Name;
  public static String game1Code;
  public static String game2Name;
  public static String game2Code;
  public static String game3Name;
  public static String game3Code;
  public static String friendText;
  public static String siteUrl;
  public static String code;
  public static String shortNumber;
  /**
   * Current step shared by update and paint, from 1 to 10.
   */
  private static byte state;
  /**
   * Milliseconds; it counts up in states 6, 7 and 3 and counts down in state 1.
   */
  private static int timer;
  private static Image logoImage;
  private static Image splashImage;
  /**
   * In state 7 this is the animation step; in state 1 it is the number of logo files loaded so
   * far.
   */
  private static int logoIndex;
  private static SpriteImage[] newedgeFrames;
  public static GameEngine engine;
  private static MenuScreen menu;
  /**
   * Mode saved by enterGame and passed to engine.startPhase in state 10.
   */
  private static int pendingMode = 0;
   public static Object miniFont;
   /**
    * A zero entry marks an empty slot for addBestTime.
    */
   public static long[] bestTimes = new long[5];
   /**
    * A zero key marks a free slot for addRecord.
    */
   private static long[] recordKeys = new long[10];
   private static int[] recordValues = new int[10];
   private static int[] recordFlags = new int[10];
  
  public Game(GameScreen screen) {
    super(screen);
    if(soundOn)
       sounds = new SoundPlayer(trackPaths, trackTypes, trackLoops);
    else
       sounds = null;
    state = 6;
    RugameUser user = RugameUser.getInstance();
    code = user.getAppProperty("Code");
    shortNumber = user.getAppProperty("Short-Number");
    friendText = user.getAppProperty("Friend-Text");
    siteUrl = user.getAppProperty("SiteURL");
    registrationCode = user.getAppProperty("No-SMS");
    Crc32.initCrcTable();
    SpriteImage.pathPrefix = "/logo";
  }
  
  public final void update(long delta) {
    switch(state) {
    case 6:
      // The first tick loads frames 0-3 from the "d" files and 4-7 from the "n" files. Any load
      // failure skips straight to the logo images.
      if(newedgeFrames == null) {
        try {
          newedgeFrames = new SpriteImage[8];
          for(int i = 0; i < 4; i++) {
            newedgeFrames[i] = SpriteImage.loadImage("/newedge/d" + i + ".png");
            newedgeFrames[i + 4] = SpriteImage.loadImage("/newedge/n" + i + ".png");
          }
        } catch(Exception ex) {
          state = 1;
        }
      } else {
        timer = (int)(timer + delta);
        // The static frames are held for 2000 ms before the animation starts.
        if(timer > 2000) {
          timer = 0;
          logoIndex = 0;
          state = 7;
        }
      }
      return;
    case 7:
      timer = (int)(timer + delta);
      // The animation advances every 100 ms; after 4 steps the frames are released and the logo
      // images begin.
      if(timer > 100) {
        timer = 0;
        logoIndex++;
        if(logoIndex == 4) {
          newedgeFrames = null;
          timer = 0;
          logoIndex = 0;
          state = 1;
        }
      }
      return;
    case 1:
      // Loads /logo1.png, /logo2.png and so on, showing each one for 2000 ms. The first file that
      // fails to load ends this state. timer arrives here as 0, so the first logo loads on the
      // first tick.
      if(timer <= 0) {
        try {
          logoImage = Image.createImage("/logo" + (logoIndex + 1) + ".png");
          ++logoIndex;
          timer = 2000;
        } catch(Exception ex) {
          timer = 0;
          state = 2;
        }
      } else {
        // While timer is above zero, it counts down by the elapsed delta.
        timer = (int)(timer - delta);
      }
      return;
    case 2:
      SpriteImage.takeCached("/logo/newedge.png");
      try {
        // A missing splash is ignored, and paint in state 3 then draws nothing.
        splashImage = Image.createImage("/splash.png");
      } catch(Exception _ex) {
      }
      timer = 0;
      state = 3;
      return;
    case 3:
      timer = (int)(timer + delta);
      // The splash is held for 2000 ms, and all the loading below then runs within a single tick.
      if(timer < 2000)
        return;
      state = 4;
      try {
        ResourceStringLoader.loadStrings("/lang/ru.lng");
      } catch(Exception ex) {
        DebugLog.log("Game::update - load *.lng file =  " + ex);
      }
      try {
         MessageTable.loadMessages("/lang/sms.lng");
         // Each entry takes four consecutive messages: two strings and two parsed ints. Entry i of
         // sharedA uses messages[6+4i] to [9+4i]. A failure stops at the group being built, and
         // groups assigned earlier stay in place.
         ResourceInfo.sharedA = new ResourceInfo[] {
            new ResourceInfo(MessageTable.messages[6], MessageTable.messages[7], Integer.parseInt(MessageTable.messages[8]), Integer.parseInt(MessageTable.messages[9])),
            new ResourceInfo(MessageTable.messages[10], MessageTable.messages[11], Integer.parseInt(MessageTable.messages[12]), Integer.parseInt(MessageTable.messages[13])),
            new ResourceInfo(MessageTable.messages[14], MessageTable.messages[15], Integer.parseInt(MessageTable.messages[16]), Integer.parseInt(MessageTable.messages[17]))};
         ResourceInfo.sharedB = new ResourceInfo[] {
            new ResourceInfo(MessageTable.messages[18], MessageTable.messages[19], Integer.parseInt(MessageTable.messages[20]), Integer.parseInt(MessageTable.messages[21])),
            new ResourceInfo(MessageTable.messages[22], MessageTable.messages[23], Integer.parseInt(MessageTable.messages[24]), Integer.parseInt(MessageTable.messages[25])),
            new ResourceInfo(MessageTable.messages[26], MessageTable.messages[27], Integer.parseInt(MessageTable.messages[28]), Integer.parseInt(MessageTable.messages[29]))};
         ResourceInfo.sharedC = new ResourceInfo[] {
            new ResourceInfo(MessageTable.messages[30], MessageTable.messages[31], Integer.parseInt(MessageTable.messages[32]), Integer.parseInt(MessageTable.messages[33]))};
      } catch(Exception ex) {
         DebugLog.log("Game::update - load sms.lng file =  " + ex);
      }
      try {
        // If the bitmap font fails to load, the default layer font is used.
        font = ImageFont.load("/font/font");
        ((ImageFont)font).charSpacing = 1;
      } catch(Exception ex) {
         font = DefaultLayer.font;
      }
      return;
    case 4:
      // State 4 lasts one update; during it, paint draws strings[14] bottom-centred.
      state = 5;
      return;
    case 5:
      // Loading before saveSettings writes the stored values back, or creates the record with
      // defaults on the first run.
      loadSettings();
      saveSettings();
      if(isPaid()) {
         RugameUser user = RugameUser.getInstance();
         game1Name = user.getAppProperty("Game1-Name");
         game1Code = user.getAppProperty("Game1-Code");
         game2Name = user.getAppProperty("Game2-Name");
         game2Code = user.getAppProperty("Game2-Code");
         game3Name = user.getAppProperty("Game3-Name");
         game3Code = user.getAppProperty("Game3-Code");
         paymentText = screen.app.getAppProperty("Payment-Text");
         code = screen.app.getAppProperty("Code");
         shortNumber = screen.app.getAppProperty("Short-Number");
      }
      try{
      // The small font maps the characters in strings[203] onto the glyphs of strings[204]; on
      // failure the main font is used.
      miniFont = ImageFont.load("/font/mini");
      ((ImageFont)miniFont).setAliasString(ResourceStringLoader.strings[203],ResourceStringLoader.strings[204]);
      ((ImageFont)miniFont).charSpacing = 1;
      }catch(Exception e){
         miniFont = font;
         DebugLog.log("Battle::Battle - font load error = "+e);
      }
      // engine and menu are null until this step, so showMenu and enterGame depend on it having
      // run.
      engine = new GameEngine(this,screen);
      menu = new MenuScreen(this,screen);
      World.init();
    showMenu(12, -1);
      state = 8;
      return;
    case 8:
    menu.tick(delta);
      return;
    case 9:
      // Caps a long gap at 120000 ms before narrowing to int; for example, 300000 becomes 120000.
      if(delta > 120000L)
        delta = 120000L;
      engine.update((int)delta);

      return;
    case 10:
      // State 10 lasts one tick, painted as strings[14] centred on black, and the phase starts on
      // the following update.
      state = 9;
      engine.startPhase(pendingMode);
      return;
    }
  }
  
  public final void paint(Graphics g) {
    // The layout assumes a 240x320 screen, so 120,160 is its centre.
    g.setClip(0, 0, 240, 320);
    switch(state) {
    case 6:
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      if(newedgeFrames != null) {
        // Shift binds looser than minus, so this is ((320 - h) >> 1) - 1. With h = 100 that gives
        // 109, so this frame's bottom sits just above frame 0, which spans 110 to 210.
        newedgeFrames[4].drawAligned(g, 120, (320 - newedgeFrames[0].fullHeight >> 1) - 1, Graphics.BOTTOM | Graphics.HCENTER);
        newedgeFrames[0].drawAligned(g, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
      }
      break;
    case 7:
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      if(newedgeFrames != null) {
        newedgeFrames[4].drawAligned(g, 120, (320 - newedgeFrames[0].fullHeight >> 1) - 1, Graphics.BOTTOM | Graphics.HCENTER);
        newedgeFrames[0].drawAligned(g, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
        // For steps 0-2 this overlays frames 1-3 and 5-7; at step 3 only the base frames are
        // drawn.
        if(logoIndex < 3) {
          newedgeFrames[4 + logoIndex + 1].drawAligned(g, 120, (320 - newedgeFrames[0].fullHeight >> 1) - 1, Graphics.BOTTOM | Graphics.HCENTER);
          newedgeFrames[logoIndex + 1].drawAligned(g, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
        }
      }
      break;
    case 1:
      if(logoImage != null) {
        g.setColor(16777215);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(logoImage, 120, 160, 3);
        // Cleared after its first paint, so each loaded logo is drawn once and later paints in
        // state 1 skip drawing.
        logoImage = null;
      }
      break;
    case 3:
      if(splashImage != null) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.drawImage(splashImage, 120, 160, 3);
        splashImage = null;
      }
      break;
    case 4:
      g.setColor(16777215);
      // In MIDP, anchor 33 is HCENTER|BOTTOM and anchor 3 is HCENTER|VCENTER.
      drawText(g, font, ResourceStringLoader.strings[14], 120, 320, 33);
      break;
    case 8:
     menu.paint(g);
      break;
    case 9:
      engine.paint(g);
      break;
    case 10:
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      g.setColor(16777215);
      drawText(g, font, ResourceStringLoader.strings[14], 120, 160, 3);
    }
  }
  
   /**
    * Writes 5 booleans, 2 ints, 5 + 10 longs and 20 ints, which is 213 bytes. The order must match
    * loadSettings. Record 1 is added on the first save and overwritten afterwards.
    */
   public final void saveSettings(){
    RecordStore rs;
    try{
       if((rs = RecordStore.openRecordStore("cosmos", true)) == null) 
          return;

       ByteArrayOutputStream s = new ByteArrayOutputStream();
       DataOutputStream dos = new DataOutputStream(s);

       dos.writeBoolean(soundOn);
       dos.writeBoolean(active);
         dos.writeBoolean(soundEnabled);
         dos.writeBoolean(savedGameExists);
         dos.writeBoolean(vibrationEnabled);
       dos.writeInt(score);
       dos.writeInt(lives);
         for(int i = 0;i < bestTimes.length;i++)
            dos.writeLong(bestTimes[i]);
         for(int i = 0;i < recordKeys.length;i++)
            dos.writeLong(recordKeys[i]);
         for(int i = 0;i < recordValues.length;i++)
            dos.writeInt(recordValues[i]);
         for(int i = 0;i < recordFlags.length;i++)
            dos.writeInt(recordFlags[i]);

       byte[] data = s.toByteArray();
       if(rs.getNumRecords() == 0)
          rs.addRecord(data, 0, data.length);
       else
          rs.setRecord(1, data, 0, data.length);

       s.close();
       dos.close();

       rs.closeRecordStore();
    } catch(Exception e) {
       DebugLog.log("saveSettings() : " + e);
    }
	}
	
    public final void loadSettings() {
    RecordStore rs = null;
    try {
       // Opening with create set to true means an empty store just leaves the static defaults. If
       // the record is shorter than expected, the fields read before the exception keep their new
       // values.
       if((rs = RecordStore.openRecordStore("cosmos", true)) == null || rs.getNumRecords() <= 0) return;

       byte[] data = rs.getRecord(1);

       DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

         soundOn = dis.readBoolean();
         active = dis.readBoolean();

         soundEnabled = dis.readBoolean();
         savedGameExists = dis.readBoolean();
         vibrationEnabled = dis.readBoolean();

         score = dis.readInt();
       lives = dis.readInt();
         
         for(int i = 0;i < bestTimes.length;i++)
            bestTimes[i] = dis.readLong();
         for(int i = 0;i < recordKeys.length;i++)
            recordKeys[i] = dis.readLong();
         for(int i = 0;i < recordValues.length;i++)
            recordValues[i] = dis.readInt();
         for(int i = 0;i < recordFlags.length;i++)
            recordFlags[i] = dis.readInt();
    } catch(Exception e) {
       DebugLog.log("loadSettings() : " + e);
    } finally {
       try { if(rs != null) rs.closeRecordStore(); } catch(Exception e) {}
    }
  }
  
  public final void save() {
      // The engine state is saved before the base class save.
      if(engine != null) engine.saveGame();
	  super.save();
  }
  
  public final void hide() {
    stopSounds();
      // The battle is paused only while the engine is running (state 9).
      if(state == 9)
        engine.pauseBattle();
  }
  
  public final void show() {
    replaySound();
  }
     
   public final void showMenu(int screen,int arg){
      state = 8;
    menu.showScreen(screen, arg);
  }
  
   /**
    * Frees menu resources and then passes through state 10, which runs engine.startPhase(mode).
    */
   public final void enterGame(int mode) {
      menu.releaseResources();
    pendingMode = mode;
    state = 10;
	}
	
    public static final boolean isPaid() {
      return false;
    }
	
	 public final void addBestTime(long time) {
      // Moves past stored times smaller than the new one, then overwrites the first empty slot or
      // the first time that is greater or equal; nothing is shifted. For example, [10,20,30,0,0]
      // with 25 becomes [10,20,25,0,0], and with 40 becomes [10,20,30,40,0]. Nothing is saved
      // here.
      int i = 0;
      while(i < bestTimes.length && bestTimes[i] != 0){
         if(time <= bestTimes[i])
            break;
         i++;
      }
      if(i < bestTimes.length)
         bestTimes[i] = time;
   }
   
	 public final void addRecord(long key, int value, int flag) {
      // Uses the first slot with key 0. When all ten are taken, slot 0 is dropped, the rest shift
      // down, and the new entry goes last. The table is saved in both cases.
      int i = 0;
      while(i < recordKeys.length && recordKeys[i] != 0) i++;
      if(i < recordKeys.length) {
         recordKeys[i] = key;
         recordValues[i] = value;
         recordFlags[i] = flag;
      } else {
         int end = recordKeys.length - 1;
         for(i = 0;i < end;i++) {
            recordKeys[i] = recordKeys[i + 1];
            recordValues[i] = recordValues[i + 1];
            recordFlags[i] = recordFlags[i + 1];
         }
         recordKeys[end] = key;
         recordValues[end] = value;
         recordFlags[end] = flag;
      }
      saveSettings();
   }
   
    /**
     * Matches a 4-character code only against slots whose flag has the same sign as familyTag. For
     * example, key 1234 with value 567 matches "4673". Returns -1 when nothing matches or s is too
     * short.
     */
    public final int findSmsIndex(String s,int familyTag) {
      try{
      for(int i = 0;i < recordKeys.length;i++) {
         String first = "" + recordKeys[i];
         String last = "" + recordValues[i];
         // The slot's flag must have the same sign as familyTag, counting zero as its own sign.
         if((familyTag < 0 && recordFlags[i] < 0)
              || (familyTag > 0 && recordFlags[i] > 0)
              || (familyTag == 0 && recordFlags[i] == 0)) 
            if(s.charAt(0) == first.charAt(first.length() - 1)
                 && s.charAt(1) == last.charAt(last.length() - 2)
                 && s.charAt(2) == last.charAt(last.length() - 1)
                 && s.charAt(3) == first.charAt(first.length() - 2))
               return i;
      }
      } catch(Exception e) {
         // A key or value with a single digit also throws, which ends the search with -1 even if a
         // later slot would match.
         DebugLog.log("Game::findSMS = " + e);
      }
      return -1;
   }
   
	 public final int getRecordFlag(int i) {
      // i must be 0-9; there is no range check.
      return recordFlags[i];
   }
   
	 public final void clearRecord(int i) {
      // Zeroing the key frees the slot for addRecord, and the change is saved at once.
      recordFlags[i] = 0;
      recordValues[i] = 0;
      recordKeys[i] = 0;
      saveSettings();
   }
}
