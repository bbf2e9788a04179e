/*
 * Turns platformRequest into a code: 1 if the MIDlet must exit first, 0 otherwise, 3 on any
 * exception.
 */
import javax.microedition.midlet.MIDlet;

public final class PlatformUtil{
 public static final int launchUrl(MIDlet midlet,String url){
  try{
   boolean mustExit=midlet.platformRequest(url);
   if(mustExit) return 1;
   return 0;
  }catch(Exception e){
   return 3;
  }
 }
 public static final boolean isEnabled(){
  return true;
 }
}
