package com.garreza.peach;

/**
 * 后台接口地址，由设置 baseServerUrl 拼出
 */
public class ServiceList {

    public static String appConfigApi;
    public static String loadWebPageApi;
    public static String qrCodeApi;
    public static String searchVodApi;
    public static String sitePermitApi;
    public static String hotSiteApi;
    public static String pageScriptApi;
    public static String searchToolsApi;
    public static String vodDetailApi;
    public static String copyrightFilterApi;

    public static void init(String baseServerUrl) {
        String base = baseServerUrl.endsWith("/") ? baseServerUrl : baseServerUrl + "/";
        appConfigApi = base + "api/config";
        loadWebPageApi = base + "api/loadWebPage";
        qrCodeApi = base + "api/qrcode";
        searchVodApi = base + "api/searchVod";
        sitePermitApi = base + "api/sitePermit";
        hotSiteApi = base + "api/hotSite";
        pageScriptApi = base + "api/pageScript";
        searchToolsApi = base + "api/searchTools";
        vodDetailApi = base + "api/vodDetail";
        copyrightFilterApi = base + "api/copyrightFilter";
    }
}
