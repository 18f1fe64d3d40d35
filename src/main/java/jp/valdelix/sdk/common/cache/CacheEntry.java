/*
 * One cache index record: the source url, the path relative to the cache directory, the expiry in
 * epoch seconds, the file size, and the CRC32 checksum as a decimal string.
 */
package jp.valdelix.sdk.common.cache;

public final class CacheEntry
{
    public String path;
    public String url;
    public long expiresAt;
    public long size;
    public String checksum;
    final FileCacheManager owner;

    public CacheEntry(FileCacheManager fileCacheManager) {
        owner = fileCacheManager;
        path = "path";
        url = "url";
        expiresAt = 0L;
        size = 0L;
        checksum = "sum";
    }
}
