/*
 * Declares PushDefine as an empty public class with no fields or methods.
 */
package jp.obririx.android.notification;

public class PushDefine {
}
