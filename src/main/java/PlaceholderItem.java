/*
 * Пустой виджет
 */
public final class PlaceholderItem extends EmptyLayer
{
	/**
	 * Takes no arguments and passes zero for both inherited constructor values.
	 */
	public PlaceholderItem() { super(0, 0); }
}
