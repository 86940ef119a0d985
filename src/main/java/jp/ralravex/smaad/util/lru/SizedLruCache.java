/*
 * Wraps an android.util.LruCache whose capacity is measured in the units the subclass's sizeOf
 * returns; get and put delegate directly.
 */
package jp.ralravex.smaad.util.lru;

import android.util.LruCache;

public abstract class SizedLruCache
{
	private final LruCache cache;

	protected abstract int sizeOf(final Object key, final Object value);

	public SizedLruCache(final int maxSize)
	{
		this.cache = new LoggingLruCache(this, maxSize);
	}

	public Object get(final Object key)
	{
		return this.cache.get(key);
	}

	public void put(final Object key, final Object value)
	{
		this.cache.put(key,  value);
	}
}
