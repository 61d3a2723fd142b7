/*
 * Keeps one AppSession for the application, created on the first getHelper call and reused after
 * that.
 */
package com.ralvazo.s9_mobile;

import android.app.Application;

import app.session.AppSession;

public class StorageApplication extends Application {
    private AppSession helper;

    public AppSession getHelper() {
        if(helper == null) {
            helper = new AppSession(this);
        }

        return helper;
    }
}
