// Stand-in for the share SDK's platform list: not the real SDK; a plain replacement so the app runs.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    GOOGLEPLUS,
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SMS
}
