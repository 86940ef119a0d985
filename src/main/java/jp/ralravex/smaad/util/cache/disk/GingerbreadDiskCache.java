/*
 * Measures usable space with File.getUsableSpace from API 9 on, and with StatFs before that.
 */
package jp.ralravex.smaad.util.cache.disk;

import android.os.StatFs;

import java.io.File;

class GingerbreadDiskCache extends BitmapDiskCache
{
	public GingerbreadDiskCache(final File path, final long maxSize)
	{
		super(path, maxSize);
	}

	protected static long queryAvailableSpace(final File path)
	{
		if (BuildVersionCheck.isGingerbreadOrLater())
		{
			return path.getUsableSpace();
		}
		else
		{
			StatFs stat = new StatFs(path.getPath());
			// The cast comes before the multiply: 4096-byte blocks times 1,000,000 is
			// 4,096,000,000, which is beyond int range.
			return (long) stat.getBlockSize() * stat.getAvailableBlocks();
		}
	}
}
