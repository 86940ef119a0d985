package jp.ralravex.smaad.util.lru;

import android.graphics.Bitmap;

/**
 * Bitmap memory cache whose size is the bitmaps' pixel bytes.
 */
public class LruCache extends SizedLruCache
{
	public LruCache(final int maxSize)
	{
		super(maxSize);
	}

	@Override
	protected int sizeOf(final Object key, final Object value)
	{
		final Bitmap bitmap = (Bitmap) value;
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
