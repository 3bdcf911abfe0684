package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the app framework's WeChat login callback, a sign-in service that is not rebuilt:
 * it takes the WeChat app's answer by being started and closes. No WeChat SDK, no network.
 */
public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
