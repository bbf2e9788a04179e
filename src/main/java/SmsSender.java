import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender extends Thread{
 private final String phoneNumber;
 private final String messageText;
 private final SmsListener callback;
 public SmsSender(String phoneNumber,String messageText,SmsListener callback){
  this.phoneNumber=phoneNumber;
  this.messageText=messageText;
  this.callback=callback;
 }
 public final void run(){
  try{
   MessageConnection connection=(MessageConnection)SmsConnection.open("sms://"+phoneNumber);
   TextMessage message=(TextMessage)connection.newMessage("text");
   message.setPayloadText(messageText);
   connection.send(message);
   connection.close();
   // On success, onSmsSent() is called. onSmsFailed() is called on any failure, including open.
   callback.onSmsSent();
  }catch(Exception e){
   // Also reached if onSmsSent itself throws, in which case the listener hears both outcomes.
   callback.onSmsFailed();
  }
 }
}
