/*
 * Receives a downloaded body as bytes, stores it under the cache directory and records a
 * CacheEntry for it, so that later loads can find the file and check it. The key is the requested
 * URL and becomes the entry's url, and path is relative to FileCacheManager.getCacheDir(). The
 * listener gets either onDownloaded with the absolute file path or onError with the key.
 */
package jp.valdelix.sdk.common.cache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.zip.CRC32;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.http.ResponseCallback;

final class CacheDownloadHandler extends ResponseCallback
{
    final String               path;
    final FileDownloadListener listener;
    final String               key;

    CacheDownloadHandler(final FileDownloadListener listener, String key, String path) {
        this.listener = listener;
        this.key = key;
        this.path = path;
    }

    @Override
    protected final void onStart() {
        Logger.log("########## Error: successed response not equals byte");
    }

    @Override
    protected final void onBytes(byte[] bytes) {
        // The CRC32 of the received bytes is stored in the entry as a decimal string, and
        // loadOrDownload later recomputes it from the file to detect a broken copy.
        CRC32 crc32 = new CRC32();
        crc32.update(bytes, 0, bytes.length);

        final File destFile = new File(FileCacheManager.getCacheDir() + "/" + this.path);
        final File parentFile = destFile.getParentFile();
        // Paths may contain subdirectories, so missing parent directories are created before the
        // stream is opened.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        try {
            FileOutputStream fos = new FileOutputStream(destFile);
            fos.write(bytes);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            // When the write fails no entry is saved, so the index never points at this file.
            if (this.listener != null)
                this.listener.onError(this.key, e);
            return;
        } catch (IOException e) {
            if (this.listener != null)
                this.listener.onError(this.key, e);
            return;
        }

        final CacheEntry entry = new CacheEntry(FileCacheManager.getInstance());
        entry.url = this.key;
        entry.path = this.path;
        // Expiry is in epoch seconds: with the default 864000-second lifetime, a file saved at
        // second 1000000 expires at 1864000.
        entry.expiresAt = new Date().getTime() / 1000L + FileCacheManager.expirySeconds;
        entry.size = destFile.length();
        entry.checksum = String.valueOf(crc32.getValue());
        FileCacheManager.saveEntry(entry);
        if (this.listener != null)
            this.listener.onDownloaded(entry.url, FileCacheManager.getCacheDir() + "/" + entry.path);
    }

    @Override
    protected final void onFinish() {
        if (this.listener != null)
            this.listener.onError(this.key, new AdError(ErrorCode.VALDELIX_NETWORK_ERROR));
    }
}
