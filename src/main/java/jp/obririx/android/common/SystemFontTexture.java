/*
 * Draws text with the platform font into an ARGB pixel array whose size is rounded up to powers of
 * two, wrapping lines by measured width. createSystemFontTexture rounds up the size, draws one
 * line every fontSize pixels, and copies the bitmap into pixelsOut. getTextWidth measures with the
 * same paint settings.
 */
package jp.obririx.android.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class SystemFontTexture {
	private static Paint createPaint(int color, int fontSize) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setTextSize(fontSize);
		paint.setAntiAlias(true); /* アンチエイリアスON */
		return paint;
	}

	/**
	 * システムAPI利用でフォントテクスチャを生成。
	 * 
	 * @param	strBuff		テキストバッファ(終端なし)
	 * @param	color		文字色ARGB
	 * @param	width		生成範囲幅
	 * @param	height		生成範囲高さ
	 * @param	fontSize	フォントサイズ
	 * @param	pixelsOut	生成ピクセルの格納先
	 */
	public static void createSystemFontTexture(String strBuff, int color, int width, int height, int fontSize, int[] pixelsOut) {
		// Each size doubles up to a power of two: width 300 becomes 512. pixelsOut must hold at
		// least roundUpWidth * roundUpHeight ints.
		int roundUpWidth, roundUpHeight = 1;
		for (roundUpWidth = 1; roundUpWidth < width; roundUpWidth <<= 1) {}
		for (; roundUpHeight < height; roundUpHeight <<= 1) {}

		Bitmap bmp = Bitmap.createBitmap(roundUpWidth, roundUpHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Paint paint = createPaint(color, fontSize);

		//行頭に限っておかしくならない様に
		char[] lineHeadExclusion = { 0x0027, 0x0022,
									 0x30E3, 0x30E5, 0x30E7, 0x30C3,
									 0x3083, 0x3085, 0x3087, 0x3063,
									 0x3002, 0x3001, 0xFF09, 0x0029,
									 0x3011, 0x30FC, 0x300D, 0x002E,
									 0x002C, 0x201C, 0x201D };

		//行末に限っておかしくならない様に(閉じの逆設定)
		char[] lineEndExclusion = { 0x0027,	0x0022,
		                            0xFF08,	0x0028,
		                            0x3010,	0x300C,
		                            0x201C,	0x201D };

		// n is the baseline of the current line, starting at fontSize. The loop ends when
		// breakText fits no characters, which includes an empty remainder.
		for (int n = fontSize; paint.breakText(strBuff, true, roundUpWidth, null) != 0;) {
			int chars = paint.breakText(strBuff, true, roundUpWidth, null);

			//おかしくならない様に
			try {
				//行頭禁則処理
				char head = strBuff.charAt(chars);
				// charAt(chars) is the first character of the next line; if it is in the head
				// list, one more character moves down with it. When the whole rest fits, charAt
				// throws, and the line is drawn unadjusted.
				for (int i = 0; i < lineHeadExclusion.length; i++)
				{
					if (lineHeadExclusion[i] == head)
					{
						chars--; //位置調整
						break;
					}
				}

				//行末禁則処理
				char end = strBuff.charAt(chars - 1);
				// A line that would end on a character in the end list gives that character to the
				// next line.
				for (int i = 0; i < lineEndExclusion.length; i++)
				{
					if (lineEndExclusion[i] == end)
					{
						chars--; //位置調整
						break;
					}
				}
			}
			catch (StringIndexOutOfBoundsException e) {
				// 文字列末尾に達した場合は位置調整しない
			}

			canvas.drawText(strBuff.substring(0, chars), 0, n, paint);

			n += fontSize;
			// Stops once the next baseline would fall below the bitmap; any text left over is not
			// drawn.
			if (n > roundUpHeight) break;

			strBuff = strBuff.substring(chars);
		}

		bmp.getPixels(pixelsOut, 0, roundUpWidth, 0, 0, roundUpWidth, roundUpHeight);

		// The pixels are already copied, so the bitmap memory can be freed.
		bmp.recycle();
	}
	
	public static float getTextWidth(String msg, int fontSize) {
		Paint paint = createPaint(Color.WHITE, fontSize);
		return paint.measureText(msg);
	}
}
