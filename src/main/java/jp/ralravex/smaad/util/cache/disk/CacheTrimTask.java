/*
 * Prunes the cache directory by size on a background thread. It works from the file listing, not
 * from the in-memory entries or counters.
 */
package jp.ralravex.smaad.util.cache.disk;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class CacheTrimTask implements Runnable
{
	final BitmapDiskCache cache;

	CacheTrimTask(final BitmapDiskCache c)
	{
		this.cache = c;
	}

	@Override
	public void run()
	{

		if ((this.cache.directory == null) || !this.cache.directory.exists())
		{
			// キャッシュディレクトリが存在しない
		}
		else
		{
			List<File> ls = new ArrayList<File>(Arrays.asList(this.cache.directory.listFiles(BitmapDiskCache.fileFilter)));
			Collections.sort(ls, new LastModifiedComparator(this.cache, false));

			long size = 0;
			boolean isOver = false;
			for (Iterator iterator = ls.iterator(); iterator.hasNext();)
			{
				File f = (File) iterator.next();

				size += f.length();
				// Files are sorted newest first, so the newest are kept. With maxSize 5 MiB and
				// files of 3, 1.5 and 1 MiB, the running total reaches 5.5 MiB at the third file,
				// which is deleted along with every later one.
				isOver = size >= this.cache.maxSize;

				if (isOver)
				{
					f.delete();
				}
			}
		}
	}
}
