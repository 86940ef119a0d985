/*
 * Holds the parts of an HTTP response: status, timing values, length, the body stream and a
 * multimap of headers. readContent drains the stream once and caches the text, so later calls
 * return that string without reading the stream again.
 */
package jp.ralravex.smaad.util.http;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.ralravex.smaad.util.FileUtil;

public class HttpResponse
{
	public int statusCode = 0;
	public long lastModified = 0;
	public long expiration = 0;
	public long contentLength = 0;
	public InputStream stream = null;
	private String content = null;
	/**
	 * Maps a lower-cased header name, or null, to a List of every value added under it, in the
	 * order added.
	 */
	private final HashMap headers = new HashMap();

	public String readContent(String charset)
	{
		// A cached result is returned even when a different charset is asked for.
		if (content != null)
		{
			return content;
		}

		StringBuilder result = new StringBuilder();
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(stream, charset));
			char[] buffer = new char[1024];
			int length = 0;
			while ((length = reader.read(buffer, 0, 1024)) > -1)
			{
				result.append(buffer, 0, length);
			}
		}
		catch (Exception e)
		{
			// Any read failure, an unknown charset included, drops the partial text and leaves
			// content null.
			result = null;
		}
		finally
		{
			FileUtil.closeAll(reader);
		}

		if (result == null)
		{
			return null;
		}
		content = result.toString();
		return content;
	}

	public void addHeader(String key, String value)
	{
		synchronized (headers)
		{
			if (key != null)
			{
				// Lower-casing makes "Content-Type" and "content-type" share one list.
				key = key.toLowerCase();
			}
			List values = (List) headers.get(key);
			if (values == null)
			{
				values = new ArrayList();
				headers.put(key, values);
			}
			values.add(value);
		}
	}
}
