/*
 * Stands in for the native game engine (libavs2-core, libafp-core, libSSuccess): the shadows in this
 * package give the engine's side of the native methods the Java side calls, and report here what the
 * engine receives.
 */
package jp.obririx.engine;

import java.util.ArrayList;
import java.util.List;

public final class Engine {
	/** Everything the engine received, in order. */
	public static final List<String> received = new ArrayList<>();

	private Engine() {
	}

	static synchronized void receive(String call) {
		received.add(call);
		System.out.println("[engine] " + call);
	}
}
