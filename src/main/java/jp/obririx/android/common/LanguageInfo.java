/*
 * Returns the default locale's language code as US-ASCII bytes and stores its length.
 * getLanguageCodeLength returns 0 until getLanguageCode has been called.
 */
package jp.obririx.android.common;

import java.io.IOException;
import java.util.Locale;

public class LanguageInfo {
	private byte[] languageCode = null;
	private int	languageCodeLength;
	
	public final byte[] getLanguageCode()
	{
		String str = Locale.getDefault().getLanguage();
		
		try{
			languageCode = str.getBytes("US-ASCII");
			languageCodeLength	= languageCode.length;
		}
		catch (IOException e) {
			e.printStackTrace();
			languageCode		= null;
			languageCodeLength	= 0;
		}
		return languageCode;
	}

	public final int getLanguageCodeLength()
	{
		return languageCodeLength;
	}

}
