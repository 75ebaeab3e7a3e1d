/*
 * Collects the string keys that the photo screens use to pass options and results through intent
 * extras, plus a few int settings and size codes. Nothing here holds state, and every constant is
 * a compile-time value that the compiler copies into the classes that use it, so changing one
 * means rebuilding all of its users. A sender and a receiver match only on the literal text, so
 * two fields with the same literal are interchangeable, and editing a literal breaks any side that
 * still uses the old text.
 */
package com.tencent.seenew.activity.photo;

/**
 * peak 公共使用的常量
 */
public interface PeakConstants {
    /**
     * Fields declared in an interface are implicitly public, static and final, so the mixed
     * modifier orders below ("public static final", "static final public") all mean the same
     * thing.
     */
    public static final String MODULE_ID_PEAK = "peak";

    public static final String ALBUM_BACKUP = "PhotoConst.ALBUM_BACKUP";
    public static final String ALBUM_COUNT = "PhotoConst.ALBUM_COUNT";
    public static final String ALBUM_RECORD_TIME = "PhotoConst.ALBUM_RECORD_TIME";
    /**
     * The literal does not follow the field name, so a receiver must look for
     * "PhotoConst.original_button", not for a key built from ALBUM_SHOW_ORI_BUTTON.
     */
    public static final String ALBUM_SHOW_ORI_BUTTON = "PhotoConst.original_button";
    public static final String GIF_PHOTO_PATHS = "PhotoConst.GIF_PHOTO_PATHS";
    public static final String GIF_DELAY = "PhotoConst.GIF_DELAY";

    /**
     * PhotoCropActivity reads the path of the image to crop from this key and gets null when it is
     * absent.
     */
    public static final String SINGLE_PHOTO_PATH = "PhotoConst.SINGLE_PHOTO_PATH";
    public static final String SELECTED_PATHS = "PhotoConst.SELECTED_PATHS";

    /** 图片总数量 */
    public static final String PHOTO_COUNT = "PhotoConst.PHOTO_COUNT";
    /** 有调整图片的数量 (裁剪 编辑... ) */
    public static final String HAS_CROP = "PhotoConst.HAS_CROP";

    /** 普通图片的数据结构 */
    public static final String PHOTO_INFOS = "PhotoConst.PHOTO_INFOS";

    public static final String IS_SEND_GIF_SIZE_LIMIT = "PhotoConst.IS_SEND_GIF_SIZE_LIMIT";

    /**
     * PhotoCropActivity.PHOTO_PATHS holds this same literal and uses it to return the saved crop
     * path, so the two literals must stay identical.
     */
    public static final String PHOTO_PATHS = "PhotoConst.PHOTO_PATHS";

    public static final String SELECTED_INDEXS = "PhotoConst.SELECTED_INDEXS";

    public static final String CURRENT_SELECTED_INDEX = "PhotoConst.CURRENT_SELECTED_INDEX";

    public static final String IS_FROM_PHOTO_LIST = "PhotoConst.IS_FROM_PHOTO_LIST";

    public static final String RESULT_RECEIVER = "PhotoConst.RESULT_RECEIVER";

    public static final String IS_SHOW_DELETE_BTN = "PhotoConst.IS_SHOW_DELETE_BTN";
    public static final String DELETE_PHOTO_LIST = "PhotoConst.DELETE_PHOTO_LIST";
    public static final String IS_FROM_CAMERA = "PhotoConst.IS_FROM_CAMERA";
    /**
     * PhotoCropActivity keeps its own copy of this literal, where true decodes the image as
     * ARGB_8888 and false as RGB_565.
     */
    public static final String USE_32_BIT_CONFIG = "PhotoConst.32_Bit_Config";
    /**
     * These three keys carry no "PhotoConst." prefix, and the third is lower case, so they are
     * matched exactly as written.
     */
    public static final String ALBUM_ID = "ALBUM_ID";
    public static final String ALBUM_NAME = "ALBUM_NAME";
    public static final String ALBUM_ENTER_DIRECTLY = "album_enter_directly";
    public static final String PANORAMA_IMAGES = "PhotoConst.PANORAMA_IMAGES";
    /**
     * The literal is "PhotoConst.PhotoCropActivity", with no panorama part in it.
     */
    public static final String PANORAMA_PhotoCropActivity = "PhotoConst.PhotoCropActivity";
    public static final String TAG = "_photo";
    /**
     * This key and the four "selected" keys further down use the "PeakConstants." prefix with
     * camelCase names instead of "PhotoConst." with upper case.
     */
    public static final String SHOW_GIF_TYPE_ICON = "PeakConstants.showGifTypeIcon";
    public static final String SHOW_ALBUM = "PhotoConst.SHOW_ALBUM";


    public static final String ALLOW_LOCK = "PhotoConst.ALLOW_LOCK";
    public static final String LAST_ALBUMPATH = "PhotoConst.LAST_ALBUMPATH";
    public static final String IS_SINGLE_MODE = "PhotoConst.IS_SINGLE_MODE";



    public static final String MEDIA_SELECTOR_START_PAGE = "PhotoConst.MEDIA_SELECTOR_START_PAGE";

    static final public String SELECTED_MEDIA_INFO_HASH_MAP = "PeakConstants.selectedMediaInfoHashMap";
    static final public String SELECTED_MEDIA_INFO_ARRAY = "PeakConstants.selectedMediaInfoArray";
    static final public String SELECTED_NEED_SHOW_FACE_ICON_MAP = "PeakConstants.needShowFaceIconMap";
    static final public String SELECTED_FACE_HAS_CHECK_MAP = "PeakConstants.faceHasCheckMap";
    public static final String IS_SHOW_SELECT_BOX = "PhotoConst.IS_SHOW_SELECT_BOX";
    public static final String IS_OVERLOAD = "PhotoConst.IS_OVERLOAD";

