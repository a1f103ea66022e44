/*
 * Writes a bitmap as a JPEG at quality 30 into a folder under /sdcard/jwkj/, creating the folder
 * first if it does not exist. For example, filedir "snap" and bitName "a.jpg" give
 * /sdcard/jwkj/snap/a.jpg. Errors are printed rather than thrown, and the stream is closed in
 * finally whether or not the write succeeded.
 */
package com.landalia.notify;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapSaver 
{
    public static void saveBitmap(Bitmap bitmap, String filedir,
			String bitName) 
	{ 
		File f = new File("/sdcard/jwkj/"+filedir+"");
		if (!f.exists()) 
		{
			f.mkdirs();
		}
		
		f = new File(f, bitName);
		FileOutputStream fOut = null; 
		try 
		{
			fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fOut); 
			fOut.flush();
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (fOut != null)
			{
				try
				{
					fOut.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
