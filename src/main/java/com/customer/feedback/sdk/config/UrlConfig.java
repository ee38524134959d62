/*
 * Builds full web and API URLs by appending fixed paths to two hosts kept in static state and
 * shared by every caller. setHosts must run before any getter: until then both hosts are null, and
 * string concatenation turns them into URLs that begin with "null".
 */
package com.customer.feedback.sdk.config;

public class UrlConfig {
    private static String webHost;
    private static String apiHost;
    private static String putObjectPath = "/feedback-app/ocs/putobjectapp";
    private static String noReadReplyCountPath = "/feedback-app/feedback/querynoreadreplycount";
    private static String detailPath = "/detail?detailId=ID_NUMBER&from=2&isFromNotification=true";
    private static String myFeedbackPath = "/myFeedback?isFromNotification=true";
    private static String faqCheckPath = "/feedback-app/faqcateType/checkFaqCateAndHotFaq";
    private static String feedbackPath="/feedback?homeNull=true";


    public static String getWebHost() {
        return webHost;
    }

    public static String getFeedbackUrl(){
        return webHost + feedbackPath;
    }

    public static String getApiHost() {
        return apiHost;
    }

    public static String getPutObjectUrl() {
        return apiHost + putObjectPath;
    }

    public static String getMyFeedbackUrl() {
        return webHost + myFeedbackPath;
    }

    public static String getFaqCheckUrl() {
        return apiHost + faqCheckPath;
    }

    /**
     * Both hosts are replaced together, so changing one means passing the current value of the
     * other.
     */
    public static void setHosts(String webHost, String apiHost) {
        UrlConfig.webHost = webHost;
        UrlConfig.apiHost = apiHost;
    }
}
