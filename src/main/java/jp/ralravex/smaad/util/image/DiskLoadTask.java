/*
 * Background job that reads a cached bitmap by key, adds it to the memory cache when the request
 * allows, and posts it for display. Whether or not that read succeeds, it then asks the request to
 * reload using the cached file's modification time, and stores any bitmap returned in both caches
 * with the request's new expiry.
 */
package jp.ralravex.smaad.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.File;

final class DiskLoadTask implements Runnable
{
	final String key;
	final jp.ralravex.smaad.util.image2.ImageRequest request;
	final Handler handler;
	final Context context;

	DiskLoadTask(String key, jp.ralravex.smaad.util.image2.ImageRequest request, Handler handler, Context context)
	{
		this.key = key;
		this.request = request;
		this.handler = handler;
		this.context = context;
	}

	public void run()
	{
		Bitmap bitmap = ImageLoader.diskCache.get(key);
		if (bitmap != null)
		{
			if (request.isUseCache())
			{
				ImageLoader.memoryCache.put(key, bitmap);
			}
			handler.post(new DeliverBitmapTask(this, bitmap));
		}

		File file = ImageLoader.diskCache.getFile(key);
		if (file == null)
		{
			return;
		}
		bitmap = request.loadIfExpired(context, file.lastModified());
		long expires = request.getExpires();
		if (bitmap != null)
		{
			if (request.isUseCache())
			{
				ImageLoader.memoryCache.put(key, bitmap);
			}
			ImageLoader.diskCache.put(key, bitmap, expires);
		}
	}

}
