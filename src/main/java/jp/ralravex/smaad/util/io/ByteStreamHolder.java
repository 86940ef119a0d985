/*
 * Holds one input stream, one output stream and a charset for subclasses that transform bytes.
 * Byte-array streams are flagged when they are set, so close leaves them open and their contents
 * stay readable through getOutputBytes and getOutputString; other streams are closed and cleared.
 * Strings are converted with charset, or with the platform default when it is null or empty.
 */
package jp.ralravex.smaad.util.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public abstract class ByteStreamHolder
{
	protected String charset = "UTF-8";

	private boolean inputIsByteArray = false;
	protected InputStream input = null;

	private boolean outputIsByteArray = false;
	protected OutputStream output = null;

	private boolean autoClose = true;

	public String getCharset()
	{
		return charset;
	}

	public InputStream getInput()
	{
		return input;
	}

	public void setInput(final InputStream i)
	{
		this.inputIsByteArray = (i != null) && (i instanceof ByteArrayInputStream);
		this.input = i;
	}

	/**
	 * Lazily installs a ByteArrayOutputStream, so a caller that never set an output can still read
	 * the result back as bytes.
	 */
	public OutputStream getOutput()
	{
		if (output == null)
		{
			setOutput(new ByteArrayOutputStream());
		}
		return output;
	}

	public void setOutput(final OutputStream o)
	{
		this.outputIsByteArray = (o != null) && (o instanceof ByteArrayOutputStream);
		this.output = o;
	}

	public boolean isAutoClose()
	{
		return autoClose;
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();

		close();
	}

	public void closeIfAutoClose()
	{
		if (isAutoClose())
		{
			close();
		}
	}

	/**
	 * Each stream is closed in its own try, so a failure closing the output still lets the input
	 * be closed.
	 */
	public void close()
	{
		// Output ストリームをクローズ
		try
		{
			if (output != null)
			{
				if (!outputIsByteArray)
				{
					output.close();
					output = null;
				}
			}
		}
		catch (Exception ignore)
		{

		}

		// Input ストリームをクローズ
		try
		{
			if (input != null)
			{
				if (!inputIsByteArray)
				{
					input.close();
					input = null;
				}
			}
		}
		catch (Exception ignore)
		{

		}
	}

	public void setInputString(final String s) throws UnsupportedEncodingException
	{
		if (this.charset == null || this.charset.length() == 0)
		{
			setInput(new ByteArrayInputStream(s.getBytes()));
		}

		else
		{
			setInput(new ByteArrayInputStream(s.getBytes(this.charset)));
		}
	}

	public void setInputBytes(final byte[] b)
	{
		setInput(new ByteArrayInputStream(b));
	}

	/**
	 * Copies len bytes starting at off; off 2 and len 3 on a ten-byte array take indexes 2 to 4.
	 * Out-of-range values throw.
	 */
	public void setInputBytesRange(final byte[] b, final int off, final int len)
	{
		byte[] tmp = new byte[len];

		System.arraycopy(b, off, tmp, 0, len);

		setInput(new ByteArrayInputStream(tmp));
	}

	public String getOutputString()
	{
		if (this.output == null)
		{
			return null;
		}
		// Returns null for outputs that are not byte arrays, since their contents cannot be read
		// back.
		if (!this.outputIsByteArray)
		{
			return null;
		}

		try
		{
			ByteArrayOutputStream bs = (ByteArrayOutputStream) this.output;

			if (this.charset == null || this.charset.length() == 0)
			{
				return new String(bs.toByteArray());
			}
			else
			{
				return new String(bs.toByteArray(), this.charset);
			}
		}
		catch (Exception ignore)
		{

		}
		return null;
	}

	public byte[] getOutputBytes()
	{
		byte[] ret = null;

		if (output == null)
		{
			return ret;
		}

		if (!outputIsByteArray)
		{
			return ret;
		}

		try
		{
			ByteArrayOutputStream bs = (ByteArrayOutputStream) output;
			ret = bs.toByteArray();
		}
		catch (Exception expected)
		{

		}
		return ret;
	}

	public void setOutputBytes(final byte[] bytes) throws IOException
	{
		ByteArrayOutputStream bs = new ByteArrayOutputStream();

		bs.write(bytes);

		this.setOutput(bs);
	}

	/**
	 * 0xff & t maps a negative byte into 0 to 255, and single digits get a leading 0, so {10, -1}
	 * gives 0aff.
	 */
	public static String toHex(final byte[] bytes)
	{
		StringBuffer ret = new StringBuffer();
		for (byte t : bytes)
		{
			String s = Integer.toHexString(0xff & t);
			if (s.length() != 2)
			{
				ret.append("0");
			}
			ret.append(s);
		}
		return ret.toString();
	}
}
