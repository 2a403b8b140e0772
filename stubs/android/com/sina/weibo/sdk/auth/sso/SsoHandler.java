// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso): not the real library; only the members this app calls.
// Empty: the app only declares a field of this type.
package com.sina.weibo.sdk.auth.sso;

public class SsoHandler {
}
