/*
 * Compares the priority fields directly: for priorities 3 and 1 it returns 1, so the spec with
 * priority 1 sorts first, and equal priorities give 0.
 */
package jp.valdelix.sdk.common.ad;

import java.util.Comparator;

/**
 * Orders interstitial display specs by priority, lowest number first.
 */
final class AdSpecComparator implements Comparator<AdDisplayLimit> {
	@Override
	public int compare(AdDisplayLimit a, AdDisplayLimit b) {
		return a.priority < b.priority ? -1 : (a.priority == b.priority ? 0 : 1);
	}
}
