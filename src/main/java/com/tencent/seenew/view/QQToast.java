/*
 * Builds and shows styled toasts whose icon, background and text colors follow a type code, and
 * can pace several toasts through a shared queue so they do not overlap. A QQToast instance
 * collects icon, message, type and duration through makeText or the setters; create then inflates
 * the layout, applies the colors, shrinks text that is too wide and picks the gravity. show calls
 * create and records the show time that isShowing reads. showByQueue puts the instance in a static
 * queue that ToastHandler drains on the main looper, waiting for each toast's duration plus 100
 * ms. ProtectedToast shows and hides the view through the platform Toast or, when
 * canUseCustomToast allows, through reflection on Toast's internal TN object.
 */
package com.tencent.seenew.view;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.BaseApplication;
import com.tencent.common.log.QLog;
import com.tencent.common.thread.ThreadManager;
import com.tencent.seenew.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**  QQToast是一个QQ风格的消息框。它有如下特性：
 * 1、QQ风格的提示框，提供了提示信息图标、背景色、文字颜色等设置方式。
 * 2、提示框具有队列功能。弹多个提示消息框时，多个提示消息不会重叠。这种队列功能采用了限制时间间隔的方式让彼此不重叠。
 */
public class QQToast {

  public static final String TAG = "QQToast";

  public static final int ICON_ERROR = 1;
  public static final int ICON_SUCCESS = 2;
  public static final int ICON_DEFAULT = 0;
  public static final int ICON_QZONE_DEFAULT = 3;
  public static final int ICON_QZONE_ERROR = 4;
  public static final int ICON_QZONE_SUCCESS = 5;

  //空间说说分享专用，其余和ICON_QZONE_DEFAULT相同
  public static final int ICON_QZONE_SHARE_MOOD = 6;

  public static final int ICON_NONE = -1;
  /**
   * 传给create()时，非ios样式下Toast显示在状态栏下方
   */
  public static final int UNDERTHE_STATUS_BAR = 6316128;
  /**
   * Set lazily by canUseCustomToast and shared by all instances; the cached value stays until a
   * call passes forceUpdate.
   */
  private static int useCustomToast = -1;    // -1代表还没初始化，其余为isNotificationEnabled()的结果
  private static boolean mUseNewToast = false;

  private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
  private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

  /**
   * Reflection handles are looked up once and reused by later calls to isNotificationEnabled.
   */
  private static Class sAppOpsClass = null;
  private static Method sCheckOpNoThrow = null;
  private static Field sOpPostNotification = null;

  private Context mContext;
  private LayoutInflater mInflater;
  private Resources mResources;
  private Drawable icon = null;
  private int mToastType = ICON_DEFAULT;
  private CharSequence message = null;
  private int mDuration = Toast.LENGTH_SHORT;
  /**
   * Read only in create; when true, a second shrink pass fits the message on one line.
   */
  boolean mAutoTextSize = false;
  /**
   * Set by both show overloads and compared by isShowing against the duration window.
   */
  private long mLastShowedTime = 0;
  private boolean isUserTouched = false;  //用户是否已经点击了Toast进行消除

  public QQToast(Context context) {
    mContext = context.getApplicationContext();
    mResources = mContext.getResources();
    mInflater = LayoutInflater.from(mContext);
  }

  //检查系统级别的通知是否禁用，发现禁用，那么用自定义Toast
  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static int isNotificationEnabled() {
    // Returns 1 when the app op check reports MODE_ALLOWED and 0 when it reports anything else. It
    // returns 2 below KitKat or when any lookup or invoke throws.
    int result = 0;
    try {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        result = 2;
      } else {
        AppOpsManager mAppOps = (AppOpsManager) BaseApplication.getContext().getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = BaseApplication.getContext().getApplicationInfo();
        String pkg = BaseApplication.getContext().getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        if (sAppOpsClass == null) {
          sAppOpsClass = Class.forName(AppOpsManager.class.getName());
        }
        if (sCheckOpNoThrow == null) {
          sCheckOpNoThrow = sAppOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
        }
        if (sOpPostNotification == null) {
          sOpPostNotification = sAppOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
        }
        // The field is static, so Field.get ignores the object it is given and returns the op code
        // passed to checkOpNoThrow.
        int value = (int) sOpPostNotification.get(Integer.class);
        boolean isEnabled = ((int) sCheckOpNoThrow.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        if (QLog.isColorLevel()) {
          QLog.d("PushOpenNotify", 2, "isNotificationEnabled,  isEnabled, ", isEnabled);
        }
        result = isEnabled == true ? 1 : 0;
      }
    } catch (Throwable e) {
      if (QLog.isColorLevel()) {
        QLog.d("PushOpenNotify", 2, " isNotificationEnabled, get except, " + e.getMessage());
      }
      result = 2;
    }
    return result;
  }

