/*
 * Posted to each same-key sibling of a failed load so that sibling's callback is detached on its
 * handler's thread.
 */
package jp.ralravex.smaad.util.image;

final class SecondaryFailureCallbackTask implements Runnable
{
	final ImageRequest request;

	SecondaryFailureCallbackTask(ImageRequest request)
	{
		this.request = request;
	}

	public void run()
	{
		request.getCallback().detach();
	}
}
