// A small stand-in for the JD Kepler SDK (com.kepler.jd), which no registry serves; written
// from this app's calls and holding only what they use.
package com.kepler.jd.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

/**
 * Opens JD pages in the JD app. That app is not on this device, so every call answers
 * "not installed" (status 3) on the main thread.
 */
public class KeplerApiManager {

    private static final KeplerApiManager WEB_VIEW_SERVICE = new KeplerApiManager();

    public static KeplerApiManager getWebViewService() {
        return WEB_VIEW_SERVICE;
    }

    public void openAppWebViewPage(Context context, final String url, KeplerAttachParameter parameter, final OpenAppAction action) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                action.onStatus(3, url);
            }
        });
    }
}
