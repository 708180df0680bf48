/* Stand-in for ShareSDK's entry class (social sharing, a service that can't be reached here). */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    /** The named platform (QQ, QZone, Wechat, WechatMoments, SinaWeibo); the stand-in's platforms all behave alike. */
    public static Platform getPlatform(String name) {
        return new Platform();
    }
}
