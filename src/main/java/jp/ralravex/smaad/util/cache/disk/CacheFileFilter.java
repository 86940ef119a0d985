package jp.ralravex.smaad.util.cache.disk;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files BitmapDiskCache.buildPath names, those starting with "cache_".
 */
class CacheFileFilter implements FilenameFilter
{
	@Override
	public boolean accept(final File dir, final String filename)
	{
		return filename.startsWith("cache_");
	}
}
