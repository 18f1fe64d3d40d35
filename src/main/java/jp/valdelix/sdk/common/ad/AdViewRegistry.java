/*
 * Tracks live ad web views in a static map from SdkType to a stack of views. register pushes a
 * view, creating the stack on first use, and unregister removes it. listAll flattens every stack
 * into a new list. findByClass returns the first view in a kind's stack whose class matches
 * exactly, and bringFullScreenToFront posts the first full-screen view it finds to the main
 * thread.
 */
package jp.valdelix.sdk.common.ad;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import jp.valdelix.sdk.common.SdkType;

public final class AdViewRegistry {

	private static Map viewStacks = new HashMap();
	
	public static List<ValdelixAdWebView> listAll() {
		List<ValdelixAdWebView> views_all = new ArrayList<ValdelixAdWebView>();
		for (Iterator iteratorStack = viewStacks.values().iterator(); iteratorStack.hasNext();) {
			Stack stack = (Stack) iteratorStack.next();
			for (Iterator iteratorView = stack.iterator(); iteratorView.hasNext();) {
				ValdelixAdWebView adView = (ValdelixAdWebView) iteratorView.next();
				views_all.add(adView);
			}
		}
		return views_all;
	}
	
	public static ValdelixAdWebView findByClass(SdkType sdkKind, Class clazz) {
		// スタックより対象の広告画面を検索して返す
		Stack viewStack = (Stack) viewStacks.get(sdkKind);
		if (viewStack != null) {
			for (Iterator iterator = viewStack.iterator(); iterator.hasNext();) {
				ValdelixAdWebView adView = (ValdelixAdWebView) iterator.next();
				// Exact class comparison, so instances of subclasses do not match.
				if (adView.getClass() == clazz) {
					return adView;
				}
			}			
		}
		return null;
	}

	public static void register(SdkType sdkKind, ValdelixAdWebView adView) {
		Stack viewStack = (Stack) viewStacks.get(sdkKind);
		if (viewStack == null) {
			viewStack = new Stack();
		}
		viewStack.push(adView);
		viewStacks.put(sdkKind, viewStack);
	}
	
	public static void bringFullScreenToFront() {
		// 全画面表示中の広告画面があれば、メインスレッドで処理させる
		List<ValdelixAdWebView> views_all = listAll();
		for (Iterator iterator = views_all.iterator(); iterator.hasNext();) {
			final ValdelixAdWebView adView = (ValdelixAdWebView) iterator.next();
			// Only the first full-screen view is handled, in the map's iteration order.
			if (adView.isFullScreen()) {
				Handler hander = new Handler(Looper.getMainLooper());
				hander.post(new BringToFrontRunnable(adView));
				break;
			}
		}
	}

	/**
	 * An unknown kind or an unregistered view leaves the map unchanged.
	 */
	public final static void unregister(SdkType sdkKind, ValdelixAdWebView adView) {
		Stack viewStack = (Stack) viewStacks.get(sdkKind);
		if (viewStack  != null) {
			viewStack.remove(adView);
			viewStacks.put(sdkKind, viewStack);
		}
	}
}
