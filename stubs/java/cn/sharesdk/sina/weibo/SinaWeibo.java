// Stand-in for ShareSDK (not served by any registry): the SinaWeibo platform, which neither shares nor
// signs in (see Platform).
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }
}
