// Stand-in for the Weibo SDK's AuthInfo (com.sina.weibo.sdk.auth): not the real library; only the members this app calls.
// Empty: the app only declares a field of this type.
package com.sina.weibo.sdk.auth;

public class AuthInfo {
}
