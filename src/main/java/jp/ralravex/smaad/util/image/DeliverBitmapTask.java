/*
 * Posted to a Handler by DiskLoadTask so the bitmap read from disk is shown through the task's
 * request on that handler's thread.
 */
package jp.ralravex.smaad.util.image;

import android.graphics.Bitmap;

class DeliverBitmapTask implements Runnable
{
	final Bitmap bitmap;
	final DiskLoadTask diskTask;

	DeliverBitmapTask(DiskLoadTask diskTask, Bitmap bitmap)
	{
		this.diskTask = diskTask;
		this.bitmap = bitmap;
	}

	public void run()
	{
		diskTask.request.display(bitmap);
	}
}
