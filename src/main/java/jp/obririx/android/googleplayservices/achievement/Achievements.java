package jp.obririx.android.googleplayservices.achievement;

import android.content.res.Resources;

public class Achievements {
	/**
	 * Returns an empty string when no release entry's code equals id. The first match wins because
	 * the loop stops there.
	 */
	public static String getString(int id, Resources resources) {
		String ret = "";
		for(Achievements$AchievementsInfo_release info : Achievements$AchievementsInfo_release.values()) {
			if(info.match(id)) {
				ret = resources.getString(info.getId());
				break;
			}
		}
		return ret;
	}
}