  public void setToastIcon(Drawable d) {
    icon = d;
  }

  public void setToastIcon(int res) {
    // Resolved immediately through the application resources, so a bad id fails here rather than
    // in create.
    setToastIcon(mResources.getDrawable(res));
  }

  public void setType(int type) {
    mToastType = type;
  }

  public void setToastMsg(CharSequence s) {
    message = s;
  }

  /**
   * 当文字超长一行放不下时，自动缩小字号让文字单行显示
   */
  public void setAutoTextSize() {
    mAutoTextSize = true;
  }

  public void setToastMsg(int res) {
    setToastMsg(mResources.getString(res));
  }

  public void setDuration(int duration) {
    mDuration = duration;
  }

  /**
   * 获取toast前面的小图标
   */

  public static int getIconRes(int type) {
    // Any type not listed, including ICON_NONE and ICON_QZONE_SHARE_MOOD, keeps the info icon.
    int res = R.drawable.common_black_tips_icon_info;
    switch (type) {
      case ICON_DEFAULT:
      case ICON_QZONE_DEFAULT:
        break;
      case ICON_ERROR:
      case ICON_QZONE_ERROR:
        res = R.drawable.commo_black_tips_icon_caution;
        break;
      case ICON_SUCCESS:
      case ICON_QZONE_SUCCESS:
        res = R.drawable.commo_black_tips_icon_success;
        break;
    }
    return res;
  }

  /**
   * 根据类型获取Toast的背景色
   */
  public static int getBgColor(int type) {
    // Every type lands in a branch through the default label, so the MIN_VALUE start is always
    // overwritten.
    int res = Integer.MIN_VALUE;

    switch (type) {
      case ICON_DEFAULT:
      case ICON_QZONE_DEFAULT:

      case ICON_SUCCESS:
      case ICON_QZONE_SUCCESS:

      case ICON_QZONE_SHARE_MOOD:
      default:
        // In the iOS-like style the background is opaque white (-1 is 0xFFFFFFFF). Otherwise it is
        // black with alpha 0xE5, about 90% opacity; error types use the same red with full or 0xE5
        // alpha.
        if (useIOSLikeUI()) {
          res = -1;
        } else {
          //默认
          res = 0xE5000000;
        }
        break;
      case ICON_ERROR:
      case ICON_QZONE_ERROR:
        if (useIOSLikeUI()) {
          res = 0XFFFE6C6C;
        } else {
          res = 0XE5FE6C6C;
        }
        break;
    }
    return res;
  }

  /**
   * 获得icon颜色
   */
  public static int getIconColor(int type) {
    // Used as a MULTIPLY color filter in create, so the icon drawable is tinted blue by default,
    // white for error types and green for success types.
    int iconColor = Color.rgb(18, 183, 245);
    switch (type) {
      case ICON_ERROR:
      case ICON_QZONE_ERROR:
        iconColor = Color.WHITE;
        break;
      case ICON_SUCCESS:
      case ICON_QZONE_SUCCESS:
        iconColor = Color.rgb(137, 208, 67);
        break;
      default:
        break;
    }
    return iconColor;
  }

  /**
   *  获取Toast的文本颜色
   */
  private static int getTextColorType(int type) {
    int res = Integer.MIN_VALUE;
    switch (type) {
      case ICON_DEFAULT:
      case ICON_QZONE_DEFAULT:

      case ICON_SUCCESS:
      case ICON_QZONE_SUCCESS:

      case ICON_QZONE_SHARE_MOOD:
      default:
        // Dark text on the white iOS-like background, white text on the dark default background;
        // error types get white text in both styles.
        if (useIOSLikeUI()) {
          res = 0xFF000000;
        } else {
          //默认
          res = 0xFFFFFFFF;
        }
        break;
      case ICON_ERROR:
      case ICON_QZONE_ERROR:
        if (useIOSLikeUI()) {
          res = 0XFFFFFFFF;
        } else {
          res = 0XFFFFFFFF;
        }
        break;
    }
    return res;
  }

