/*
 * Implements the turn-based interface b but declares no members.
 */
package jp.valdelix.sdk.common;

public final class x implements com.google.android.gms.games.multiplayer.turnbased.b {
}
