/*
 * Reads an image file's width and height by asking BitmapFactory for bounds only, so no pixels are
 * decoded. Any exception, such as a null file, returns the point at 0,0.
 */
package jp.ralravex.smaad.util.image;

import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.File;

public class ImageSizes
{
	public static Point getSize(File file)
	{
		Point size = new Point();
		try
		{
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			size.x = options.outWidth;
			size.y = options.outHeight;
		}
		catch (Exception e)
		{
		}
		return size;
	}
}
