/*
 * Measures free space with StatFs alone, as block size times available blocks, widened to long so
 * large volumes do not overflow.
 */
package jp.ralravex.smaad.util.cache.disk;

import android.os.StatFs;

import java.io.File;

public class LegacyDiskCache extends BitmapDiskCache
{
	public LegacyDiskCache(final File path, final long maxSize)
	{
		super(path, maxSize);
	}

	protected static long queryAvailableSpace(final File path)
	{
		StatFs stat = new StatFs(path.getPath());
		return (long) stat.getBlockSize() * stat.getAvailableBlocks();
	}
}
