/*
 * Holds the shared preference and settings keys, the int launch codes passed under
 * SCREEN_SAVER_TAG, and intent action names. Nothing here is computed, and every value is a
 * compile-time constant except the two test dimensions, which are plain mutable statics.
 */
package com.fentalix.screensaver.view.tools;

public class Consts {
    /*基本设置*/
    public static final String USER_PREF = "user_pref";
    public static final String USER_PREF_UNLOCK_STRING = "user_pref_unlock_string";

    /*基本功能的settings外键*/
    public static final String SETTINGS_SCREEN_SWITCHER = "screen_switcher";
    public static final String SETTINGS_SCREEN_MOOD = "screen_mood";
    public static final String SETTINGS_MUSIC_SWITCHER = "music_switcher";
    public static final String SETTINGS_SOUND_SWITCHER = "sound_switcher";
    public static final String SETTINGS_WEATHER = "weather";
    public static final String SETTINGS_SHAKE_SWITCHER = "shake_switcher";

    // 其它基本设置
    public static final String SETTINGS_UNLOCK_ANIM = "unlock_anim";

    /*高级设置*/
    public static final String SETTINGS_LOCK_PATTERN_SWICHER = "lock_pattern_switcher";
    public static final String SETTINGS_LOCK_PATTERN = "lock_pattern";
    public static final String SETTINGS_LOCK_PASSWORD_SWITCHER = "lock_password_switcher";
    public static final String SETTINGS_LOCK_PASSWORD = "lock_password";
    public static final String SETTINGS_CLEAN_LAUNCHER = "clean_launcher";
    public static final String SETTINGS_SET_LAUNCHER = "set_launcher";

    /*系统常量*/
    public static final String SETTINGS_LOCK_HOME = "lock_home";

    /* screen saver launch tag*/
    public static final String SCREEN_SAVER_TAG = "screen.saver.tag";

    /**
     * Launch codes are read as an int extra keyed by SCREEN_SAVER_TAG. MainActivity treats a
     * missing extra as SCREEN_SAVER and skips opening the home screen only when the code is
     * SCREEN_SAVER_SET.
     */
    public static final int SCREEN_SAVER = 0;
    public static final int SCREEN_SAVER_PREVIEW = 1;
    public static final int SCREEN_SAVER_ERR = 2;
    public static final int SCREEN_SAVER_SET = 3;

    /*測試用*/
    public static int TEST_PHONE_WIDTH = 480;
    public static int TEST_PHONE_HEIGHT = 800;

    public static final String ACTION_SYSTERM_ALARM = "action_systerm_alarm";
    public static final String ACTION_SHOW_SCREENSAVER = "action_show_screensaver";
    public static final String ACTION_APPLICATION_LAUNCH = "action_application_launch";
    public static final String ACTION_SCREENSAVER_LAUNCH = "action_screensaver_launch";
}
