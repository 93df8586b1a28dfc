// Stands in for XUpdate's DefaultUpdateChecker (com.xuexiang.xupdate), which is not served here:
// the hooks XUpdate calls on the main thread before the version check and after it, failed or not.
// The app subclasses it to act after the check.
package com.xuexiang.xupdate.proxy.impl;

public class DefaultUpdateChecker {

    public void onBeforeCheck() {
    }

    public void onAfterCheck() {
    }
}
