/*
 * Empty subclass; all payment callback handling comes from AbsWXPayCallbackActivity.
 */
package uni.UNI4F80C34.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
