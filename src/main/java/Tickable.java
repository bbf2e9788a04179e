/**
 * Declares only pause and resume; tick itself is not part of it.
 */
public interface Tickable
{
	public void pause();

	public void resume();
}
