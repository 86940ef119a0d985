/*
 * Posted by finishRequest to call releaseView on the callback on the handler's thread.
 */
package jp.ralravex.smaad.util.image;

final class ReleaseTask implements Runnable
{
	final ImageRequest request;

	ReleaseTask(ImageRequest request)
	{
		this.request = request;
	}

	public void run()
	{
		request.getCallback().releaseView();
	}
}
