/*
 * Encrypts a string with AES under an AesKey and writes the result as lowercase hex after a
 * two-digit prefix: the index into algorithms, then the key's getIndex(). decrypt reverses this.
 * It parses the two prefix digits, checks them against algorithms and AesKey.fromIndex,
 * hex-decodes the rest with hexToBytes and decrypts it. Each prefix field is a single character,
 * so only indices 0–9 round-trip.
 */
package jp.co.dalrizo.fox.analytics;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES暗号化クラス
 * <p>
 * [使い方]
 * 　暗号化
 * 　データ = AesCrypto.encrypt( 暗号化したい文字列, 暗号鍵 );
 * 　復号
 * 　データ = AesCrypto.decrypt( 暗号化した文字列 );
 * <p>
 * [備考]
 * 暗号化した文字列には、以下の方式で暗号化に使用したパラメータを付与する。
 * 　[暗号化方式ID][暗号鍵ID][暗号化した文字列]
 */
final class AesCrypto {

	/** 暗号化方式 */
	private static final String[] algorithms = { "AES" };


	/**
	 * 文字列の復号
	 * 
	 * @param src
	 * 		暗号化された文字列
	 * @return
	 * 		復号された文字列
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	static String decrypt( final String src ) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		
		int method_id, key_id;

		// 暗号化方式ID抽出
		try {
			// An empty src makes substring throw. That failure, or a non-digit first character, is
			// reported as NoSuchAlgorithmException.
			method_id = Integer.parseInt( src.substring( 0, 1 ) );
		} catch ( Exception ex ) {
			throw new NoSuchAlgorithmException( ex.getMessage() );
		}

		// 暗号鍵ID抽出
		try {
			// The second character is the key index. For example, "03a1…" gives method 0 and key
			// 3.
			key_id = Integer.parseInt( src.substring( 1, 2 ) );
		} catch ( Exception ex ) {
			throw new InvalidKeyException( ex.getMessage() );
		}

		// 暗号化方式インデックスチェック
		if ( method_id < 0 || method_id >= algorithms.length )
			throw new NoSuchAlgorithmException( "Invalid algorithm index." );

		// 暗号鍵インデックスチェック
		try {
			// fromIndex either returning null or throwing is reported the same way, as
			// InvalidKeyException.
			if ( AesKey.fromIndex( key_id ) == null )
				throw new InvalidKeyException( "Invalid key index." );
		} catch ( Exception ex ) {
			throw new InvalidKeyException( "Invalid key index." );
		}

		// 暗号化情報の取り出し
		final String algorithm = algorithms[method_id];
		final AesKey key = AesKey.fromIndex( key_id );
		// Everything after the two prefix characters is the hex ciphertext.
		final String raw_text = src.substring( 2 );
		
		// 復号化処理
		final Cipher cipher = Cipher.getInstance( algorithm );
		final Key k = new SecretKeySpec( key.getKeyBytes(), algorithm );
		cipher.init( Cipher.DECRYPT_MODE, k );
		// Bytes are decoded with the platform default charset, which matches src.getBytes() in
		// encrypt.
		return new String( cipher.doFinal( hexToBytes( raw_text ) ) );
	}

	/**
	 * 文字列の暗号化
	 * 
	 * @param src
	 * 		暗号化する文字列
	 * @param key
	 * 		暗号化に使用する鍵
	 * @return
	 * 		暗号化された文字列
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	static String encrypt( final String src, final AesKey key ) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		
		// The method index is always 0 here. decrypt reads the key index from one character, so a
		// key index above 9 would shift the ciphertext and break decryption.
		int method = 0, key_id = key.getIndex();

		// 暗号化情報準備
		final String algorithm = algorithms[method];

		// 暗号化処理
		final Cipher cipher = Cipher.getInstance( algorithm );
		final Key k = new SecretKeySpec( key.getKeyBytes(), algorithm );
		cipher.init( Cipher.ENCRYPT_MODE, k );
		final String raw_text = toHex( cipher.doFinal( src.getBytes() ) );

		// 応答
		return Integer.toString( method ) + Integer.toString( key_id ) + raw_text;
	}

	/**
	 * バイナリを１６進数文字列に変換
	 * 
	 * @param src
	 * 		バイナリ
	 * @return
	 * 		１６進数文字列
	 */
	private static String toHex( final byte[] src ) {
		
		final StringBuffer ret = new StringBuffer();
		
		for ( int i = 0; i < src.length; i++ ) {
			// Masking maps the signed byte to 0–255. For example, -1 becomes "ff" and 10 becomes
			// "a", which is padded to "0a" below.
			String s = Integer.toHexString( 0x000000ff & src[i] );
			if ( s.length() == 1 )
				ret.append( "0" );
			ret.append( s );
		}
		
		return ret.toString();
	}

	/**
	 * １６進数文字列をバイナリに変換
	 * 
	 * @param src
	 * 		１６進数文字列
	 * @return
	 * 		バイナリ
	 */
	static byte[] hexToBytes( final String src ) {
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		// The loop consumes two characters per byte. An odd-length string makes the last substring
		// throw StringIndexOutOfBoundsException.
		for ( int i = 0; i < src.length(); i = i + 2 )
			bout.write( Integer.parseInt( src.substring( i, i + 2 ), 16 ) );

		return bout.toByteArray();
	}
}
