// Stand-in for ShareSDK (not served by any registry): the Facebook platform, which neither shares nor
// signs in (see Platform).
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {

    public static final String NAME = "Facebook";

    @Override
    public String getName() {
        return NAME;
    }
}
