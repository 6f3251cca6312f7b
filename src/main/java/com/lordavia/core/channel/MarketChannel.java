/*
 * Process-wide singleton that turns a build channel string into a numeric channel type plus a
 * ChannelInfo, and answers which store and ad networks apply. The query methods see the defaults
 * until parseChannel runs through initChannel; the default type 1 counts as Google. Once
 * initChannelAndName sets a channel name, the ad-network checks match substrings of that name
 * instead of the type. The open methods launch a specific store app by package when it handles the
 * link, falling back to a web URL or a generic market link.
 */
package com.lordavia.core.channel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.lordavia.core.model.ChannelInfo;

import java.util.List;

public class MarketChannel {

    /**
     * Created on the first getInstance or initChannel call.
     */
    private static MarketChannel instance = null;
    /**
     * Codes from parseChannel: 1 google, 8 google intl, 2 xiao_mi, 3 oppo, 4 qq, 5 vivo, 6
     * unmatched, 7 huawei intl, 9 samsung, 10 huawei, 11 huawei gtd, 12 alia, 99 cn.
     */
    private int channelType = 1;
    private boolean freeBuild = false;
    /**
     * Stays null until initChannelAndName sets it. While it is non-null, it overrides the
     * type-based ad checks.
     */
    private String channelName;
    private ChannelInfo channelInfo = new ChannelInfo();

    public static MarketChannel getInstance(){
        if(instance == null){
            instance = new MarketChannel();
        }
        return instance;
    }
    /**
     * 按渠道名初始化
     *
     * @param channel
     */
    @Deprecated
    public static void initChannel(String channel) {
        if(instance == null){
            instance = new MarketChannel();
        }
        instance.parseChannel(channel);
    }

    public static void initChannelAndName(String channel, String name){
        // initChannel runs first so that the instance exists before the name is set.
        MarketChannel.initChannel(channel);
        MarketChannel.getInstance().setChannelName(name);
    }

    public void parseChannel(String channel) {
        // An empty string leaves the type and info as they were. Otherwise the first substring
        // match in this order wins: "huawei_google" gives type 1, and "vivo_cn" gives 5 because
        // vivo is checked before cn.
        if (!TextUtils.isEmpty(channel)) {
            // Reset on every non-empty parse. Only the google, huawei intl and samsung branches
            // switch it to oversea, and the unmatched branch switches it to other.
            channelInfo.setChannel("china");
            if (channel.contains("google")) {
                if (channel.contains("intl")) {
                    channelType = 8;
                } else {
                    channelType = 1;
                }
                channelInfo.setRegion("googleplay");
                channelInfo.setChannel("oversea");
            }else if (channel.contains("xiao_mi")) {// 小米市场
                channelType = 2;
                channelInfo.setRegion("mi");
            }else if(channel.contains("oppo")){
                channelType = 3;
                channelInfo.setRegion("oppo");
            }else if (channel.contains("qq")) {// qq市场
                channelType = 4;
                channelInfo.setRegion("tencent");
            }else if(channel.contains("huawei")){
                // Within huawei, intl is checked first, so "huawei_intl_gtd" gives 7 and oversea;
                // gtd alone gives 11.
                channelType = 10;
                if(channel.contains("intl")){
                    channelType = 7;
                    channelInfo.setChannel("oversea");
                }else if(channel.contains("gtd")){
                    channelType = 11;
                }
                channelInfo.setRegion("huawei");
            }else if(channel.contains("vivo")){
                channelType = 5;
                channelInfo.setRegion("vivo");
            }else if(channel.contains("samsung")){
                channelType = 9;
                channelInfo.setRegion("samsung");
                channelInfo.setChannel("oversea");
            }else if(channel.contains("alia")){
                channelType = 12;
                channelInfo.setRegion("uc");
            }else if(channel.contains("cn")){
                channelType = 99;
                channelInfo.setRegion("other");
            }else{
                channelType = 6;
                channelInfo.setChannel("other");
                channelInfo.setRegion("other");
            }
        }
        // Only a "free" suffix counts: "google_free" gives true, "free_google" gives false.
        freeBuild = channel.endsWith("free");
    }

    public boolean isGoogle(){
        return channelType == 1 || channelType == 8;
    }

    public boolean isHuawei(){
        return channelType == 10;
    }

    public boolean isHuaweiIntl(){
        return channelType == 7;
    }

    public boolean isHuaweiGtd(){
        return channelType == 11;
    }

    public boolean isSamsung(){
        return channelType == 9;
    }

    public boolean isXiaomi() {
        return channelType == 2;
    }

    public boolean isQQ() {
        return channelType == 4;
    }

    public boolean isFacebookAd(){
        // Name checks are independent, so a name like "admob_facebook" makes both this method and
        // isAdmobAd return true.
        return channelName != null ? channelName.contains("facebook") : (isGoogle() || isHuaweiIntl() || isSamsung()) ;
    }

    public boolean isAdmobAd(){
        return channelName != null ? channelName.contains("admob") : isGoogle() || isSamsung() || isHuaweiIntl();
    }

    public boolean isOverseas(){
        // channelInfo is assigned only at construction, so the oversea string check is what
        // decides the result.
        return channelInfo != null  ? "oversea".equals(channelInfo.getChannel()) : isFacebookAd();
    }

    @Deprecated
    public boolean isXiaomiAd(){
        return channelName != null ? channelName.contains("xiaomi") : isXiaomi();
    }