    /**
     * 相册照片最大选择数量
     */
    static final public String MAXUM_SELECTED_NUM = "PhotoConst.MAXUM_SELECTED_NUM";

    /**
     * 相册视频最大选择数量
     */
    static final public String MAXUM_SELECTED_NUM_VIDEO = "PhotoConst.MAXUM_SELECTED_NUM_VIDEO";
    static final public String IS_CONTAIN_GIF = "PhotoConst.IS_CONTAIN_GIF";
    /**
     * 是否是单选模式
     */
    static final public String IS_SINGLE_DERECTBACK_MODE = "PhotoConst.IS_SINGLE_DERECTBACK_MODE";

    /**
     * 是否记录最后打开的相册路径
     */
    static final public String IS_RECODE_LAST_ALBUMPATH = "PhotoConst.IS_RECODE_LAST_ALBUMPATH";


    static final public String IS_FORWARD_TO_CREAT = "PhotoConst.IS_FORWARD_TO_CREAT";
    /**
     * The key part after the prefix is lower case, unlike the neighbouring keys.
     */
    static final public String IS_TROOP_SEND_MIXED_MSG = "PhotoConst.is_troop_send_mixed_msg";
    static final public String ALWAYS_SHOW_NUMBER_WHEN_ONLY_ONE_IMAGE = "PhotoConst.ALWAYS_SHOW_NUMBER_WHEN_ONLY_ONE_IMAGE";
    static final public String PHOTO_SEND_PATH = "PhotoConst.PHOTO_SEND_PATH";
    /**
     * 系统相机拍摄视频
     */
    static final public String VIDEO_COVER_PATH = "PhotoConst.VIDEO_COVER_PATH";
    static final public String VIDEO_PATH = "PhotoConst.VIDEO_PATH";
    static final public String IS_VIDEO_SELECTED = "PhotoConst.IS_VIDEO_SELECTED";
    static final public String IS_VIDEO_RECORDED = "PhotoConst.IS_VIDEO_RECORDED";

    static final public String IS_SEND_FILESIZE_LIMIT = "PhotoConst.IS_SEND_FILESIZE_LIMIT";
    static final public String IS_SUPPORT_VIDEO_CHECKBOX = "PhotoConst.IS_SUPPORT_VIDEO_CHECKBOX";
    //////////////////fragment settings////////////////////
    /**
     * 点击相册最多显示图片数量，-1 全部显示
     */
    static final public int ALL_PHOTO_NUM = -1;
    /**
     * From here down to the threshold, the constants are int values used directly rather than keys
     * for extras.
     */
    static final public int MAX_RECENT_PHOTO_NUM = 100;
    /**
     * 最近图片最小宽度
     */
    static final public int RECENT_PHOTO_MIN_WIDTH = 210;
    /**
     * 最近图片最小高度
     */
    static final public int RECENT_PHOTO_MIN_HEIGHT = 210;

    /**
     * The product is folded at compile time to 600000, well inside the int range.
     */
    static final public int VIDEO_CAN_UPLOAD_THRESHOLD = 10 * 60 * 1000;


    static final public String PHOTOLIST_KEY_MAX_MEDIA_SIZE = "PhotoConst.PHOTOLIST_KEY_MAX_MEDIA_SIZE";
    static final public String PHOTOLIST_KEY_VIDEO_CAN_UPLOAD_DURATION = "PhotoConst.PHOTOLIST_KEY_VIDEO_CAN_UPLOAD_DURATION";
    static final public String PHOTOLIST_IS_NEED_MEDIA_INFO = "PhotoConst.PHOTOLIST_IS_NEED_MEDIA_INFO";
    /**
     * The literal ends in "MIX_VIDEO_PHOTO" without the "CAN" from the field name.
     */
    static final public String PHOTOLIST_KEY_CAN_MIX_VIDEO_PHOTO = "PhotoConst.PHOTOLIST_KEY_MIX_VIDEO_PHOTO";
    static final public String PHOTOLIST_KEY_SHOW_MEDIA = "PhotoConst.PHOTOLIST_KEY_SHOW_MEDIA";
    static final public String PHOTOLIST_KEY_FILTER_GIF_VIDEO = "PhotoConst.PHOTOLIST_KEY_FILTER_GIF_VIDEO";
    static final public String PHOTOLIST_KEY_VIDEO_SIZE = "PhotoConst.PHOTOLIST_KEY_VIDEO_SIZE";
    static final public String PHOTOLIST_KEY_VIDEO_DURATION = "PhotoConst.PHOTOLIST_KEY_VIDEO_DURATION";

    static final public String PHOTOLIST_KEY_FILTER_VIDEO_DURATION_LIMIT = "PhotoConst.PHOTOLIST_KEY_FILTER_VIDEO_DURATION_LIMIT";

    static final public String PHOTOLIST_IS_FROM_HWUPLOAD = "PhotoConst.PHOTOLIST_IS_FROM_HWUPLOAD";


    /**
     * Plain int codes compared by value; the shown code defines only 0 and 2.
     */
    public interface SendSizeSpec {
        public static final int SPEC_NOMAL = 0;
        public static final int SPEC_RAW = 2;
    }
}
