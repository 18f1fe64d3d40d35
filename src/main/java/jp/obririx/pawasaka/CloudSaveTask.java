/*
 * Writes a byte array to a named cloud snapshot on an AsyncTask worker thread. It reports the
 * outcome through the static NativeLibLoader.saveState, not through onPostExecute.
 * NativeLibLoader.saveToCloud resets saveState to 0 before starting the task, so callers poll
 * IsSaved: 0 while the task runs, 1 after both result checks pass, and -1 if either check fails.
 */
package jp.obririx.pawasaka;

import android.os.AsyncTask;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.d;
import com.google.android.gms.games.snapshot.e;
import com.google.android.gms.games.snapshot.i;
import com.google.android.gms.games.snapshot.j;

/**
 * クラウドへのセーブを非同期で行う。<br/>
 * 結果は NativeLibLoader.saveState に設定される。
 */
final class CloudSaveTask extends AsyncTask {
    /**
     * メインスレッド側のオブジェクト
     */
    final NativeLibLoader activity;

    /**
     * セーブ名
     */
    final String snapshotName;

    /**
     * セーブデータ.
     */
    final byte[] saveData;

    /**
     * 生成する。<br>
     *
     * @param activity
     * @param snapshotName
     * @param saveData
     */
    CloudSaveTask(final NativeLibLoader activity, final String snapshotName, final byte[] saveData) {
        this.activity = activity;
        this.snapshotName = snapshotName;
        this.saveData = saveData;
    }

    /**
     * 同期前処理。<br>
     */
    @Override
    protected final void onPreExecute() {
    }

    /**
     * 非同期処理。<br>
     *
     * @param params
     * @return
     */
    @Override
    protected final Object doInBackground(final Object[] params) {
        // ret becomes the task result, but onPostExecute does nothing with it; the static
        // saveState is the value callers actually read.
        final  boolean ret;
        // セーブファイルを開く
        final j snapshotOpenResult =
                Games.Snapshots.a(activity.getApiClient(), snapshotName).a();
        // 開けたか確認
        if (!snapshotOpenResult.a().e()) {
            // 開けなかった
            ret =  false;
            // The write and commit steps are skipped on this branch, so saveData is never used
            // when the first check fails.
            NativeLibLoader.saveState = -1;
        }else{
            // セーブデータを書き込む
            final Snapshot previousSnapshot = snapshotOpenResult.c();
            previousSnapshot.c().a(saveData);

            // セーブ情報を書き込む
            final d metadataChange = new e()
                    .a(previousSnapshot.b()).a("save ss migration data").a().b();

            // セーブを試す
            i snapshotCommitResult =
                    Games.Snapshots.a(activity.getApiClient(), previousSnapshot, metadataChange).a();

            if (!snapshotCommitResult.a().e()) {
                // セーブに失敗
                ret = false;
                NativeLibLoader.saveState = -1;
            }else{
                // セーブに成功
                ret = true;
                // saveState is written here on the worker thread and read by polling from other
                // threads; 1 is set only when both result checks have passed.
                NativeLibLoader.saveState = 1;
            }
        }

        return ret;
    }

    /**
     * 同期処理
     *
     * @param result 結果
     */
    @Override
    protected final void onPostExecute(final Object result) {
    }
}
