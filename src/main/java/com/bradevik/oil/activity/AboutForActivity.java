package com.bradevik.oil.activity;

import com.bradevik.oil.utils.Constants;

/**
 * 帮助说明: the user service screen showing the help page.
 */
public class AboutForActivity extends UserServiceForActivity {

    /**
     * Runs before any lifecycle callback, so the inherited titleText and url are set before
     * onCreate reads them.
     */
    public AboutForActivity() {
        titleText = "帮助说明";
        url = Constants.URL_ABOUT;
    }
}
