/*
 * Loads bitmaps for callback requests through three tiers: an in-memory LRU cache, a disk cache
 * read on a new thread, and a full load through the callback run on one of two executor pools.
 * Pending full loads sit in a shared list whose monitor also guards disk cache creation. Requests
 * with the same key and priority are coalesced so one loads while the rest wait. The completion
 * methods, called by LoadTask, remove the request, post callbacks to each request's Handler, and
 * either pass the result to waiting siblings or start the next one.
 */
package jp.ralravex.smaad.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.ralravex.smaad.util.FileUtil;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.cache.disk.BitmapDiskCache;
import jp.ralravex.smaad.util.cache.ImageCache;
import jp.ralravex.smaad.util.lru.LruCache;
import jp.ralravex.smaad.util.i.database.BaseDatabaseHelper;

public final class ImageLoader
{
	// memory cache
	static LruCache memoryCache = new LruCache(3145728);
	// disk cache
	static BitmapDiskCache diskCache = null;
	static boolean diskCacheEnabled = true;
	/**
	 * Size in bytes given to BitmapDiskCache.create; 52428800 bytes is 50 MiB. It is only read
	 * when the disk cache is built.
	 */
	private static long diskCacheSize = 52428800L;

	// threads
	private static ExecutorService threadPool = Executors.newFixedThreadPool(2);
	/**
	 * High-priority loads run here one at a time, apart from the two normal workers.
	 */
	private static ExecutorService singleThreadPool = Executors.newFixedThreadPool(1);
	/**
	 * ImageRequests that are waiting or loading; its monitor is the lock for all list changes.
	 */
	private static final List pendingRequests = new ArrayList();

	public static void setDiskCacheEnabled(Context context, boolean enabled)
	{
		diskCacheEnabled = enabled;
		if (!diskCacheEnabled)
		{
			clearDiskCache(context);
		}
	}

	/**
	 * A size of zero or less turns the disk cache off and drops the instance; a positive size only
	 * affects a cache built later, since an existing diskCache is kept.
	 */
	public static void setDiskCacheSize(Context context, long bytes)
	{
		diskCacheSize = bytes;
		if (diskCacheSize <= 0)
		{
			setDiskCacheEnabled(context, false);
			diskCache = null;
		}
	}

	/**
	 * Deletes the cache directory, then clears the ImageCache records; a failure there is only
	 * logged, and the helper is closed either way.
	 */
	public static void clearDiskCache(Context context)
	{
		FileUtil.deleteRecursively(FileUtil.getCacheSubdir(context, "smaadimagecache"));
		ImageCache imageCache = null;
		try
		{
			imageCache = new ImageCache(context);
			imageCache.clear();
		}
		catch (Exception e)
		{
			SmaadLog.debugException(e);
		}
		finally
		{
			BaseDatabaseHelper.closeHelper(imageCache);
		}
	}

	/**
	 * Removes each pending request in the group and cancels its callback, so a new load for a
	 * group replaces the old one; a LoadTask already queued for it stays in its pool.
	 */
	private static void cancelRequests(int groupId)
	{
		synchronized (pendingRequests)
		{
			for (Iterator it = pendingRequests.iterator(); it.hasNext();)
			{
				ImageRequest request = (ImageRequest) it.next();
				if (groupId == request.getGroupId())
				{
					it.remove();
					if (request.getCallback() != null) {
						request.getCallback().cancel();
					}
				}
			}
		}
	}

	/**
	 * Interrupts both pools and replaces them with fresh ones, then cancels and drops every
	 * pending request; each step logs its own failure so the later steps still run.
	 */
	public static void shutdownThreads()
	{
		try
		{
			threadPool.shutdownNow();
			threadPool = Executors.newFixedThreadPool(2);
		}
		catch (Exception e)
		{
			SmaadLog.debugException(e);
		}

		try
		{
			singleThreadPool.shutdownNow();
			singleThreadPool = Executors.newFixedThreadPool(1);
		}
		catch (Exception e)
		{
			SmaadLog.debugException(e);
		}

		try
		{
			synchronized (pendingRequests)
			{
				for (Iterator it = pendingRequests.iterator(); it.hasNext();)
				{
					ImageRequest request = (ImageRequest) it.next();
					request.getCallback().cancel();
					it.remove();
				}
			}
		}
		catch (Exception e)
		{
			SmaadLog.debugException(e);
		}
	}

	public static void load(Context context, int groupId, jp.ralravex.smaad.util.image2.ImageRequest imageRequest)
	{
		load(context, groupId, false, imageRequest);
	}

