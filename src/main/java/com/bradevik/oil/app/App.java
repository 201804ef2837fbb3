package com.bradevik.oil.app;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.xutils.x;

/**
 * The application: keeps itself for getApp and starts xUtils and Fresco before any screen opens.
 */
public class App extends Application {

    private static App app;

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getApp returns null until this line runs.
        app = this;
        // xUtils must be set up before BaseActivity and BaseFragment call x.view() to inject
        // views.
        x.Ext.init(this);
        Fresco.initialize(this);
    }
}
