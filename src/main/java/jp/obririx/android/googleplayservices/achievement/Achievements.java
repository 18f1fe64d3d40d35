/*
 * Turns an integer achievement code into its localized display text. Achievements.getString scans
 * the release enum's constants in declaration order and, on the first whose code equals the given
 * id, resolves that constant's string resource through the supplied Resources. The two nested
 * enums each pair the codes 0 through 31 with the same string resources, grouped as login,
 * success, stadium play, stadium league and challenge tiers. Each constant stores only two ints,
 * so the lookup has no shared mutable state.
 */
package jp.obririx.android.googleplayservices.achievement;

import android.content.res.Resources;

import jp.obririx.pawasaka.R;

public class Achievements {
	/**
	 * Example: id 15 matches STADIUM_LEAGUE_ROOKIE and returns the text of
	 * R.string.achievement_pawasaka_stadium_league_rookie. Any id outside 0..31, such as -1 or 32,
	 * matches nothing and returns the empty string.
	 */
	public static String getString(int id, Resources resources) {
		// Returned unchanged when no constant matches, so callers get "" rather than null for an
		// unknown code.
		String ret = "";
		// This is a linear scan over 32 constants. The match is by the stored code, not by
		// ordinal, so reordering constants keeps lookups correct as long as the codes stay
		// distinct.
		for(AchievementsInfo_release info : AchievementsInfo_release.values()) {
			if(info.match(id)) {
				ret = resources.getString(info.getId());
				// Codes are unique, so at most one constant can match and stopping at the first is
				// enough.
				break;
			}
		}
		return ret;
	}

	/**
	 * Maps the same 32 codes to the same string resources as the release enum, with an identical
	 * match and getId contract.
	 */
	enum AchievementsInfo_debug {
		//ログイン系
		LOGIN_2(0, R.string.achievement_pawasaka_login_2),
		LOGIN_7(1, R.string.achievement_pawasaka_login_7),
		LOGIN_14(2, R.string.achievement_pawasaka_login_14),
		LOGIN_20(3, R.string.achievement_pawasaka_login_20),
		LOGIN_30(4, R.string.achievement_pawasaka_login_30),
		//成功系
		SUCCESS_5(5, R.string.achievement_pawasaka_success_5),
		SUCCESS_10(6, R.string.achievement_pawasaka_success_10),
		SUCCESS_20(7, R.string.achievement_pawasaka_success_20),
		SUCCESS_30(8, R.string.achievement_pawasaka_success_30),
		SUCCESS_40(9, R.string.achievement_pawasaka_success_40),
		SUCCESS_50(10, R.string.achievement_pawasaka_success_50),
		//スタジアムプレイ
		STADIUM_PLAY_5(11, R.string.achievement_pawasaka_stadium_play_5),
		STADIUM_PLAY_15(12, R.string.achievement_pawasaka_stadium_play_15),
		STADIUM_PLAY_30(13, R.string.achievement_pawasaka_stadium_play_30),
		STADIUM_PLAY_50(14, R.string.achievement_pawasaka_stadium_play_50),
		//スタジアムリーグ
		STADIUM_LEAGUE_ROOKIE(15, R.string.achievement_pawasaka_stadium_league_rookie),
		STADIUM_LEAGUE_VETERAN(16, R.string.achievement_pawasaka_stadium_league_veteran),
		STADIUM_LEAGUE_BRONZE(17, R.string.achievement_pawasaka_stadium_league_bronze),
		STADIUM_LEAGUE_SILVER(18, R.string.achievement_pawasaka_stadium_league_silver),
		STADIUM_LEAGUE_GOLD(19, R.string.achievement_pawasaka_stadium_league_gold),
		STADIUM_LEAGUE_PLATINUM(20, R.string.achievement_pawasaka_stadium_league_platinum),
		STADIUM_LEAGUE_STAR(21, R.string.achievement_pawasaka_stadium_league_star),
		//チャレンジ
		CHALLENGE_10(22, R.string.achievement_pawasaka_challenge_10),
		CHALLENGE_20(23, R.string.achievement_pawasaka_challenge_20),
		CHALLENGE_30(24, R.string.achievement_pawasaka_challenge_30),
		CHALLENGE_40(25, R.string.achievement_pawasaka_challenge_40),
		CHALLENGE_50(26, R.string.achievement_pawasaka_challenge_50),
		CHALLENGE_60(27, R.string.achievement_pawasaka_challenge_60),
		CHALLENGE_70(28, R.string.achievement_pawasaka_challenge_70),
		CHALLENGE_80(29, R.string.achievement_pawasaka_challenge_80),
		CHALLENGE_90(30, R.string.achievement_pawasaka_challenge_90),
		CHALLENGE_100(31, R.string.achievement_pawasaka_challenge_100),
		;

