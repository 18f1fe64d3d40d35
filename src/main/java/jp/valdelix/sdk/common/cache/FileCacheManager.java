/*
 * Keeps downloaded files in an app-private cache directory, together with an index file,
 * cacheindex.txt, that lists each file's source URL, relative path, expiry, size and CRC32.
 * initialize must run first: it sets cacheDir and loads the index into the static entries list.
 * Until then the index reads and writes return null or false, and loadOrDownload reports
 * VALDELIX_NEED_TO_INITIALIZE. loadOrDownload, usually started through loadInBackground and
 * CacheLoadTask, serves a listed, unexpired file whose size and checksum still match, and
 * otherwise downloads it through CacheDownloadHandler, which calls saveEntry. saveEntry updates
 * the in-memory list and rewrites the whole index through writeIndex, which drops missing and
 * expired files as it writes.
 */
package jp.valdelix.sdk.common.cache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.zip.CRC32;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.http.HttpRequester;

public final class FileCacheManager {
    /**
     * Singleton passed as the owner of each CacheEntry; all of the cache's working state lives in
     * the static fields.
     */
    private static final FileCacheManager INSTANCE;
    private static boolean             initialized;
    /**
     * Lifetime given to a new or reused file, in seconds; the default of 864000 is 10 days.
     */
    static long                        expirySeconds = 864000L;
    private static String              cacheDir = null;
    /**
     * In-memory copy of the index. readIndex replaces it during initialize, and saveEntry and
     * loadOrDownload lock on it.
     */
    private static List                entries  = new ArrayList();

    static {
        INSTANCE = new FileCacheManager();
        initialized = false;
    }

    private FileCacheManager() {}

    public final static String getCacheDir() {
        return cacheDir;
    }

    public final static void setExpirySeconds(long expirySeconds) {
        FileCacheManager.expirySeconds = expirySeconds;
    }

    public final static void loadInBackground(String key, String path, FileDownloadListener callback) {
        new Thread(new CacheLoadTask(key, path, callback)).start();
    }

    /**
     * path is appended to cacheDir without a separator, so callers pass it with a leading "/".
     */
    public final static boolean isCached(String path) {
        File f = new File(cacheDir + path);
        return f.exists();
    }

