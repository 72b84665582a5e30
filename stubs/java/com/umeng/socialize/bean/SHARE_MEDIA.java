// Sharing service stand-in for the Umeng share platforms (not the real SDK).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
