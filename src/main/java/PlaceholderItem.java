/*
 * Пустой виджет
 */
public final class PlaceholderItem extends Item
{
}
