/*
 * Empty subclass; all login callback handling comes from AbsWXCallbackActivity.
 */
package uni.UNI4F80C34.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
