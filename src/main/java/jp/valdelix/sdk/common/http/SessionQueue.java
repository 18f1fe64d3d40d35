package jp.valdelix.sdk.common.http;

/**
 * The lock all session waits share (ValdelixMutex.waitFor), so that only one login at a time passes
 * its "no session busy" check.
 */
final class SessionQueue {
}
