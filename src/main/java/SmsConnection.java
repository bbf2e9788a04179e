import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

public class SmsConnection implements MessageConnection
{

	private MessageConnection connection;

	public static Connection open( String url ) throws IOException
	{
		// Defaults to read-write access with timeouts enabled.
		return openWithOptions( url, Connector.READ_WRITE, true );
	}

	public static Connection openWithOptions( String url, int mode, boolean timeouts ) throws IOException
	{
		if ( url.startsWith( "sms://" ) )
		{
			return new SmsConnection( url );
		}
		else
		{
			return Connector.open( url, mode, timeouts );
		}
	}

	private SmsConnection( String url ) throws IOException
	{
		// The wrapped connection is opened with Connector's default mode.
		connection = ( MessageConnection ) Connector.open( url );
	}

	public void close() throws IOException
	{
		connection.close();
	}

	public Message newMessage( String type )
	{
		return connection.newMessage( type );
	}

	public int numberOfSegments( Message message )
	{
		return connection.numberOfSegments( message );
	}

	public Message newMessage( String type, String addr )
	{
		return connection.newMessage( type, addr );
	}

	public Message receive() throws IOException
	{
		return connection.receive();
	}

	public void send( Message message )
	{
		// Rejects a null message, then blocks the calling thread for one second; an interrupt ends
		// the wait early and is ignored.
		if ( message == null )
		{
			throw new NullPointerException();
		}
		try
		{
			Thread.sleep( 1000 );
		}
		catch ( InterruptedException e )
		{
		}
	}

	public void setMessageListener( MessageListener listener ) throws IOException
	{
		connection.setMessageListener( listener );
	}
}
