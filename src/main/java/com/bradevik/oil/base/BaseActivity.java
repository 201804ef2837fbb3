package com.bradevik.oil.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.bradevik.oil.R;
import com.bradevik.oil.utils.XNetUtils;

import org.xutils.x;

/**
 * Base of the screens: injects the xUtils views, hands the screen in front to XNetUtils and owns
 * one loading dialog.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here, so subclasses can use their @ViewInject fields right after
        // super.onCreate.
        x.view().inject(this);
        XNetUtils.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on resume so that XNetUtils gets the screen that has come back to the front.
        XNetUtils.init(this);
    }

    /**
     * Shows the loading dialog; a call while it already shows does nothing.
     */
    public void progressDiaShow() {
        // Created on first use and then reused for the life of the screen.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.is_loading));
        }
        // isFinishing keeps show() away from a screen that is closing.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Closes the loading dialog if it shows and the screen still exists.
     */
    public void progressDiaDissmiss() {
        // isDestroyed covers responses that arrive after the screen has gone.
        if (progressDialog != null && progressDialog.isShowing() && !isDestroyed()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Takes a colour resource, not a string: colours the status bar with it.
     */
    @Override
    public void setTitle(int colorRes) {
        // Window.setStatusBarColor needs API level 21 or higher.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }
}
