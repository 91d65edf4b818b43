/*
 * Application class built on MultiDexApplication; onCreate adds no startup work beyond the
 * parent's.
 */
package com.brimetra.seabattletwo.utils;

import android.support.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {


    public MyApplication() {}


    @Override
    public void onCreate() {
        super.onCreate();
    }

}
