/*
 * Checks that CryptoUtils.encrypt turns the same key and text into the same, different-looking
 * text, which decrypts back only with that key and gives null for text it never produced. It also
 * checks that MemoryCache keeps an entry with a positive lifetime, treats 0 as already expired and
 * forgets everything on reset.
 */
package jp.valdelix.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import jp.valdelix.sdk.common.util.CryptoUtils;

import org.junit.Test;

public class CipherCacheTest {
	@Test
	public void cipherRoundTripsAndCacheExpires() {
		String enc = CryptoUtils.encrypt("RewardInitializedFlg", "日本 1");
		assertEquals(enc, CryptoUtils.encrypt("RewardInitializedFlg", "日本 1"));
		assertNotEquals("日本 1", enc);
		assertEquals("日本 1", CryptoUtils.decrypt("RewardInitializedFlg", enc));
		assertNotEquals("日本 1", CryptoUtils.decrypt("RewardCampaignFlg", enc));
		assertNull(CryptoUtils.decrypt("RewardInitializedFlg", "not encrypted"));

		MemoryCache.put("kept", "v", 60L);
		MemoryCache.put("expired", "v", 0L);
		assertEquals("v", MemoryCache.get("kept"));
		assertNull(MemoryCache.get("expired"));
		MemoryCache.reset();
		assertNull(MemoryCache.get("kept"));
	}
}
