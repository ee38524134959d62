package com.customer.feedback.sdk.network;

import android.content.Context;

import c.v;

import com.customer.feedback.sdk.FeedbackHelper;
import com.customer.feedback.sdk.util.LogUtil;
import com.oplus.cloudconfig.observable.g;

public class CloudController {
    private static boolean hasCustomCode;
    private static String customCode;
    private static String pkgChannel = "1";
    private Context mContext;
    private com.oplus.c.a.a_2 cloudClient;
    private com.oplus.c.a.h.a_2 subscription;
    private com.oplus.c.a.b.a_2 region;

    public CloudController(Context context) {
        mContext = context;
    }

    public void cancel() {
        if (subscription != null) {
            subscription.a();
        }
    }

    /**
     * The callback receives the cloud result code and message, or the strings "null" and "null"
     * when the request fails.
     */
    public void requestCtCode(ResultCallback callback) {
        LogUtil.d("CloudCtrl", "ctCode=" + FeedbackHelper.mAreaCode.toString());
        LogUtil.d("CloudCtrl", "mPkgChannel=" + pkgChannel);
        // Map the SDK area code to the cloud config region
        switch (FeedbackHelper.mAreaCode) {
            case CN:
                region = com.oplus.c.a.b.a_2.CN;
                break;
            case IN:
                region = com.oplus.c.a.b.a_2.SA;
                break;
            case VN:
            case SG:
                region = com.oplus.c.a.b.a_2.SEA;
                break;
            case FR:
                region = com.oplus.c.a.b.a_2.EU;
                break;
        }
        com.oplus.c.a.a_2.a_3 builder = new com.oplus.c.a.a_2.a_3()
                .a("PRODUCT_ID")
                .a(region)
                .a(new com.oplus.c.a.e.a_2(pkgChannel, FeedbackHelper.getAppVersion(), hasCustomCode ? customCode : FeedbackHelper.mAreaCode.toString()))
                .a(CloudApi.class);
        if (LogUtil.isDebugMode) {
            builder.a(com.oplus.b.a_2.LEVEL_VERBOSE);
        }
        // Uses the application context so the client does not hold a reference to an Activity.
        cloudClient = builder.a(mContext.getApplicationContext());
        // Fetch the switch config and hand the result to the callback
        subscription = cloudClient.b(CloudApi.class)
                .fetchResult()
                .b(g.d())
                .a(new c.g.a.b_2<CloudResponse, v>() {
                    @Override
                    public v invoke(CloudResponse cloudResponse) {
                        LogUtil.d("CloudCtrl", cloudResponse.resultCode);
                        // A null callback is allowed; the result is then only logged.
                        if (callback != null) {
                            callback.onResult(cloudResponse.resultCode, cloudResponse.resultMessage);
                        }
                        // Returns null because the callback's result value is not used.
                        return null;
                    }
                }, new c.g.a.b_2<Throwable, v>() {
                    @Override
                    public v invoke(Throwable throwable) {
                        LogUtil.e("CloudCtrl", "cloudctrl has no return:" + throwable);
                        if (callback != null) {
                            callback.onResult("null", "null");
                        }
                        return null;
                    }
                });
    }

    @com.oplus.c.a.a.b_2(a = "swithUrl", b = 1)
    interface CloudApi {
        com.oplus.c.a.h.c_2<CloudResponse> fetchResult();
    }

    public static class CloudResponse {
        @com.oplus.c.a.a.d_2(a = 1)
        public String resultCode;
        @com.oplus.c.a.a.d_2(a = 2)
        public String resultMessage;
    }

    public interface ResultCallback {
        void onResult(String resultCode, String resultMessage);
    }
}
