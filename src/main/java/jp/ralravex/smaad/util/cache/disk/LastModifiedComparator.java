/*
 * Orders files by modification time, oldest first when ascending and newest first otherwise.
 */
package jp.ralravex.smaad.util.cache.disk;

import java.io.File;
import java.util.Comparator;

class LastModifiedComparator implements Comparator
{
	final BitmapDiskCache cache;

	private boolean asc = true;

	public LastModifiedComparator(final BitmapDiskCache c, final boolean ascending)
	{
		this.cache = c;
		this.asc = true;
		this.asc = ascending;
	}

	/**
	 * Uses explicit branches instead of subtraction, because a long difference could lose its sign
	 * when narrowed to int. Equal times give 0.
	 */
	public int compareByModified(final File left, final File right)
	{
		long a = left.lastModified();
		long b = right.lastModified();

		if (this.asc)
		{
			return (a < b) ? -1 : ((a > b) ? 1 : 0);
		}
		else
		{
			return (a < b) ?  1 : ((a > b) ? -1: 0);
		}
	}

	@Override
	public int compare(final Object left, final Object right)
	{
		return compareByModified((File) left, (File) right);
	}
}
