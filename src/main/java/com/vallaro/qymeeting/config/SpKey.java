/*
 * Key strings under which the video, voice and beauty switches of a meeting are stored.
 */
package com.vallaro.qymeeting.config;

/**
 * SharedPreferences 中会议设置的键
 */
public class SpKey {
    public static final String video_status = "video_status";
    public static final String voice_status = "voice_status";
    public static final String beauty_status = "beauty_status";
}
