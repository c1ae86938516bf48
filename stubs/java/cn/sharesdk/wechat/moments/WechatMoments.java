// Stand-in for ShareSDK (not served by any registry): the WechatMoments platform, which neither shares nor
// signs in (see Platform).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
