/*
 * Reads from the app's bundled assets: it tests whether an asset exists and reads a version text
 * file.
 */
package jp.obririx.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetsFile
{

	/**
	 * パッケージ名を取得して返します。
	 * @param context
	 * @return　パッケージ名
	 */
	public static String getPackageName(final Context context) {
		return context.getPackageName();
	}

	/**
	 * Existence is tested by opening the asset. Any IOException yields false.
	 */
	public boolean IsExist(final Activity activity, final String fname)
	{
		boolean result = false;
		try
		{
			AssetManager as = activity.getResources().getAssets();
			InputStream is = as.open(fname);
			is.close();
			result = true;
		}
		catch(IOException e1)
		{
		}
		return result;
	}

	public String ReadVersion(final Activity activity)
	{
		// Returned unchanged when version.txt cannot be opened or read.
		String result = "App\nMain\nSub\n";

		try {
			String fname = "version.txt";
			AssetManager as = activity.getResources().getAssets();
			InputStream is = as.open(fname);
			byte[] buf = new byte[1024];
			// A single read of at most 1024 bytes, so longer content is truncated.
			int length = is.read(buf);
			is.close();

			// read returns -1 for an empty file, and max clamps it so an empty string results.
			result = new String(buf, 0, Math.max(length, 0));

		} catch (IOException e1) {
		}

		return result;
	}
}
