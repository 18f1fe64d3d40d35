/*
 * Stands in for the native game engine (libavs2-core, libafp-core, libSSuccess): the shadows in this
 * package give the engine's side of the native methods the Java side calls, and report here what the
 * engine receives.
 */
package jp.obririx.engine;

public final class Engine {
	private Engine() {
	}

	static void receive(String call) {
		System.out.println("[engine] " + call);
	}
}
