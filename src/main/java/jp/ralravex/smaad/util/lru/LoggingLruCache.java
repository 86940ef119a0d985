/*
 * Adapts android.util.LruCache for SizedLruCache. Entry sizes come from the owner's sizeOf, and
 * each removal, whether by eviction or replacement, is logged by key.
 */
package jp.ralravex.smaad.util.lru;

import jp.ralravex.smaad.util.SmaadLog;
import android.util.LruCache;

class LoggingLruCache extends LruCache
{
	final SizedLruCache owner;

	LoggingLruCache(final SizedLruCache owner, final int maxSize)
	{
		super(maxSize);
		this.owner = owner;
	}

	@Override
	protected int sizeOf(final Object key, final Object value)
	{
		return this.owner.sizeOf(key,  value);
	}

	@Override
	protected void entryRemoved(final boolean evicted, final Object key, final Object oldValue, final Object newValue)
	{
		super.entryRemoved(evicted, key, oldValue, newValue);
		SmaadLog.debug("entryRemoved:" + key);
	}
}