    public boolean hasGdtAd(){
        // Without a name, this is true for qq, huawei, huawei gtd, alia (12) and cn (99).
        return channelName != null ? channelName.contains("gdt") : isQQ() || isHuawei() || isHuaweiGtd() || channelType == 12 || channelType == 99;
    }

    @Deprecated
    public boolean hasGdtAdLegacy(){
        return channelName != null ? channelName.contains("gdt") : isQQ() || isHuaweiGtd();
    }

    public boolean isOppo(){
        return channelType == 3;
    }

    public boolean hasOppoAd(){
        return channelName != null ? channelName.contains("oppo") : isOppo();
    }

    public boolean isFreeBuild() {
        return freeBuild;
    }

    public boolean supportsAdButton(){
        return isAdmobAd();
    }

    public boolean supportsAdIcon(){
        return isFacebookAd();
    }

    /**
     * 帮助视频在YouTube上，只在海外渠道显示
     */
    public boolean isHelpVideoEnabled(){
        return isOverseas();
    }

    public boolean isNativeAdDisabled(){
        // Native ads stay off unless the channel ends with "free".
        return !freeBuild;
    }

    /**
     * With a target package, the intent is pinned to that package only if the package resolves it;
     * otherwise the method returns false without starting anything. With no target, any handler
     * may open the URL. An exception from startActivity, such as no app handling the scheme, also
     * gives false.
     */
    private boolean tryLaunchStore(Context context, String url, String targetPackage){
        boolean res = false;
        Intent intent = buildViewIntent(url);
        if (!TextUtils.isEmpty(targetPackage)) {
            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo info : activities) {
                String packageName = info.activityInfo.packageName;
                if (packageName.equals(targetPackage)) {
                    intent.setPackage(targetPackage);
                    res = true;
                    break;
                }
            }
            if (!res) {
                return false;
            }
        }
        try {
            context.startActivity(intent);
            res = true;
        } catch (Exception e){
            e.printStackTrace();
            res = false;
        }
        return res;
    }

    private void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    private Intent buildViewIntent(String url){
        return new Intent(Intent.ACTION_VIEW,Uri.parse(url));
    }
    private boolean openUrl(Context context, String url){
        return tryLaunchStore(context, url, null);
    }
    public void openStore(Context context, String pkg){
        // Oppo (3), vivo (5), unmatched (6) and cn (99) fall through to the generic market details
        // link.
        switch (channelType){
            case 1:
            case 8:
                openGooglePlay(context, pkg);
                break;
            case 2:
                openXiaomiStore(context, pkg);
                break;
            case 4:
                openTencentStore(context, pkg);
                break;
            case 7:
            case 10:
            case 11:
                openHuaweiStore(context, pkg);
                break;
            case 9:
                openSamsungStore(context, pkg);
                break;
            case 12:
                openWandoujiaStore(context, pkg);
                break;
            default:
                openDefaultMarket(context, pkg);
                break;
        }
    }

    public void openDeveloperSearch(Context context, String pkg){
        // Only google, xiaomi and qq get store-specific handling; every other type uses a generic
        // market search by publisher.
        switch (channelType){
            case 1:
            case 8:
                openPlaySearch(context, pkg);
                break;
            case 2:
                openXiaomiStore(context, pkg);
                break;
            case 4:
                openTencentStore(context, pkg);
                break;
            default:
                openMarketSearch(context, pkg);
                break;
        }
    }

    public void openMarketSearch(Context context, String pkg) {
        openUrl(context, "market://search?q=pub:"+pkg);
    }

    public void openPlaySearch(Context context, String pkg){
        // Searches through the Play Store app first, then falls back to the web search page.
        if(!tryLaunchStore(context, "market://search?q=pub:"+pkg, "com.android.vending")){
            openUrl(context, "http://play.google.com/store/search?q=pub:" + pkg);
        }
    }

    public void openSamsungStore(Context context, String pkg){
        // If the Samsung scheme cannot be opened, the web page is started. NEW_TASK lets that
        // start work when the context is not an Activity.
        if(!openUrl(context, "samsungapps://ProductDetail/"+pkg)) {
            Intent intent = buildViewIntent("http://www.samsungapps.com/appquery/appDetail.as?appId=" + pkg);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void openDefaultMarket(Context context, String pkg){
        openUrl(context, "market://details?id=" + pkg);
    }

    public void openWandoujiaStore(Context context, String pkg){
        // Wandoujia, Huawei, Xiaomi, Tencent and Google Play all pin the same market details link
        // to their own store package, then fall back when that store does not handle it.
        if(!tryLaunchStore(context, "market://details?id="+pkg, "com.wandoujia.phoenix2")){
            openDefaultMarket(context, pkg);
        }
    }

    public void openHuaweiStore(Context context, String pkg){
        if(!tryLaunchStore(context, "market://details?id="+pkg, "com.huawei.appmarket")){
            openDefaultMarket(context, pkg);
        }
    }

    public void openXiaomiStore(Context context, String pkg){
        if(!tryLaunchStore(context, "market://details?id="+pkg, "com.xiaomi.market")){
            openUrl(context, "http://app.mi.com/details?id="+pkg);
        }
    }

    public void openTencentStore(Context context, String pkg){
        if(!tryLaunchStore(context, "market://details?id="+pkg, "com.tencent.android.qqdownloader")){
            openUrl(context, "http://sj.qq.com/myapp/detail.htm?apkName=" + pkg);
        }
    }

    public void openGooglePlay(Context context, String pkg){
        if(!tryLaunchStore(context, "market://details?id="+pkg, "com.android.vending")){
            openUrl(context, "https://play.google.com/store/apps/details?id="+pkg);
        }
    }

}
