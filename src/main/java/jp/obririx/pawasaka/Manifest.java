/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package jp.obririx.pawasaka;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "jp.obririx.pawasaka.permission.C2D_MESSAGE";
	}
}
