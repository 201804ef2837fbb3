package com.bradevik.oil.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Base of the tab pages: the view comes from the xUtils annotations.
 */
public class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the subclass's @ContentView; the injected fields are ready once
        // this returns.
        return x.view().inject(this, inflater, container);
    }
}
