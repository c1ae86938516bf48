// Stand-in for ShareSDK (not served by any registry): the Wechat platform, which neither shares nor
// signs in (see Platform).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