  // 判断是否会使用自定义的ＴＯＡＳＴ
  public static boolean canUseCustomToast(boolean forceUpdate) {
    // Below Honeycomb the platform path is always used and the cached flag is never initialised.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      if (useCustomToast == -1 || forceUpdate) {
        useCustomToast = isNotificationEnabled();
        if (QLog.isColorLevel()) {
          QLog.d(TAG, 2, "canUseCustomToast = " + useCustomToast);
        }
      }
      // A result of 0 (disabled) or 2 (unknown or failed) selects the reflective show path; only 1
      // (allowed) keeps the platform Toast path.
      return !(useCustomToast == 1);
    }
    return false;
  }

  /**
   * 是否用ios样式的ui（白底黑字，显示在顶部），下列机型除外
   */
  public static boolean useIOSLikeUI() {
    // True from KitKat on, except for the listed brand and model pairs, which keep the dark style
    // and title-bar offset.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
      && !(Build.BRAND.equals("Meizu") && Build.MODEL.equals("U20"))
      && !(Build.BRAND.equals("Meizu") && Build.MODEL.equals("M3s"))
      && !(Build.BRAND.equals("xiaolajiao") && Build.MODEL.equals("HLJ-GM-Q1"))
      && !(Build.BRAND.equals("UOOGOU") && Build.MODEL.equals("UOOGOU"))
      && !(Build.BRAND.equals("samsung") && Build.MODEL.equals("SM-A9000"));
  }

  public static void setUseNew(int value) {
    mUseNewToast = true;
  }

  /**
   * 创建Toast
   */
  public Toast create(int unused) {
    // The int argument is only compared against UNDERTHE_STATUS_BAR when choosing the vertical
    // offset.
    return create(unused, R.layout.toast_main_layout);
  }

  public Toast create(int unused, int layoutId) {
    final ProtectedToast toast = new ProtectedToast(mContext);
    // Inflated with no parent; the lookups below tolerate a missing background or bottom line, but
    // the icon view must exist.
    View view = mInflater.inflate(layoutId, null);
    View outSideView = view.findViewById(R.id.toast_background);
    View defBottomLayout = view.findViewById(R.id.bottom_line);
    if (outSideView != null) {
      outSideView.setBackgroundColor(getBgColor(mToastType));
    }
    View mainBG = view.findViewById(R.id.toast_main);

    if (useIOSLikeUI()) {
      if (mainBG != null && defBottomLayout != null) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mainBG.getLayoutParams();
        // In the iOS-like style the toast window sits at offset 0, so the top margin pushes the
        // content below the status bar instead.
        lp.topMargin = getStatusBarHeight();
        mainBG.setLayoutParams(lp);
        defBottomLayout.setVisibility(View.VISIBLE);
      }
    } else {
      if (defBottomLayout != null) {
        defBottomLayout.setVisibility(View.GONE);
      }
    }

    if (icon != null) {
      ImageView image = (ImageView) view.findViewById(R.id.toast_icon);
      image.setImageDrawable(icon);
      image.setColorFilter(getIconColor(mToastType), PorterDuff.Mode.MULTIPLY);
    } else {
      ImageView image = (ImageView) view.findViewById(R.id.toast_icon);
      image.setVisibility(View.GONE);
    }

    if (message != null) {
      TextView text = (TextView) view.findViewById(R.id.toast_msg);

      text.setTextColor(getTextColorType(mToastType));

      text.setText(message);
      String str = message.toString();
      TextPaint textPaint = text.getPaint();
      float strWidth = textPaint.measureText(str);
      DisplayMetrics dm = mResources.getDisplayMetrics();
      // Integer division truncates: 480 dpi gives 3 and 240 dpi gives 1, so the reserved width is
      // 150 px or 50 px.
      int dm2 = dm.densityDpi / 160;
      int textSpaceWidth = dm2 * 50;
      int screenWidth = dm.widthPixels;
      // Example: on a 1080 px wide, 480 dpi screen, the message may use 1080 - 150 = 930 px before
      // shrinking.
      int calculatedValue = screenWidth - textSpaceWidth;
      // getTextSize returns pixels, so dividing by scaledDensity converts back to sp. At 48 px and
      // scaledDensity 3, the 16 sp text becomes about 13.3 sp.
      if (strWidth > calculatedValue) {
        //如果一行放不下就减小字号。
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, (text.getTextSize() * 5 / 6 / dm.scaledDensity));
      }
      //如果一行放不下就减小字号,使得文字单行显示
      if (mAutoTextSize) {
        // The TextPaint belongs to the TextView, so this second measure reflects the already
        // reduced size.
        strWidth = textPaint.measureText(str);
        if (strWidth > calculatedValue) {
          // Scales size by the ratio of allowed to measured width. A 1200 px measure at 40 px with
          // 930 px allowed gives 31 px, about 10.3 sp at scaledDensity 3.
          text.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                  (text.getTextSize() * calculatedValue / strWidth / dm.scaledDensity));
        }
      }
    }

    // Gravity fills the width at the top in every case; only the y offset differs: 0, the status
    // bar height, or getTitleBarHeight.
    if (useIOSLikeUI()) {
      toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
    } else if (unused == UNDERTHE_STATUS_BAR) {
      toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, getStatusBarHeight());
    } else {
      toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, getTitleBarHeight());
    }
    toast.setView(view);
    toast.setDuration(mDuration);

    if (useIOSLikeUI()) {
      // Only the iOS-like style dismisses on touch. Setting isUserTouched makes isShowing return
      // false before the time window ends.
      view.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (QLog.isColorLevel()) {
              QLog.d(TAG, 2, "start to cancel toast");
            }
            toast.cancel();
            isUserTouched = true;
            return true;
          }
          return false;
        }
      });
    }

    return toast;
  }

  public static boolean isMX2() {
    return Build.BOARD.contains("mx2");
  }

  public int getStatusBarHeight() {
    int statusBarHeight;
    try {
      Resources resources = Resources.getSystem();
      // Reads the platform status bar dimension; if the lookup throws, it falls back to 25 dp
      // rounded, e.g. 75 px at density 3.
      int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
      statusBarHeight = resources.getDimensionPixelSize(resourceId);
    } catch (Exception e){
      statusBarHeight = (int) (25 * mResources.getDisplayMetrics().density + 0.5);     //默认
    }
    return statusBarHeight;
  }

  public int getTitleBarHeight() {
    int statusBarHeight;
    try {
      Resources resources = Resources.getSystem();
      // Reads the platform "navigation_bar_height" dimension, with a 44 dp rounded fallback, and
      // create uses it as the default top offset.
      int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
      statusBarHeight = resources.getDimensionPixelSize(resourceId);
    } catch (Exception e){
      statusBarHeight = (int) (44 * mResources.getDisplayMetrics().density + 0.5);     //默认
    }
    return statusBarHeight;
  }

  public Toast show() {
    Toast toast;
    if(isMX2()) {
      // Passes the status bar height as the create argument, which changes placement only if it
      // equals UNDERTHE_STATUS_BAR.
      toast = create(getStatusBarHeight());
      toast.show();
    } else {
      toast = create(0);
      toast.show();
    }
    // Reset after showing so a touch on an earlier toast from this instance does not hide the new
    // one in isShowing.
    isUserTouched = false;
    mLastShowedTime = System.currentTimeMillis();
    return toast;
  }

  /**
   * Toast是否在显示中
   * @return boolean
   */
  public boolean isShowing() {
    long duration;
    // Mirrors the timing ToastHandler uses: 2000 ms for LENGTH_SHORT, 3500 ms for any other value.
    duration = (mDuration == Toast.LENGTH_SHORT) ? SHORT_DURATION_TIMEOUT : 3500;
    return (System.currentTimeMillis() - mLastShowedTime <= duration) && !isUserTouched;
  }

  /**
   * 传UNDERTHE_STATUS_BAR时，非ios样式下Toast显示在状态栏下方，否则显示在标题栏高度处
   */
  public Toast show(int height) {
    Toast toast = create(height);
    toast.show();
    mLastShowedTime = System.currentTimeMillis();
    isUserTouched = false;
    return toast;
  }

  /**
   * Each factory resolves the icon from the type, so a custom icon must be set afterwards with
   * setToastIcon.
   */
  public static QQToast makeText(Context context, int type, CharSequence str, int seconds) {
    QQToast result = new QQToast(context);
    result.setToastIcon(getIconRes(type));
    result.setType(type);
    result.setToastMsg(str);
    result.setDuration(seconds);
    return result;
  }

  public static QQToast makeText(Context context, int type, int res, int seconds) {
    QQToast result = new QQToast(context);
    result.setToastIcon(getIconRes(type));
    result.setType(type);
    result.setToastMsg(res);
    result.setDuration(seconds);
    return result;
  }

  public static QQToast makeText(Context context, String str, int seconds) {
    return makeText(context, ICON_DEFAULT, str, seconds);
  }

  /**
   * 该函数会调用getString(resId)，如果此资源ID不存在，会直接崩溃。
   */
  public static QQToast makeText(Context context, int resId, int seconds) {
    return makeText(context, ICON_DEFAULT, resId, seconds);
  }

  private static final int SHORT_DURATION_TIMEOUT = 2000;
  private static final int TOAST_INTERVAL_TIMEOUT = 100;

  /**
   * Toast 弹出的有效验证监听器。当队列中的Toast消息在弹出前
   * 被判断不能显示时就自动忽略。
   */
  public interface IToastValidListener {
    /**
     * 当Toast即将显示时在主线程被调用，返回是否显示的结果。
     * @return boolean 值为 false 时队列中的 Toast 就自动忽略。
     */
    boolean canShowToast();
  }

  private static Handler mHandler = new ToastHandler(Looper.getMainLooper());
  /**
   * Shared by every QQToast; producers may add from any thread, while only the main looper handler
   * polls.
   */
  private static BlockingQueue<ShowToastMessage> mToastQueue = new LinkedBlockingQueue<>();

  /**
   * 把QQToast加到消息框队列中后按顺序显示出来，相邻两个Toast之间间隔100毫秒
   */
  public void showByQueue(IToastValidListener listener) {
    ShowToastMessage toastMessage = new ShowToastMessage(this, listener);
    mToastQueue.add(toastMessage);
    // Each add posts a message, but the handler reschedules through scheduleNextToast, which keeps
    // at most one delayed message pending.
    mHandler.sendEmptyMessage(ToastHandler.MSG_SHOW_TOAST);
    if (QLog.isColorLevel()) {
      QLog.d(TAG, 2, "current queue size is " + mToastQueue.size());
    }
  }

  /**
   *  队列中的Toast消息，显示前通过监听器判断是否仍需显示
   */
  private static class ShowToastMessage {

    /**
     * Held weakly, so once the listener is garbage collected needToShow returns false and the
     * queued toast is dropped silently.
     */
    private WeakReference<IToastValidListener> mListener;
    private QQToast mToast;

    ShowToastMessage(QQToast toast, IToastValidListener listener) {
      mToast = toast;
      mListener = new WeakReference<>(listener);
    }

    private boolean needToShow() {
      IToastValidListener listener = mListener.get();
      return listener != null && listener.canShowToast();
    }

    @Nullable
    QQToast getToast() {
      // Evaluated on the main thread when the handler reaches this entry, not when it was queued.
      if (needToShow()) {
        return mToast;
      } else {
        return null;
      }
    }
  }

  private static class ToastHandler extends Handler {

    static final int MSG_SHOW_TOAST = 1;

    /**
     * Wall-clock time when the last queued toast is expected to end; 0 lets the first message show
     * at once.
     */
    private long mShowingToastEndTs = 0L;

    private ToastHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_SHOW_TOAST: {
          if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "MSG_SHOW_TOAST received");
          }
          long now = System.currentTimeMillis();
          // Example: a short toast shown at t=0 ends at 2000. A message at t=500 is deferred by
          // 2000 - 500 + 100 = 1600 ms.
          if (now > mShowingToastEndTs + TOAST_INTERVAL_TIMEOUT) {
            ShowToastMessage toastMessage = mToastQueue.poll();
            if (toastMessage != null) {
              showToastImmediately(toastMessage);
            } else if (QLog.isColorLevel()) {
              QLog.d(TAG, 2, "MSG_SHOW_TOAST but no message to show");
            }
          } else {
            scheduleNextToast(mShowingToastEndTs - now + TOAST_INTERVAL_TIMEOUT);
          }
          break;
        }
        default: break;
      }
    }

    private void showToastImmediately(ShowToastMessage message) {
      boolean hasNextMessage = false;
      int showDuration = 0;
      QQToast toastForShow = message.getToast();
      if (toastForShow != null) {
        toastForShow.show();
        // Duration is computed from the type here, not from what the platform actually did, and
        // drives both pacing and mShowingToastEndTs.
        showDuration = toastForShow.mDuration == Toast.LENGTH_SHORT ? SHORT_DURATION_TIMEOUT : 3500;
        mShowingToastEndTs = System.currentTimeMillis() + showDuration;
        hasNextMessage = true;
      }
      if (!mToastQueue.isEmpty()) {
        // If the entry was skipped, the next one is tried at once with delay 0 instead of waiting.
        scheduleNextToast(hasNextMessage ? showDuration + TOAST_INTERVAL_TIMEOUT : 0);
      }
    }

    private void scheduleNextToast(long delay) {
      if (QLog.isColorLevel()) {
        QLog.d(TAG, 2, "scheduleNextToast to " + delay);
      }
      // Clearing pending messages first ensures at most one queued show message, whatever the
      // number of showByQueue calls.
      removeMessages(MSG_SHOW_TOAST);
      sendEmptyMessageDelayed(MSG_SHOW_TOAST, delay);
    }
  }

  static class ProtectedToast extends Toast {
    private static final int SHORT_DELAY = 2000; // ms
    private static final int LONG_DELAY = 3500; // ms

    /**
     * Static, so it holds the window params of the last toast shown in the iOS-like style.
     */
    private static WindowManager.LayoutParams params;

    public ProtectedToast(Context context) {
      super(context);
    }

    @Override
    public void show() {

      try {
        if (getView() == null) {
          throw new RuntimeException("setView must have been called");
        }
        if (mTNField == null) {
          // Resolved on the first show and kept in a static field; cancel's reflective branch
          // reads it and needs show to have run first.
          mTNField = Toast.class.getDeclaredField("mTN");
          mTNField.setAccessible(true);
        }
        Object mTN = mTNField.get(this);
        if (useIOSLikeUI()) {
          Field mParamsField = mTN.getClass().getDeclaredField("mParams");
          mParamsField.setAccessible(true);
          params = (WindowManager.LayoutParams) mParamsField.get(mTN);
          // Overwrites the window flags set up by Toast in the iOS-like style and swaps in the
          // custom animation.
          params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                  | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
          params.windowAnimations = R.style.toast_custom_animation;
        }

        TextView textView = (TextView)getView().findViewById(R.id.toast_msg);
        long duration;
        // 短文本900ms后自动取消，否则1900ms
        if (textView == null || textView.getText().length() >= 6) {
          duration = 1900;
        } else {
          duration = 900;
        }
        // Posted before either show path, so this delayed cancel runs even when the reflective
        // show fails.
        ThreadManager.getUIHandler().postDelayed(cancelRunnable, duration);

        if (QLog.isColorLevel()) {
          QLog.d(TAG, 2, "show");
        }

        if (!canUseCustomToast(false)) {
          super.show();
        } else {
          if (TNClass == null) {
            TNClass = Class.forName("android.widget.Toast$TN");
          }
          if (mNextViewField == null) {
            mNextViewField = TNClass.getDeclaredField("mNextView");
            mNextViewField.setAccessible(true);
          }
          // The view is written into TN's next-view field, then TN's show is invoked directly
          // instead of super.show().
          mNextViewField.set(mTN, getView());
          if (showMethod == null) {
            showMethod = TNClass.getDeclaredMethod("show");
            showMethod.setAccessible(true);
          }
          showMethod.invoke(mTN);
        }
      } catch (Throwable e) {
        if (QLog.isColorLevel()) {
          QLog.d(TAG, 2, "", e);
        }

        // A missing method or field, or denied field access, falls back to the system show. Any
        // other failure, including the view check above, is logged and the toast is not shown.
        if (e instanceof NoSuchMethodException || e instanceof NoSuchFieldException
                || e instanceof IllegalAccessException) {
          super.show();
        }
      }
    }

    public Runnable cancelRunnable = new Runnable() {
      @Override
      public void run() {
        cancel();
      }
    };

    @Override
    public void cancel() {
      try {
        if (QLog.isColorLevel()) {
          QLog.d(TAG, 2, "", "cancel!");
        }
        // 删除runnable
        ThreadManager.getUIHandler().removeCallbacks(cancelRunnable);

        if (!canUseCustomToast(false)) {
          super.cancel();
        } else {
          //反射执行
          Object tn = mTNField.get(this);
          if (hideMethod == null) {
            hideMethod = TNClass.getDeclaredMethod("hide");
            hideMethod.setAccessible(true);
          }
          hideMethod.invoke(tn);
        }
      } catch (Throwable e) {
        if (QLog.isColorLevel()) {
          QLog.d(TAG, 2, "", e);
        }
      }
    }

    /**
     * Reflection handles shared by all ProtectedToast instances and filled lazily on first use.
     */
    private static Field mTNField = null;
    private static Field mNextViewField = null;
    private static Method showMethod = null;
    private static Method hideMethod = null;
    private static Class TNClass = null;
  }

}
