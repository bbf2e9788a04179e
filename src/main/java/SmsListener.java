/**
 * Told by SmsSender whether its message went out.
 */
public interface SmsListener
{
	public void onSmsSent();

	public void onSmsFailed();
}
