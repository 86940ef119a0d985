/*
 * Posted after a failed load so the request's callback is detached on the handler's thread.
 */
package jp.ralravex.smaad.util.image;

final class FailureCallbackTask implements Runnable
{
	final ImageRequest request;

	FailureCallbackTask(ImageRequest request)
	{
		this.request = request;
	}

	public void run()
	{
		request.getCallback().detach();
	}
}
