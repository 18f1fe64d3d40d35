// Stand-in for jp.appAdForce.android.AdManager (the conversion tracking SDK, not served by any
// registry). Conversions are recorded on the device instead of being sent: one line each, fields
// separated by tabs, in files/appAdForce/conversions.log. The install conversion is recorded once.
package jp.appAdForce.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class AdManager {
	final Context context;

	public AdManager(Context context) {
		this.context = context;
	}

	/** The install conversion, recorded on the first call only. */
	public void sendConversion(String url) {
		SharedPreferences prefs = context.getSharedPreferences("appAdForce", Context.MODE_PRIVATE);
		if (prefs.getBoolean("converted", false)) {
			return;
		}
		record(context, "conversion\t" + url);
		prefs.edit().putBoolean("converted", true).commit();
	}

	/** A launch through a link (an intent with data) is a re-engagement. */
	public void sendReengagementConversion(Intent intent) {
		if (intent != null && intent.getData() != null) {
			record(context, "reengagement\t" + intent.getData());
		}
	}

	static synchronized void record(Context context, String line) {
		File file = new File(context.getFilesDir(), "appAdForce/conversions.log");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file, true)) {
			out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// a record that cannot be written is lost, as an unsent conversion would be
		}
	}
}