    /**
     * Rewrites the whole index from the given list. An empty list returns false and leaves the
     * existing file as it is.
     */
    private final static boolean writeIndex(List entries) {
        if (!initialized) return false;
        if (entries.size() <= 0) return false;

        synchronized ("cacheindex.txt") {
            try {
                File outFile = new File(cacheDir + "/" + "cacheindex.txt");
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile)));
                Iterator iterator = entries.iterator();
                while (iterator.hasNext()) {
                    CacheEntry entry = (CacheEntry)iterator.next();
                    // An entry whose file is gone is left out of the index but stays in the
                    // in-memory list.
                    if (!isCached("/" + entry.path)) {
                        Logger.log("########## cacheFile not exists : " + cacheDir + "/" + entry.path);
                        continue;
                    }
                    long timestamp = new Date().getTime() / 1000L;
                    // An expiresAt of 0 or less never expires here, while a past positive expiry
                    // deletes the file and drops its line.
                    if (entry.expiresAt > 0L && entry.expiresAt < timestamp) {
                        Logger.log("########## cacheFile expired : " + cacheDir + "/" + entry.path);
                        if (isCached("/" + entry.path)) {
                            if (new File(cacheDir + "/" + entry.path).delete()) {
                                Logger.log("########## cacheFile expired file deleted : " + cacheDir + "/" + entry.path);
                            } else {
                                Logger.log("########## cacheFile expired file delete unknown error : " + cacheDir + "/" + entry.path);
                            }
                        }
                        continue;
                    }
                    StringBuilder str = new StringBuilder();
                    // Each line is url::path::expiresAt::size::checksum, and any "::" inside url
                    // or path is swapped for %_:_:_% so that readIndex can split on "::" and
                    // restore it.
                    bw.write(str.append(entry.url.replaceAll("::", "%_:_:_%")).append("::").append(entry.path.replaceAll("::", "%_:_:_%")).append("::").append(entry.expiresAt).append("::").append(entry.size).append("::").append(entry.checksum).toString());
                    bw.newLine();
                }
                bw.close();
                return true;
            } catch (FileNotFoundException e) {}
            catch (IOException e) {}

            return false;
        }
    }

    public final static boolean isAvailable() {
        return false;
    }

    /**
     * Adds the entry, or puts it in place of the listed entry with the same url, then rewrites
     * the index. loadOrDownload changes the listed object itself before calling this.
     */
    final static boolean saveEntry(CacheEntry cacheEntry) {
        if (!initialized) return false;

        synchronized (entries) {
            int  ret = 0;
            List entries = FileCacheManager.entries;

            for (ListIterator iterator = entries.listIterator(); iterator.hasNext();) {
                CacheEntry entry = (CacheEntry)iterator.next();
                // Entries are matched by url only. Every listed entry with that url is replaced,
                // and the new entry is appended only when none matched.
                if (cacheEntry.url.equals(entry.url)) {
                    iterator.set(cacheEntry);
                    ret = 1;
                }
            }
            if (ret == 0) FileCacheManager.entries.add(cacheEntry);

            // The index is rewritten while the list's lock is still held, so another saveEntry
            // cannot change the list in the middle of the write.
            return writeIndex(entries);
        }
    }

    public static FileCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loops while initialized. Each pass looks up the entry for key, then downloads, waits,
     * delivers the cached file, or marks the entry stale and loops again. Marking an entry stale
     * sets its expiresAt to 0, which the next pass treats as expired, so it downloads the file.
     */
    static void loadOrDownload(String key, String path, FileDownloadListener callback) {
        while (initialized) {
            CacheEntry cacheEntry = null;
            if (initialized) {
                // saveEntry adds to the list from other download threads: look it up under its lock
                synchronized (entries) {
                    Iterator<CacheEntry> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        CacheEntry entry = iterator.next();
                        if (!entry.url.equals(key)) {
                            continue;
                        }
                        cacheEntry = entry;
                        break;
                    }
                }
            }
            // With no entry, or an expiresAt that is not in the future (0 counts as past), the
            // file is fetched over HTTP, and CacheDownloadHandler saves it and notifies the
            // callback.
            if (cacheEntry == null || cacheEntry.expiresAt <= new Date().getTime() / 1000L) {
                if (cacheEntry != null && cacheEntry.expiresAt == -1L) {
                    // an expiry of -1 means: wait briefly and try again
                    try {
                        Thread.sleep(3L);
                        // The recursive call repeats the whole lookup, and when it returns this
                        // call returns without doing anything more.
                        loadOrDownload(key, path, callback);
                    } catch (InterruptedException e) {
                        if (callback != null)
                            callback.onError(key, new AdError(ErrorCode.VALDELIX_UNEXPECTED_ERROR));
                    } catch (Exception e) {
                        if (callback != null)
                            callback.onError(key, new AdError(ErrorCode.VALDELIX_NETWORK_ERROR));
                    }
                } else {
                    HttpRequester.create(SdkType.SDK_VALDELIX).getInternal(key, null, false, new CacheDownloadHandler(callback, key, path), true);
                }
                return;
            }
            Logger.log("########## CACHEPATH : " + cacheDir + "/" + path);
            File cacheFile = new File(cacheDir + "/" + path);
            // A listed file that is missing or unreadable is marked stale and saved, so the next
            // pass downloads it.
            if (!cacheFile.exists() || !cacheFile.canRead()) {
                Logger.log("########## cache file not exists : " + cacheDir + "/" + path);
                cacheEntry.expiresAt = 0L;
                saveEntry(cacheEntry);
                continue;
            }

            // Reads the whole file into memory in 1024-byte chunks so that its CRC32 can be
            // compared with the stored value.
            byte[] outBytes = new byte[1024];
            try {
                FileInputStream is = new FileInputStream(cacheDir + "/" + path);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while (true) {
                    int readedBytes = is.read(outBytes);
                    if (readedBytes <= 0)
                        break;
                    bos.write(outBytes, 0, readedBytes);
                }
                bos.close();
                is.close();
                outBytes = bos.toByteArray();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            CRC32 crc32 = new CRC32();
            crc32.update(outBytes, 0, outBytes.length);
            String checksum = String.valueOf(crc32.getValue());
            // Both the file's length on disk and its decimal CRC32 must equal what
            // CacheDownloadHandler recorded; otherwise the entry is marked stale and the next pass
            // downloads the file again.
            if (cacheFile.length() != cacheEntry.size || !checksum.equals(cacheEntry.checksum)) {
                Logger.log("########## cache file broken : " + cacheDir + "/" + path);
                cacheEntry.expiresAt = 0L;
                saveEntry(cacheEntry);
                continue;
            }

            // A good hit renews the expiry: with the default lifetime, a file read at second 5000
            // now expires at 869000.
            cacheEntry.expiresAt = new Date().getTime() / 1000L + expirySeconds;
            saveEntry(cacheEntry);
            if (callback != null)
                callback.onDownloaded(cacheEntry.url, cacheDir + "/" + cacheEntry.path);
            return;
        }

        // Reached only when initialized is false on entry or at the start of a later pass.
        if (callback != null)
            callback.onError(key, new AdError(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
    }

    /**
     * Calling it again does nothing once it has succeeded. Without a Context it returns still
     * uninitialized, so a later call can try again. The cache lives in "ValdelixCacheDir" beside
     * the app's files directory.
     */
    public static void initialize() {
        if (initialized) return ;

        Context context = AppInfo.getContext();
        if (context == null) return ;

        //StorageFileManager のパスを作成する
        File file = new File(context.getFilesDir().getParent() + "/ValdelixCacheDir" + "/");
        Logger.log("StorageFileManager path:" + context.getFilesDir().getParent() + "/ValdelixCacheDir" + "/");
        // File.getPath drops the trailing separator, so cacheDir has none and paths are built as
        // cacheDir + "/" + path.
        cacheDir = file.getPath();
        //Dirが無い場合は、Dirを作成する
        if (!file.exists()) {
            file.mkdirs();
            Logger.log("########## StorageFileManager Dir Create. ##########");
        }

        // initialized must be true before readIndex runs, because readIndex returns null
        // otherwise.
        initialized = true;
        entries = readIndex();
    }

    public final static String getCacheRoot() {
        return cacheDir;
    }

    /**
     * Builds the list from cacheindex.txt, keeping only lines that split into exactly five
     * "::"-separated fields. An entry whose expiresAt is 0 or less, or not yet past, is kept; an
     * entry that has expired has its file deleted and is left out. Returns an empty list when the
     * index file is missing or unreadable.
     */
    private static List readIndex() {
        if (!initialized) return null;

        List entries = new ArrayList();
        String key = "cacheindex.txt";
        synchronized (key) {
            File file = new File(cacheDir + "/" + "cacheindex.txt");
            if (file.canRead()) {
                try {
                    // From here on, key serves both as the field separator and as the text that
                    // replaces the %_:_:_% marker.
                    key = "::";
                    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    while (true) {
                        CacheEntry cacheEntry = null;
                        String line = br.readLine();
                        if (line == null) {
                            br.close();
                            break;
                        }
                        // String.split drops trailing empty fields, so a line with an empty
                        // checksum yields four parts and is skipped.
                        String[] arr = line.split(key);
                        if (arr.length == 5) {
                            String url = arr[0];
                            url = url.replaceAll("%_:_:_%", key);
                            String path = arr[1];
                            path = path.replaceAll("%_:_:_%", key);
                            long expireAt = Long.parseLong(arr[2]);
                            long size = Long.parseLong(arr[3]);
                            cacheEntry = new CacheEntry(INSTANCE);
                            cacheEntry.url = url;
                            cacheEntry.path = path;
                            cacheEntry.expiresAt = expireAt;
                            cacheEntry.size = size;
                            cacheEntry.checksum = arr[4];
                        }
                        if (cacheEntry != null) {
                            long timestamp = new Date().getTime() / 1000L;
                            if (cacheEntry.expiresAt <= 0L || cacheEntry.expiresAt >= timestamp) {
                                entries.add(cacheEntry);
                            } else {
                                file = new File(cacheDir + "/" + cacheEntry.path);
                                if (file.exists()) file.delete();
                            }
                        }
                    }
                } catch (FileNotFoundException e) {}
                  catch (IOException e) {}
            }
            return entries;
        }
    }
}
