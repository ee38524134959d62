package com.customer.feedback.sdk.request;

import android.content.Context;

import b.g.a.b_2;
import b.v;

import com.customer.feedback.sdk.FeedbackHelper;
import com.customer.feedback.sdk.util.LogUtil;
import com.oplus.c.a.a.d;
import com.oplus.c.a.h.c_2;
import com.oplus.c.a.h.g;

public class CloudCtrl {
    private static final String TAG = "CloudCtrl";
    private Context mContext;
    private static final long MODULE_ID = 151998664095834112L;
    private static final String PRODUCT_ID = "49448";
    private static String mPkgChannel = "1";
    private static final String Config_Code = "swithUrl";

    private static boolean isDev;
    private static String devCountryCode;
    private com.oplus.c.a.a_2 cloudConfigCtrl;
    private com.oplus.c.a.h.a_2 mDisposable;
    private com.oplus.c.a.b.a_2 mCloudAreaCode;


    public static void setDev(Boolean isDev, String areaStr) {
        CloudCtrl.isDev = isDev;
        devCountryCode = areaStr;
    }


    public static void setPkgChannel(String pkgChannel) {
        mPkgChannel = pkgChannel;
    }

    @com.oplus.c.a.a.b_2(
            a = Config_Code,
            b = 1
    )
    interface CloudConfigApi {
        c_2<CloudCtrl.UrlEntity> getUrlEntity();
    }


    public CloudCtrl(Context context) {
        mContext = context;
    }

    public void destroyCloudControl() {
        if (mDisposable != null)
            mDisposable.a();
    }


    public void init(final CloudCtrlListener callback) {
        LogUtil.d(TAG, "countryCode=" + FeedbackHelper.mAreaCode.toString());
        LogUtil.d(TAG, "mPkgChannel=" + mPkgChannel);

        // Area codes other than CN, SG, VN, IN and FR leave mCloudAreaCode null, and that null is
        // still handed to the builder below.
        switch (FeedbackHelper.mAreaCode) {
            case CN:
                mCloudAreaCode = com.oplus.c.a.b.a_2.CN;
                break;
            case SG:
            case VN:
                mCloudAreaCode = com.oplus.c.a.b.a_2.SEA;
                break;
            case IN:
                mCloudAreaCode = com.oplus.c.a.b.a_2.SA;
                break;
            case FR:
                mCloudAreaCode = com.oplus.c.a.b.a_2.EU;
                break;
            default:
                // we did not give the default config.
                break;
        }

        final com.oplus.c.a.a_2.a_3 configBuilder = new com.oplus.c.a.a_2.a_3();
        configBuilder.a(PRODUCT_ID)
                .a(mCloudAreaCode)
                .a(new com.oplus.c.a.e.a_2(mPkgChannel,
                        FeedbackHelper.getAppVersion(),
                        isDev ? devCountryCode : FeedbackHelper.mAreaCode.toString()))
                .a(CloudConfigApi.class);
        // Verbose logging for the config client follows the debug flag of LogUtil.
        if (LogUtil.isDebugMode) {
            configBuilder.a(com.oplus.b.a_2.LEVEL_VERBOSE);
        }
        // The application context is passed so the config client does not hold on to a caller's
        // short-lived context.
        cloudConfigCtrl = configBuilder
                .a(mContext.getApplicationContext());

        // The returned handle is kept so destroyCloudControl can cancel the subscription; calling
        // init again replaces it without cancelling the earlier one.
        mDisposable = cloudConfigCtrl.b(CloudConfigApi.class)
                .getUrlEntity()
                .b(g.e()).a(new b_2() {

                    public v onResult(UrlEntity urlEntity) {
                        LogUtil.d(TAG, urlEntity.serverUrl);
                        if (callback != null) {
                            callback.setUrlContent(urlEntity.serverUrl, urlEntity.restUrl);
                        }

                        // The callback's return value is not used; returning null satisfies the
                        // b_2 signature.
                        return null;
                    }

                    @Override
                    public Object invoke(Object o) {
                        return onResult((UrlEntity) o);
                    }
                }, new b_2() {
                    public v onError(Throwable throwable) {
                        LogUtil.e(TAG, "cloudctrl has no return:" + throwable);
                        if (callback != null) {
                            // On failure the listener receives the literal string "null" for both
                            // URLs, not a Java null, so callers must check for that text.
                            callback.setUrlContent("null", "null");
                        }
                        return null;
                    }

                    @Override
                    public Object invoke(Object o) {
                        return onError((Throwable) o);
                    }
                });
    }

    public static class UrlEntity {
        @d(
                a = 1
        )
        public String serverUrl;
        @d(
                a = 2
        )
        public String restUrl;
    }

    public interface CloudCtrlListener {
        void setUrlContent(String serverUrl, String restUrl);
    }
}
