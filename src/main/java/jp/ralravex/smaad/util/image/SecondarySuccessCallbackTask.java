/*
 * Posted to each same-key sibling of a successful load so its callback displays the shared bitmap
 * on its own handler's thread.
 */
package jp.ralravex.smaad.util.image;

import android.graphics.Bitmap;

final class SecondarySuccessCallbackTask implements Runnable
{
	final ImageRequest request;
	final Bitmap bitmap;

	SecondarySuccessCallbackTask(ImageRequest request, Bitmap bitmap)
	{
		this.request = request;
		this.bitmap = bitmap;
	}

	public void run()
	{
		request.getCallback().display(bitmap);
	}
}
