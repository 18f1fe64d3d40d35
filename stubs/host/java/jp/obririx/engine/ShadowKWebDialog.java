/*
 * Stands in for the native engine (libavs2-core) on the receiving side of KWebDialog's native
 * callbackOnClickingUrl. The engine is not here; this Robolectric shadow records and prints each
 * link it is given, so a test or a run can see a click.
 */
package jp.obririx.engine;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import jp.obririx.android.common.KWebDialog;

@Implements(KWebDialog.class)
public class ShadowKWebDialog extends ShadowDialog {
	/** Links handed to the engine, oldest first. */
	public static final List<String> clickedUrls = new ArrayList<String>();

	@Implementation
	protected static void callbackOnClickingUrl(String linkData) {
		synchronized (clickedUrls) {
			clickedUrls.add(linkData);
		}
		Engine.receive("KWebDialog.callbackOnClickingUrl " + linkData);
	}
}
