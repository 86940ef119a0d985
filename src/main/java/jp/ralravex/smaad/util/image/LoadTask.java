/*
 * Pool job that performs the load through the callback and routes the outcome to ImageLoader. A
 * cancel seen before or after the load finishes the request and recycles any bitmap; a null result
 * counts as failure; a success is announced first, then stored in the memory cache if allowed and
 * in the disk cache with the callback's expiry.
 */
package jp.ralravex.smaad.util.image;

import android.graphics.Bitmap;

import jp.ralravex.smaad.util.SmaadLog;

final class LoadTask implements Runnable
{
	final ImageRequest request;

	LoadTask(ImageRequest request)
	{
		this.request = request;
	}

	public void run()
	{
		if (request.isCancelled()) {
			return;
		}
		final String key = request.getKey();
		if (request.getCallback().isCancelled())
		{
			ImageLoader.finishRequest(request);
			return;
		}
		Bitmap bitmap = null;
		try
		{
			bitmap = request.getCallback().load(request.getContext());
		}
		catch (Exception e)
		{
			SmaadLog.debugException(e);
		}
		long expires = request.getCallback().getExpires();

		if (request.getCallback().isCancelled())
		{
			ImageLoader.finishRequest(request);
			ImageLoader.recycleBitmap(bitmap);
			return;
		}
		if (bitmap == null)
		{
			ImageLoader.onLoadFailed(request);
			return;
		}

		ImageLoader.onLoadSucceeded(request, bitmap);

		if (key != null)
		{
			if (request.getCallback().isUseCache())
			{
				ImageLoader.memoryCache.put(key, bitmap);
			}
			if (ImageLoader.diskCacheEnabled && ImageLoader.diskCache != null)
			{
				ImageLoader.diskCache.put(key, bitmap, expires);
			}
		}

		// Holding the single high-priority worker for 100 ms spaces out those loads.
		if (request.isHighPriority())
		{
			try
			{
				Thread.sleep(100);
			}
			catch (Exception e)// NOPMD
			{
				// nop
			}
		}
	}
}
