/*
 * Callback holding a single request to remove all entries.
 */
package components.recent;

public interface IRecentFavoritesListener
{
	void removeAll();
}
