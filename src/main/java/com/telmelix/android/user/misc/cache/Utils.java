package com.telmelix.android.user.misc.cache;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils
{
	/**
	 * Copies the input stream to the output stream, ignoring errors
	 */
	public static void CopyStream(InputStream is, OutputStream os)
	{
		// Any read or write error ends the copy silently. Neither stream is closed here.
		try
		{
			byte[] buffer = new byte[1024];
			while(true)
			{
				int len = is.read(buffer, 0, buffer.length);
				if(len == -1) break;
				os.write(buffer, 0, len);
			}
		}
		catch(Exception e) {}
	}
}