		/**
		 * Achievement number that callers pass to getString; unique within the enum.
		 */
		private int code;
		/**
		 * An R.string resource id, resolved only through Resources.getString.
		 */
		private int stringId;

		AchievementsInfo_debug(int code, int stringId) {
			this.code = code;
			this.stringId = stringId;
		}

		/**
		 * Plain int equality; there is no range check, so a code with no constant simply never
		 * matches.
		 */
		public final boolean match(int code) {
			return this.code == code;
		}

		public final int getId() {
			return stringId;
		}
	}

	/**
	 * Table that getString consults: code 0..31 to string resource, in ascending code order.
	 */
	enum AchievementsInfo_release {
		//ログイン系
		LOGIN_2(0, R.string.achievement_pawasaka_login_2),
		LOGIN_7(1, R.string.achievement_pawasaka_login_7),
		LOGIN_14(2, R.string.achievement_pawasaka_login_14),
		LOGIN_20(3, R.string.achievement_pawasaka_login_20),
		LOGIN_30(4, R.string.achievement_pawasaka_login_30),
		//成功系
		SUCCESS_5(5, R.string.achievement_pawasaka_success_5),
		SUCCESS_10(6, R.string.achievement_pawasaka_success_10),
		SUCCESS_20(7, R.string.achievement_pawasaka_success_20),
		SUCCESS_30(8, R.string.achievement_pawasaka_success_30),
		SUCCESS_40(9, R.string.achievement_pawasaka_success_40),
		SUCCESS_50(10, R.string.achievement_pawasaka_success_50),
		//スタジアムプレイ
		STADIUM_PLAY_5(11, R.string.achievement_pawasaka_stadium_play_5),
		STADIUM_PLAY_15(12, R.string.achievement_pawasaka_stadium_play_15),
		STADIUM_PLAY_30(13, R.string.achievement_pawasaka_stadium_play_30),
		STADIUM_PLAY_50(14, R.string.achievement_pawasaka_stadium_play_50),
		//スタジアムリーグ
		STADIUM_LEAGUE_ROOKIE(15, R.string.achievement_pawasaka_stadium_league_rookie),
		STADIUM_LEAGUE_VETERAN(16, R.string.achievement_pawasaka_stadium_league_veteran),
		STADIUM_LEAGUE_BRONZE(17, R.string.achievement_pawasaka_stadium_league_bronze),
		STADIUM_LEAGUE_SILVER(18, R.string.achievement_pawasaka_stadium_league_silver),
		STADIUM_LEAGUE_GOLD(19, R.string.achievement_pawasaka_stadium_league_gold),
		STADIUM_LEAGUE_PLATINUM(20, R.string.achievement_pawasaka_stadium_league_platinum),
		STADIUM_LEAGUE_STAR(21, R.string.achievement_pawasaka_stadium_league_star),
		//チャレンジ
		CHALLENGE_10(22, R.string.achievement_pawasaka_challenge_10),
		CHALLENGE_20(23, R.string.achievement_pawasaka_challenge_20),
		CHALLENGE_30(24, R.string.achievement_pawasaka_challenge_30),
		CHALLENGE_40(25, R.string.achievement_pawasaka_challenge_40),
		CHALLENGE_50(26, R.string.achievement_pawasaka_challenge_50),
		CHALLENGE_60(27, R.string.achievement_pawasaka_challenge_60),
		CHALLENGE_70(28, R.string.achievement_pawasaka_challenge_70),
		CHALLENGE_80(29, R.string.achievement_pawasaka_challenge_80),
		CHALLENGE_90(30, R.string.achievement_pawasaka_challenge_90),
		CHALLENGE_100(31, R.string.achievement_pawasaka_challenge_100),
		;

		/**
		 * Compared against the caller's id in match; the declared values are distinct, contiguous
		 * and start at 0.
		 */
		private int code;
		private int stringId;

		AchievementsInfo_release(int code, int stringId) {
			this.code = code;
			this.stringId = stringId;
		}

		public final boolean match(int code) {
			return this.code == code;
		}

		/**
		 * Returns the resource id itself, not the text; the caller must resolve it against
		 * Resources.
		 */
		public final int getId() {
			return stringId;
		}
	}
}
