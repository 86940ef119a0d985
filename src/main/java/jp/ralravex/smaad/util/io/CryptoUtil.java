/*
 * Converts strings to and from Base64 ciphertext using Blowfish in ECB mode with PKCS7 padding and
 * one fixed key string, and computes SHA-1 hashes. Each call builds a fresh CipherConfig, sets the
 * input, key and cipher options, runs CipherHelper and reads the result back as bytes or a string.
 * Failures are logged through SmaadLog and become null, or the unchanged input when hashing.
 */
package jp.ralravex.smaad.util.io;

import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.io.codec.Base64;
import jp.ralravex.smaad.util.io.cipher.CipherAlgorithm;
import jp.ralravex.smaad.util.io.cipher.CipherConfig;
import jp.ralravex.smaad.util.io.cipher.CipherHelper;
import jp.ralravex.smaad.util.io.cipher.CipherMode;
import jp.ralravex.smaad.util.io.cipher.CipherPadding;
import jp.ralravex.smaad.util.io.digest.DigestUtil;
import jp.ralravex.smaad.util.io.digest.HashAlgorithm;

public final class CryptoUtil
{
	public static String encrypt(final String input)
	{
		// encrypt and decrypt must use the same algorithm, mode, padding and key, or decrypt
		// cannot recover the text.
		return encryptWith(input, CipherAlgorithm.Blowfish, "udlm4lzjacqcnfvkgstmwiL/mgkzrtizvvv9imzajglitpjgbbjapalC");
	}

	public static String decrypt(final String input)
	{
		return decryptWith(input, CipherAlgorithm.Blowfish, "udlm4lzjacqcnfvkgstmwiL/mgkzrtizvvv9imzajglitpjgbbjapalC");
	}

	private static String encryptWith(final String input, final CipherAlgorithm method, final String key)
	{
		try
		{
			// 初期化
			CipherConfig c = new CipherConfig();
			c.setInputString(input);
			c.setKey(key);
			c.setAlgorithm(method);
			c.setMode(CipherMode.ECB);
			c.setPadding(CipherPadding.PKCS7Padding);

			// 暗号化
			CipherHelper.encrypt(c);

			// 暗号化文字列
			return Base64.encode(c.getOutputBytes());
		}
		catch (Exception e)
		{
			SmaadLog.debugException(e);
		}
		return null;
	}

	private static String decryptWith(final String source, final CipherAlgorithm method, final String key)
	{
		try
		{
			// Base64によるデコード
			byte[] targetbytes = Base64.decode(source);

			// 初期化
			CipherConfig c = new CipherConfig();
			c.setInputBytes(targetbytes);
			c.setKey(key);
			c.setAlgorithm(method);
			c.setMode(CipherMode.ECB);
			c.setPadding(CipherPadding.PKCS7Padding);

			// 復号化
			CipherHelper.decrypt(c);

			// 平文文字列
			return c.getOutputString();
		}
		catch (Exception e)
		{
			SmaadLog.debugException(e);
		}
		return null;
	}

	public static String hashSha1(final String input)
	{
		try
		{
			// Null or empty input, like any hashing failure, is returned unchanged instead of a
			// digest.
			if (input == null || input.length() == 0)
			{
				return input;
			}

			return DigestUtil.hashString(input, HashAlgorithm.SHA1);
		}
		catch (Exception e)
		{
			SmaadLog.debugException(e);
		}
		return input;
	}
}
