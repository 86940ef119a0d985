/*
 * Mutable record for one full load: the callback it serves, its group, cache key, Handler and
 * priority, plus the loading and cancelled flags that ImageLoader and LoadTask read. It has no
 * locking of its own; ImageLoader changes the list that holds it under the list's monitor, while
 * LoadTask reads the flags from a pool thread.
 */
package jp.ralravex.smaad.util.image;

import android.content.Context;
import android.os.Handler;

class ImageRequest
{
	/**
	 * Creation time in milliseconds, compared in ImageLoader.load so the new request skips itself
	 * when scanning siblings.
	 */
	private long timestamp = System.currentTimeMillis();
	private Context context;
	private int groupId;
	private jp.ralravex.smaad.util.image2.ImageRequest callback;
	private String key = null;
	private boolean loading = false;
	/**
	 * Set once a completion path has handled the request; a LoadTask that later finds it set
	 * returns at once.
	 */
	private boolean cancelled = false;
	private Handler handler;
	private boolean highPriority = false;

	public long getTimestamp()
	{
		return timestamp;
	}

	public Context getContext()
	{
		return context;
	}

	public void setContext(Context p_context)
	{
		context = p_context;
	}

	public int getGroupId()
	{
		return groupId;
	}

	public void setGroupId(int p_groupId)
	{
		groupId = p_groupId;
	}

	public jp.ralravex.smaad.util.image2.ImageRequest getCallback()
	{
		return callback;
	}

	public void setCallback(jp.ralravex.smaad.util.image2.ImageRequest p_callback)
	{
		callback = p_callback;
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String p_key)
	{
		key = p_key;
	}

	public boolean isLoading()
	{
		return loading;
	}

	public void setLoading(boolean p_loading)
	{
		loading = p_loading;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void setCancelled(boolean p_cancelled)
	{
		cancelled = p_cancelled;
	}

	public Handler getHandler()
	{
		return handler;
	}

	public void setHandler(Handler p_handler)
	{
		handler = p_handler;
	}

	public boolean isHighPriority()
	{
		return highPriority;
	}

	public void setHighPriority(boolean p_highPriority)
	{
		highPriority = p_highPriority;
	}

}
