/*
 * Fetches a pair of feedback server URLs from a remote configuration service and passes them to a
 * listener. The static setters for the package channel and the development country override must
 * run before init. Init maps FeedbackHelper.mAreaCode to a cloud region, builds a CloudConfig
 * client with those parameters and subscribes to the UrlEntity stream. A delivered entity or an
 * error is forwarded to the CloudCtrlListener. destroyCloudControl disposes the subscription that
 * init stored.
 */
package com.customer.feedback.sdk.request;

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

public class CloudCtrl {
    private static final String TAG = "CloudCtrl";
    private Context mContext;
    private static final long MODULE_ID = 151998664095834112L;
    private static final String PRODUCT_ID = "49448";
    private static String mPkgChannel = "1";
    private static final String Config_Code = "swithUrl";

    /**
     * Set through setDev and shared by every instance; when true, init sends devCountryCode in
     * place of the real area code string.
     */
    private static boolean isDev;
    private static String devCountryCode;
    private CloudConfig cloudConfigCtrl;
    private Disposable mDisposable;
    private AreaCode mCloudAreaCode;


    /**
     * A null Boolean throws NullPointerException on unboxing; the values affect only init calls
     * made afterwards.
     */
    public static void setDev(Boolean isDev, String areaStr) {
        CloudCtrl.isDev = isDev;
        devCountryCode = areaStr;
    }


    /**
     * Static and defaulting to "1", so a change applies to every instance's next init.
     */
    public static void setPkgChannel(String pkgChannel) {
        mPkgChannel = pkgChannel;
    }

    /**
     * The CloudConfig client implements this interface when getService is called, and the
     * annotation binds it to the Config_Code configuration at priority 1.
     */
    @ServiceConfig(
            name = Config_Code,
            priority = 1
    )
    interface CloudConfigApi {
        Observable<CloudCtrl.UrlEntity> getUrlEntity();
    }


    public CloudCtrl(Context context) {
        mContext = context;
    }

    /**
     * Stops further delivery to the listener and does nothing if init has never stored a
     * subscription.
     */
    public void destroyCloudControl() {
        if (mDisposable != null)
            mDisposable.dispose();
    }


    public void init(final CloudCtrlListener callback) {
        LogUtil.d(TAG, "countryCode=" + FeedbackHelper.mAreaCode.toString());
        LogUtil.d(TAG, "mPkgChannel=" + mPkgChannel);

        // SG and VN both map to SEA, IN to SA and FR to EU; any other area leaves mCloudAreaCode
        // unchanged, null on a first call, before it reaches setAreaCode.
        switch (FeedbackHelper.mAreaCode) {
            case CN:
                mCloudAreaCode = AreaCode.CN;
                break;
            case SG:
            case VN:
                mCloudAreaCode = AreaCode.SEA;
                break;
            case IN:
                mCloudAreaCode = AreaCode.SA;
                break;
            case FR:
                mCloudAreaCode = AreaCode.EU;
                break;
            default:
                // we did not give the default config.
                break;
        }

        final CloudConfig.Builder configBuilder = new CloudConfig.Builder();
        // The third DefaultParams argument is the country sent to the service; after setDev(true,
        // "x") it is "x" whatever the real area is.
        configBuilder.setProductId(PRODUCT_ID)
                .setAreaCode(mCloudAreaCode)
                .setParams(new DefaultParams(mPkgChannel,
                        FeedbackHelper.getAppVersion(),
                        isDev ? devCountryCode : FeedbackHelper.mAreaCode.toString()))
                .setServiceClasses(CloudConfigApi.class);
        if (LogUtil.isDebugMode) {
            configBuilder.setLogLevel(LogLevel.LEVEL_VERBOSE);
        }
        // The application context keeps the long-lived client from holding an Activity.
        cloudConfigCtrl = configBuilder
                .build(mContext.getApplicationContext());

        // The stored Disposable is what destroyCloudControl cancels, and both callbacks run
        // through the main dispatcher.
        mDisposable = cloudConfigCtrl.getService(CloudConfigApi.class)
                .getUrlEntity()
                .observeOn(Dispatcher.getMainInstance()).subscribe(new Function1<UrlEntity, Unit>() {

                    public Unit onResult(UrlEntity urlEntity) {
                        LogUtil.d(TAG, urlEntity.serverUrl);
                        if (callback != null) {
                            callback.setUrlContent(urlEntity.serverUrl, urlEntity.restUrl);
                        }

                        return null;
                    }

                    // The subscription calls invoke, which only forwards to onResult.
                    @Override
                    public Unit invoke(UrlEntity o) {
                        return onResult(o);
                    }
                }, new Function1<Throwable, Unit>() {
                    public Unit onError(Throwable throwable) {
                        LogUtil.e(TAG, "cloudctrl has no return:" + throwable);
                        if (callback != null) {
                            // Both values become the four-letter text "null", not null references,
                            // so listeners must compare strings to detect a failure.
                            callback.setUrlContent("null", "null");
                        }
                        return null;
                    }

                    @Override
                    public Unit invoke(Throwable o) {
                        return onError(o);
                    }
                });
    }

    public static class UrlEntity {
        @FieldOrder(
                order = 1
        )
        public String serverUrl;
        @FieldOrder(
                order = 2
        )
        public String restUrl;
    }

    /**
     * Receives serverUrl and restUrl from a successful fetch, or the text "null" twice on error.
     */
    public interface CloudCtrlListener {
        void setUrlContent(String serverUrl, String restUrl);
    }
}
