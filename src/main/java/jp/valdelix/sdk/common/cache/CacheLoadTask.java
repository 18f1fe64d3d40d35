/*
 * Runnable that FileCacheManager.loadInBackground starts on a new thread, so the cache lookup, the
 * file check and any download run off the calling thread and report to the callback.
 */
package jp.valdelix.sdk.common.cache;

final class CacheLoadTask implements Runnable
{
    final String               key;
    final FileDownloadListener callback;
    final String               path;

    CacheLoadTask(String key, String path, FileDownloadListener callback) {
        this.key = key;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public final void run() {
        FileCacheManager.loadOrDownload(this.key, this.path, this.callback);
    }
}
