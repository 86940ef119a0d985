/*
 * Posted for the request whose load succeeded, so its callback displays the bitmap on the
 * handler's thread.
 */
package jp.ralravex.smaad.util.image;

import android.graphics.Bitmap;

final class SuccessCallbackTask implements Runnable
{
	final ImageRequest request;
	final Bitmap bitmap;

	SuccessCallbackTask(ImageRequest request, Bitmap bitmap)
	{
		this.request = request;
		this.bitmap = bitmap;
	}

	public void run()
	{
		request.getCallback().display(bitmap);
	}
}
