/*
 * Collects the app's storage paths, preference file and key names, web page addresses, intent
 * extra keys and network-type codes as static constants. Most paths are built once at class load,
 * either from the external storage root or from the app's private files directory. The message
 * cache location is also picked then, by checking whether external storage is mounted. The NetType
 * codes double as indexes into NET_TYPE_NAME.
 */
package com.tencent.seenew;

import android.os.Environment;

import com.tencent.common.BaseApplication;

public class AppConstants {

    public static String INTERNAL_MEDIA = "/data/media/";
    /**
     * These roots are non-final, but the paths below join them into strings at class load, so
     * reassigning one later does not change SDCARD_PATH, the log path or the cache paths.
     */
    public static String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String EXTSDCARD_ROOT = "/mnt/extSdCard/";
    public static String SDCARD_PATH = SDCARD_ROOT + "/Tencent/FashionStyle/";
    public static String SDCARD_MSG_CACHE_PATH = SDCARD_ROOT + "/Tencent/FashionStyle/Msg/";
    public static String SDCARD_LOG_PATH = SDCARD_PATH + "log/";

    public static final String SDCARD_TMP_PATH = SDCARD_PATH + ".tmp/";

    public static final String FILES_TMP_PATH = "/.tmp/";
    /**
     * This reads BaseApplication.getContext() during class initialization, so this class must not
     * be loaded before the application context is available.
     */
    public static final String FILES_ROOT = BaseApplication.getContext().getFilesDir().getAbsolutePath();
    public static final String FILES_MSG_CACHE_PATH = FILES_ROOT + "" +
            "" + "/Msg/Media/";

    /**
     * The choice is made once, at class load: if storage is unmounted then, the private files path
     * stays in use for the whole process even after a card is mounted.
     */
    public static final String MSG_CACHE_PATH = (isSDCardAvailable() ? SDCARD_MSG_CACHE_PATH : FILES_MSG_CACHE_PATH);
    public static final String APK_PATH = FILES_ROOT + "/apk/";

    public static final String APP_SP = "app_sp";

    public static final String LOGIN_PREF_NAME = "login_file";
    public static final String LOGIN_KEY_NAME = "login_user";


    public static final String SERVICE_URL = "http://i.qianbao.qq.com/hybird/modules/seenew/static/service_policy.html?pvsrc=app_seenew";

    public static final String PRIVACY_URL = "http://privacy.qq.com";

    public interface Key {
        public static final String MAIN_ACT_SWITCH_TAB = "mainAct.switchTab";
        public static final String MAIN_ACT_JUMP_CODE = "mainAct.jumpCode";
        //MainActivity tab
        public static final int MAIN_ACT_JUMP_NONE = 0;
        public static final int MAIN_ACT_TAB_MAIN = 1;
        public static final int MAIN_ACT_TAB_USER = 2;

        public static final String TITLE_LEFT_TEXT = "title.lefttext";


        //camera
        public static final String PREF_KEY_CAMERA_ID = "camera_index";
        public static final String PREF_KEY_FLASH_MODE_INDEX = "flash_mode_index";

        // 是否新tips.
        public static final String PREF_KEY_IS_ADD_TAG_TIPS_SHOWED = "isAddTagTipsShowed";
    }

    public interface VALUE {
    }


    public interface Preferences {

        //创作页面相关
        public static final String PREF_FILE_NAME_CREATE_WORKS = "createworks";

    }

    /**
     * 19 * 1024 * 1024 = 19,922,944 bytes; the product fits in an int before it is widened to
     * long.
     */
    public static final long FileSize_Limit = 19*1024*1024;
    public static final String KEY_UN_MSG_COUNT = "un_msg_count";

    public static final String KEY_LOGIN_SHOW_GUIDE = "login_show_guide";

    public interface NetType {
        int NONE = 0;
        int WIFI = 1;
        int G2 = 2;
        int G3 = 3;
        int G4 = 4;
        int CABLE = 5;
    }

    /**
     * The order must follow NetType: NET_TYPE_NAME[NetType.G3] is "3G", and a code outside 0..5
     * would index past the array.
     */
    public static final String[] NET_TYPE_NAME = {
            "NONE",
            "WIFI",
            "2G",
            "3G",
            "4G",
            "CABLE"
    };

    /*判断SD卡是否已挂载*/
    protected static boolean isSDCardAvailable() {
        boolean mExternalStorageAvailable = false;
        // Any Throwable from the state query is swallowed and reported as not mounted; only the
        // exact MEDIA_MOUNTED state counts, so read-only media gives false.
        try {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                mExternalStorageAvailable = true;
            }
        } catch (Throwable e) {
        }
        return mExternalStorageAvailable;
    }
}
