/*
 * Stores bitmaps as compressed files in one directory, keyed by name, and bounds the cache by file
 * count and total bytes. create checks the directory and its free space, then picks a subclass,
 * and each constructor starts a background CacheTrimTask that prunes files on disk by timestamp.
 * put, get and contains share the access-ordered entries map and its counters under the map's
 * monitor, so put evicts the least recently used entries first. get adopts files that are on disk
 * but not yet in the map.
 */
package jp.ralravex.smaad.util.cache.disk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BitmapDiskCache
{
	/**
	 * Upper bound on tracked files; trim starts evicting once fileCount passes it.
	 */
	private static final int MAX_FILE_COUNT = 128;

	private static final long DEFAULT_MAX_SIZE = 5 * 1024 * 1024;

	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

	private int quality = 100;

	final File directory;

	private final int maxFileCount = MAX_FILE_COUNT;

	long maxSize = DEFAULT_MAX_SIZE;

	private int fileCount = 0;

	private int totalSize = 0;

	/**
	 * Access-ordered (third argument true), so each get moves a key to the end and iteration
	 * starts at the least recently used key. The map is also the lock for put, get, contains and
	 * trim.
	 */
	private final Map<String, String> entries = Collections.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));

	static final FilenameFilter fileFilter = new CacheFileFilter();

	/**
	 * Returns null when the directory cannot be made, is not writable, or has no more free bytes
	 * than maxSize. For a maxSize of 5 MiB, more than 5,242,880 bytes must be usable.
	 */
	public static BitmapDiskCache create(final File path, final long maxSize)
	{
		BitmapDiskCache ret = null;

		// キャッシュ領域ディレクトリハンドルがなければ新規作成
		if (!path.exists())
		{
			path.mkdirs();
		}

		// ディレクトリが存在し、かつ書き込み可能ならば検索範囲として切替
		if (path.isDirectory() && path.canWrite())
		{
			if (getAvailableSpace(path) > maxSize)
			{
				if (BuildVersionCheck.isEclairOrLater())
				{
					ret = new GingerbreadDiskCache(path, maxSize);
				}
				else
				{
					ret = new LegacyDiskCache(path, maxSize);
				}
			}
		}
		return ret;
	}

	BitmapDiskCache(final File path, final long maxSize)
	{
		this.directory = path;
		this.maxSize = maxSize;
		trimInBackground();
	}

	/**
	 * inPurgeable lets the system reclaim decoded pixel memory on platforms that honor it.
	 */
	private static BitmapFactory.Options createDecodeOptions()
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		return opt;
	}

	protected static long getAvailableSpace(final File path)
	{
		if (BuildVersionCheck.isEclairOrLater())
		{
			return GingerbreadDiskCache.queryAvailableSpace(path);
		}
		else
		{
			return LegacyDiskCache.queryAvailableSpace(path);
		}
	}

	public void put(final String key, final Bitmap source, final long expiredAt)
	{
		// メモリロックを実施する
		synchronized (entries)
		{
			try
			{
				String path = BitmapDiskCache.buildPath(directory, key);
				// 上書きするファイルの分は合計から外す
				long oldSize = entries.containsKey(key) ? new File(path).length() : 0;
				if (this.writeBitmap(source, path))
				{
					this.totalSize -= oldSize;
					track(key, path);
					trim();

					if (expiredAt > 0)
					{
						// Runs after trim, so the file's timestamp becomes the expiry time that
						// CacheTrimTask sorts by.
						new File(path).setLastModified(expiredAt);
					}
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	private void track(final String key, final String path)
	{
		entries.put(key, path);

		this.fileCount = entries.size();
		this.totalSize += new File(path).length();
	}

	private void trim()
	{
		// メモリロックを実施する
		synchronized (entries)
		{
			// 有限回数に抑えてバックアップ的に処理する
			int trim = 0;
			// Evicts at most four entries per call, so one put can leave the cache over its limits
			// until later calls.
			int trimLimit = 4;

			for (; trim < trimLimit; trim++)
			{
				if ((this.fileCount > this.maxFileCount) || (this.totalSize > this.maxSize))
				{
					// The first entry in access order is the least recently used key.
					Map.Entry<String, String> eldest = entries.entrySet().iterator().next();
					File eldestFile = new File(eldest.getValue());
					long fileSize = eldestFile.length();
					entries.remove(eldest.getKey());
					eldestFile.delete();

					this.fileCount = entries.size();
					this.totalSize -= fileSize;
				}
				else
				{
					break;
				}
			}
		}
	}

	public boolean contains(final String key)
	{
		// メモリロックを実施する
		synchronized (entries)
		{
			String file = entries.get(key);

			if ((null != file) && new File(file).exists())
			{
				return true;
			}
			else
			{
				file = BitmapDiskCache.buildPath(directory, key);

				return new File(file).exists();
			}
		}
	}

	public Bitmap get(final String key)
	{
		// メモリロックを実施する
		synchronized (entries)
		{
			try
			{
				String file = entries.get(key);

				if (null != file)
				{
					// 本体検索
					if (new File(file).exists())
					{
						return BitmapFactory.decodeFile(file, createDecodeOptions());
					}
					else
					{
						// Drops a mapping whose file has been deleted elsewhere, for example by
						// the trim task.
						entries.remove(key);
						return null;
					}
				}

				file = BitmapDiskCache.buildPath(directory, key);

				// 本体検索
				if (!new File(file).exists())
				{
					return null;
				}
				else
				{
					// Adopts a file that is on disk but unknown to the map and adds its length to
					// the counters.
					track(key, file);
				}

				return BitmapFactory.decodeFile(file, createDecodeOptions());
			}
			catch (Exception e)
			{
				return null;
			}
		}
	}

	public static String buildPath(final File path, final String key)
	{
		// キャッシュ領域ディレクトリハンドルがなければ新規作成
		if (!path.exists())
		{
			path.mkdirs();
		}

		// Example: directory /data/c and key abc give /data/c/cache_abc. The key is used verbatim,
		// so it must be a valid file name.
		return path.getAbsolutePath() + File.separator + "cache_" + key;
	}

	public File getFile(final String key)
	{
		String file = entries.get(key);

		if (null != file)
		{
			File f = new File(file);

			if (f.exists())
			{
				return f;
			}
		}

		file = BitmapDiskCache.buildPath(directory, key);
		File f = new File(file);

		if (f.exists())
		{
			return f;
		}

		return null;
	}

	public void trimInBackground()
	{
		new Thread(new CacheTrimTask(this)).start();
	}

	private boolean writeBitmap(final Bitmap bitmap, final String path) throws IOException
	{
		OutputStream outs = null;

		try
		{
			// The stream is closed in finally even when compress throws. Close failures propagate
			// to put, which ignores them.
			outs = new BufferedOutputStream(new FileOutputStream(path), 8 * 1024);
			return bitmap.compress(compressFormat, quality, outs);
		}
		finally
		{
			if (outs != null)
			{
				outs.close();
			}
		}
	}
}
