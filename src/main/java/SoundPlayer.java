/*
 * Keeps one media Player per sound index, driven by parallel arrays of resource paths, type
 * indexes into mimeTypes and enable flags. Disabled indexes are skipped by each per-index method,
 * and exceptions are logged rather than thrown, so a failed call simply does nothing.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer{
 private static final String[] mimeTypes={"audio/x-wav","audio/midi"};
 private String[] resourcePaths;
 private int[] typeIndexes;
 private boolean[] enabled;
 private int count;
 private Player[] players;
 private int currentIndex;
 private int currentLoops;

 public SoundPlayer(String[] paths,int[] types,boolean[] flags){
  resourcePaths=paths;
  typeIndexes=types;
  enabled=flags;
  count=resourcePaths.length;
  players=new Player[count];
  currentIndex=-1;
  currentLoops=0;
 }

 public final boolean load(int index){
  try{
   if(!enabled[index]) return false;
   if(players[index]!=null) release(index);
   InputStream stream=getClass().getResourceAsStream(resourcePaths[index]);
   players[index]=Manager.createPlayer(stream,mimeTypes[typeIndexes[index]]);
   players[index].realize();
   players[index].prefetch();
   return true;
  }catch(Exception e){
   DebugLog.log("Player::load("+index+") : "+e);
   return false;
  }
 }

 /**
  * A player must be loaded first; on a null one the call fails inside the try and is only logged.
  */
 public final void play(int index,int loops){
  try{
   if(!enabled[index]) return;
   int state=players[index].getState();
   // A sound already playing is left alone, neither restarted nor given the new loop count.
   if(state==Player.STARTED) return;
   // 0 is treated as one play, since the media API rejects a loop count of 0.
   if(loops==0) loops=1;
   players[index].setLoopCount(loops);
   players[index].start();
   currentIndex=index;
   // These are what replay uses; before any play, currentIndex is -1 and replay only logs an
   // error.
   currentLoops=loops;
  }catch(Exception e){
   DebugLog.log("Player::play("+index+") : "+e);
  }
 }

 public final void stop(int index){
  try{
   if(enabled[index]) players[index].stop();
  }catch(Exception e){
   DebugLog.log("Player::stop("+index+") : "+e);
  }
 }

 public final void stopAll(){
  for(int i=0;i<count;i++){
   if(enabled[i]&&players[i]!=null) stop(i);
  }
 }

 public final void release(int index){
  try{
   if(enabled[index]){
    stop(index);
    players[index].close();
    players[index]=null;
   }
  }catch(Exception e){
   DebugLog.log("Player::clear("+index+") : "+e);
  }
 }

 public final void releaseAll(){
  for(int i=0;i<count;i++){
   if(enabled[i]&&players[i]!=null) release(i);
  }
 }

 public static final int typeIndexOf(String extension){
  if(extension=="wav") return 0;
  if(extension=="mid") return 1;
  return -1;
 }

 public final void replay(){
  play(currentIndex,currentLoops);
 }
}
