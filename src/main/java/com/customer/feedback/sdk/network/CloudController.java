/*
 * Fetches a remote switch setting from a cloud configuration service and passes its result code
 * and message to a callback supplied by the caller. requestCtCode maps FeedbackHelper's area code
 * to a service region. It then builds a CloudConfig client with the package channel, app version
 * and either the area code or a custom code, and subscribes to the CloudApi service. The
 * subscription is kept in a field so that cancel can dispose of it. Success and failure both
 * report through the same ResultCallback.
 */
package com.customer.feedback.sdk.network;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.customer.feedback.sdk.FeedbackHelper;
import com.customer.feedback.sdk.util.LogUtil;
import com.oplus.c.a.annotation.FieldOrder;
import com.oplus.c.a.annotation.ServiceConfig;
import com.oplus.c.a.client.AreaCode;
import com.oplus.cloud.config.params.DefaultParams;
import com.oplus.cloudconfig.CloudConfig;
import com.oplus.cloudconfig.observable.Dispatcher;
import com.oplus.cloudconfig.observable.Disposable;
import com.oplus.cloudconfig.observable.Observable;
import com.oplus.log.LogLevel;

public class CloudController {
    /**
     * When true, customCode is sent in place of the area code string as the third DefaultParams
     * argument.
     */
    private static boolean hasCustomCode;
    private static String customCode;
    private static String pkgChannel = "1";
    private Context mContext;
    private CloudConfig cloudClient;
    private Disposable subscription;
    private AreaCode region;

    public CloudController(Context context) {
        mContext = context;
    }

    /**
     * Does nothing if requestCtCode has not run yet, and disposes of only the most recent
     * subscription.
     */
    public void cancel() {
        if (subscription != null) {
            subscription.dispose();
        }
    }

    public void requestCtCode(ResultCallback callback) {
        LogUtil.d("CloudCtrl", "ctCode=" + FeedbackHelper.mAreaCode.toString());
        LogUtil.d("CloudCtrl", "mPkgChannel=" + pkgChannel);
        // Map the SDK area code to the cloud config region
        switch (FeedbackHelper.mAreaCode) {
            case CN:
                region = AreaCode.CN;
                break;
            case IN:
                region = AreaCode.SA;
                break;
            case VN:
            case SG:
                region = AreaCode.SEA;
                break;
            case FR:
                region = AreaCode.EU;
                break;
        }
        // If mAreaCode matches none of the cases above, region keeps its earlier value, which is
        // null on the first call.
        CloudConfig.Builder builder = new CloudConfig.Builder()
                .setProductId("49448")
                .setAreaCode(region)
                .setParams(new DefaultParams(pkgChannel, FeedbackHelper.getAppVersion(), hasCustomCode ? customCode : FeedbackHelper.mAreaCode.toString()))
                .setServiceClasses(CloudApi.class);
        if (LogUtil.isDebugMode) {
            builder.setLogLevel(LogLevel.LEVEL_VERBOSE);
        }
        // The client is built on the application context rather than on the context passed to the
        // constructor.
        cloudClient = builder.build(mContext.getApplicationContext());
        // Fetch the switch config and hand the result to the callback
        subscription = cloudClient.getService(CloudApi.class)
                .fetchResult()
                .observeOn(Dispatcher.getDefaultInstance())
                .subscribe(new Function1<CloudResponse, Unit>() {
                    @Override
                    public Unit invoke(CloudResponse cloudResponse) {
                        LogUtil.d("CloudCtrl", cloudResponse.resultCode);
                        // A null callback is allowed; the result is then only logged.
                        if (callback != null) {
                            callback.onResult(cloudResponse.resultCode, cloudResponse.resultMessage);
                        }
                        return null;
                    }
                }, new Function1<Throwable, Unit>() {
                    @Override
                    public Unit invoke(Throwable throwable) {
                        LogUtil.e("CloudCtrl", "cloudctrl has no return:" + throwable);
                        if (callback != null) {
                            // Failures still invoke the callback, with the literal string "null"
                            // for both values rather than Java null.
                            callback.onResult("null", "null");
                        }
                        return null;
                    }
                });
    }

    /**
     * The service name and priority tie fetchResult to one entry of the cloud configuration, which
     * it emits as CloudResponse objects.
     */
    @ServiceConfig(name = "swithUrl", priority = 1)
    interface CloudApi {
        Observable<CloudResponse> fetchResult();
    }

    public static class CloudResponse {
        /**
         * FieldOrder sets the position each field takes when the cloud record is mapped onto this
         * class: resultCode first, resultMessage second.
         */
        @FieldOrder(order = 1)
        public String resultCode;
        @FieldOrder(order = 2)
        public String resultMessage;
    }

    public interface ResultCallback {
        void onResult(String resultCode, String resultMessage);
    }
}
