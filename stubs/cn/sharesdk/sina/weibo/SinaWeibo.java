package cn.sharesdk.sina.weibo;

/**
 * Stand-in for the ShareSDK SDK, not the SDK: the Sina Weibo platform's name.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
