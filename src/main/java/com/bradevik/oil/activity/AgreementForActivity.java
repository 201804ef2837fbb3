package com.bradevik.oil.activity;

import com.bradevik.oil.utils.Constants;

/**
 * 用户隐私政策: the user service screen showing the privacy policy page.
 */
public class AgreementForActivity extends UserServiceForActivity {

    /**
     * Runs before any lifecycle callback, so the inherited titleText and url are set before
     * onCreate reads them.
     */
    public AgreementForActivity() {
        titleText = "用户隐私政策";
        url = Constants.URL_AGREEMENT;
    }
}
