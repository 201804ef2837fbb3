/*
 * Shows the nick name popup layout as a full screen, adding nothing beyond what BaseActivity does.
 */
package com.bradevik.oil.activity;

import android.os.Bundle;

import com.bradevik.oil.R;
import com.bradevik.oil.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.nick_name_set_popup)
public class TestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