	/**
	 * Example: two calls for one URL with equal priority but different groups add two requests;
	 * the second sees the first loading and waits until a completion method serves it or starts
	 * it.
	 */
	public static void load(Context context, int groupId, boolean highPriority, jp.ralravex.smaad.util.image2.ImageRequest imageRequest)
	{
		cancelRequests(groupId);
		// The key is the URL's hashCode in decimal, so two URLs with equal hashes share cache
		// entries.
		String key = String.valueOf(imageRequest.getUrl().hashCode());

		// from memory cache
		if (key != null)
		{
			Bitmap bitmap = (Bitmap) memoryCache.get(key);
			if (bitmap != null)
			{
				imageRequest.display(bitmap);
				return;
			}
		}

		// if needed, construct disk cache
		if (diskCacheEnabled && diskCache == null)
		{
			// Built on first use, then ImageCache removes stale entries from it.
			synchronized (pendingRequests)
			{
				diskCache = BitmapDiskCache.create(FileUtil.getCacheSubdir(context, "smaadimagecache"), diskCacheSize);
				ImageCache.removeStale(context, diskCache);
			}
		}

		// from disk cache (asyncronously)
		if (diskCacheEnabled && key != null && diskCache != null && diskCache.contains(key))
		{
			// new Handler() binds to the calling thread's Looper, so load must run on a Looper
			// thread; results come back on it.
			Handler handler = new Handler();
			Thread thread = new Thread(new DiskLoadTask(key, imageRequest, handler, context));
			thread.start();
			return;
		}

		// load raw data
		ImageRequest request = new ImageRequest();
		request.setContext(context);
		request.setGroupId(groupId);
		request.setCallback(imageRequest);
		request.setKey(key);
		request.setHandler(new Handler());
		request.setHighPriority(highPriority);
		boolean start = false;
		synchronized (pendingRequests)
		{
			pendingRequests.add(request);
			start = true;
			for (Iterator it = pendingRequests.iterator(); it.hasNext();)
			{
				ImageRequest sibling = (ImageRequest) it.next();
				// Requests are told apart by creation time in milliseconds, so the new request
				// skips itself here.
				if (sibling.getTimestamp() == request.getTimestamp())
				{
					continue;
				}
				if (sibling.getKey().equals(request.getKey()) && sibling.isLoading() && sibling.isHighPriority() == request.isHighPriority())
				{
					start = false;
					break;
				}
			}
			if (start)
			{
				execute(request);
			}
		}
	}

	/**
	 * Here the disk cache key is the image id as a decimal string. Without a disk cache (turned off,
	 * or too little space) this returns null.
	 */
	public static Bitmap loadFromDiskCache(Context context, int imageId)
	{
		// if needed, construct disk cache
		if (diskCacheEnabled && diskCache == null)
		{
			synchronized (pendingRequests)
			{
				diskCache = BitmapDiskCache.create(FileUtil.getCacheSubdir(context, "smaadimagecache"), diskCacheSize);
				ImageCache.removeStale(context, diskCache);
			}
		}
		return diskCache == null ? null : diskCache.get(String.valueOf(imageId));
	}

	/**
	 * Marked loading before it is queued so the sibling scan in load sees it.
	 */
	private static void execute(ImageRequest request)
	{
		request.setLoading(true);
		LoadTask task = new LoadTask(request);
		if (request.isHighPriority())
		{
			singleThreadPool.execute(task);
		}
		else
		{
			threadPool.execute(task);
		}
	}

	static void recycleBitmap(Bitmap bitmap)
	{
		if (bitmap == null)
		{
			return;
		}
		try
		{
			bitmap.recycle();
		}
		catch (Exception e)
		{
			SmaadLog.debugException(e);
		}
	}

	/**
	 * Used when the callback was cancelled mid-load: drops the request, posts a view release, and
	 * starts the first waiting request with the same key unless one with that key is already
	 * loading.
	 */
	static void finishRequest(ImageRequest request)
	{
		request.setCancelled(true);
		synchronized (pendingRequests)
		{
			pendingRequests.remove(request);

			request.getHandler().postDelayed(new ReleaseTask(request), 10);

			ImageRequest next = null;
			for (Iterator it = pendingRequests.iterator(); it.hasNext();)
			{
				ImageRequest sibling = (ImageRequest) it.next();
				if (sibling.getKey().equals(request.getKey()))
				{
					if (sibling.isLoading())
					{
						next = null;
						break;
					}
					if (next == null)
					{
						next = sibling;
					}
				}
			}
			if (next != null)
			{
				execute(next);
			}
		}
	}

	/**
	 * Reports failure to this request, then removes, cancels and detaches every pending request
	 * with the same key.
	 */
	static void onLoadFailed(ImageRequest request)
	{
		SmaadLog.debug("failed to load image.");
		request.setCancelled(true);

		synchronized (pendingRequests)
		{
			pendingRequests.remove(request);

			request.getHandler().postDelayed(new FailureCallbackTask(request), 10);

			for (Iterator it = pendingRequests.iterator(); it.hasNext();)
			{
				ImageRequest sibling = (ImageRequest) it.next();
				if (!sibling.getKey().equals(request.getKey()))
				{
					continue;
				}
				it.remove();

				sibling.setCancelled(true);
				sibling.getCallback().cancel();
				sibling.getHandler().postDelayed(new SecondaryFailureCallbackTask(sibling), 10);
			}
		}
	}

	/**
	 * Posts the bitmap to this request and to every pending request with the same key, removing
	 * them all so none of them loads.
	 */
	static void onLoadSucceeded(ImageRequest request, Bitmap bitmap)
	{
		request.setCancelled(true);

		synchronized (pendingRequests)
		{
			pendingRequests.remove(request);

			request.getHandler().postDelayed(new SuccessCallbackTask(request, bitmap), 10);

			for (Iterator it = pendingRequests.iterator(); it.hasNext();)
			{
				ImageRequest sibling = (ImageRequest) it.next();
				if (!sibling.getKey().equals(request.getKey()))
				{
					continue;
				}
				it.remove();

				sibling.setCancelled(true);
				sibling.getHandler().postDelayed(new SecondarySuccessCallbackTask(sibling, bitmap), 10);
			}
		}
	}
}
