/*
 * Holds the process-wide Client and tracks whether the app is in the foreground, the background or
 * power saving. All three states come from one background-start timestamp. A 10-second clock
 * started in the static block and state changes made through setBackground both run
 * checkRuntimeState. That method pushes a run mode to AccessCollector and notifies registered
 * listeners when the state differs from the last one seen. The class also installs a statistics
 * filter that appends ".qq" to listed guest ids, and builds the app QUA string with default
 * values.
 */
package com.tencent.wns.service;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.base.os.clock.Clock;
import com.tencent.base.os.clock.OnClockListener;
import com.tencent.base.os.clock.SimpleClock;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.data.Client;
import com.tencent.wns.debug.WnsLog;

import java.util.ArrayList;
import java.util.List;

public final class WnsGlobal {

    private static Client client = new Client();

    public static long STARTUP_TIME = SystemClock.elapsedRealtime();

    public static final void setClient(Client client) {
        WnsGlobal.client = client;
    }

    public static final Client getClient() {
        return WnsGlobal.client;
    }

    public static final long startupTimespan() {
        return SystemClock.elapsedRealtime() - STARTUP_TIME;
    }

    /**
     * Zero means foreground; a positive value is the elapsedRealtime moment the app went to the
     * background, and how long ago that was decides background versus power saving.
     */
    private static volatile long BACKGROUND_BEGIN_TIME = 0;
    /**
     * 15 minutes in milliseconds; time in the background at or beyond this counts as power saving.
     */
    private static long POWERSAVE_TIMESPAN = 15 * 60 * 1000;

    /**
     * State seen by the previous checkRuntimeState call, compared with the fresh state to detect
     * changes; it starts as Background to match the start time set in the static block.
     */
    private static RuntimeState LAST_STATE = RuntimeState.Background;

    private static final List<RuntimeStateListener> RUNTIME_STATE_LISTENERS = new ArrayList<RuntimeStateListener>();

    public enum RuntimeState {
        Foreground, Background, PowerSaving
    }

    public static interface RuntimeStateListener {
        public void onRuntimeStateListener(RuntimeState oldState, RuntimeState newState);
    }

    private static final OnClockListener RUNTIME_STATE_CLOCK = new OnClockListener() {
        @Override
        public boolean onClockArrived(Clock clock) {
            checkRuntimeState();
            return true;
        }
    };

    // 每10秒检查一次运行状态；启动时按后台状态开始计时
    static {
        SimpleClock.set(10 * 1000, 10 * 1000, RUNTIME_STATE_CLOCK);
        BACKGROUND_BEGIN_TIME = SystemClock.elapsedRealtime();
    }

    /**
     * 检查当前运行状态，状态变化时通知监听者
     */
    public static void checkRuntimeState() {
        synchronized (WnsGlobal.class) {
            RuntimeState state = getRuntimeState();
            int runMode;
            // Run mode sent to AccessCollector is 0 for foreground, 1 for background and 2 for
            // power saving.
            if (state.equals(RuntimeState.Foreground)) {
                runMode = 0;
            } else if (state.equals(RuntimeState.Background)) {
                runMode = 1;
            } else {
                runMode = 2;
            }

            AccessCollector.getInstance().setRunMode(runMode);
            if (state != LAST_STATE) {
                WnsLog.w("WnsMain", "Runtime State Changed from " + LAST_STATE + " → " + state);

                // Listeners are copied under the list lock so that add or remove calls during
                // notification cannot disturb the iteration; callbacks still run while the class
                // lock is held.
                Object[] listeners;
                synchronized (RUNTIME_STATE_LISTENERS) {
                    listeners = RUNTIME_STATE_LISTENERS.toArray();
                }

                for (Object listener : listeners) {
                    ((RuntimeStateListener)listener).onRuntimeStateListener(LAST_STATE, state);
                }
            }

            LAST_STATE = state;
        }
    }

    /**
     * 是否为前台模式(不为后台模式，也不为省电模式)
     */
    public static final boolean isForeground() {
        return BACKGROUND_BEGIN_TIME < 1;
    }

    /**
     * 是否为后台模式
     */
    public static final boolean isBackground() {
        // Example: background began at 100000 ms; at 1000000 ms the difference is 900000, which is
        // not below 15 minutes, so this returns false and isPowerSave returns true.
        return BACKGROUND_BEGIN_TIME > 0 && SystemClock.elapsedRealtime()-BACKGROUND_BEGIN_TIME < POWERSAVE_TIMESPAN;
    }

    /**
     * 是否为省电模式(当用户切换到后台持续时间超过15分钟后，有可能已经进入省电模式)
     */
    public static final boolean isPowerSave() {
        return BACKGROUND_BEGIN_TIME > 0 && SystemClock.elapsedRealtime() - BACKGROUND_BEGIN_TIME >= POWERSAVE_TIMESPAN;
    }

    /**
     * 是后台或省电两种模式之中的任何一种，即在非前台模式
     */
    public static final boolean isBackgroundOrPowerSaving() {
        return BACKGROUND_BEGIN_TIME > 0;
    }

    public static RuntimeState getRuntimeState() {
        // Foreground is checked first because both other checks need a positive timestamp.
        if (isForeground())
            return RuntimeState.Foreground;
        if (isBackground())
            return RuntimeState.Background;
        return RuntimeState.PowerSaving;
    }

    public static void setBackground(boolean background) {
        synchronized (WnsGlobal.class) {
            // Acts only on a real transition, so repeated setBackground(true) calls do not reset
            // the start time and push back power saving.
            if (isBackgroundOrPowerSaving() != background) {
                BACKGROUND_BEGIN_TIME = background ? SystemClock.elapsedRealtime() : 0;
                checkRuntimeState();
            }
        }
    }

    public static void addRuntimeStateListener(RuntimeStateListener listener) {
        synchronized (RUNTIME_STATE_LISTENERS) {
            RUNTIME_STATE_LISTENERS.add(listener);
        }
    }

    public static void removeRuntimeStateListener(RuntimeStateListener listener) {
        synchronized (RUNTIME_STATE_LISTENERS) {
            RUNTIME_STATE_LISTENERS.remove(listener);
        }
    }

    /**
     * Empty by default; becomes null if split throws, for example on a null argument, and
     * needGuestPrefix treats null as matching nothing.
     */
    private static String[] guestPrefixList = {};

    public static void setGuestPrefix(String guestPrefix) {
        try {
            guestPrefixList = guestPrefix.split(";");
        } catch (Exception e) {
            guestPrefixList = null;
        }
        // The filter reads field 10 of each statistic and appends ".qq" when it matches; it reads
        // guestPrefixList at collect time, so a later setGuestPrefix call changes what matches.
        AccessCollector.getInstance().setCollectFilter(new AccessCollector.Filter() {
            @Override
            public Statistic onStatisticCollect(Statistic statistic) {
                String uin = statistic.getValue(10);
                if (needGuestPrefix(uin)) {
                    statistic.setValue(10, uin + ".qq");
                }
                return statistic;
            }
        });
    }

    /**
     * Compares the whole value with each entry for equality; entries come from split and are
     * non-null, so a null value never matches.
     */
    public static boolean needGuestPrefix(String value) {
        if (guestPrefixList != null) {
            for (String uin : guestPrefixList) {
                if (uin.equals(value)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 返回QUA(应用层)
     */
    public static String getAppQua(Client cInfo) {
        // Example: a null client yields version "1.0.0" and channel "CLOUD", giving
        // "V1_AND_APP_1.0.0_1_CLOUD_A".
        String appVer = cInfo != null ? cInfo.getVersion() : null;
        String appCh = cInfo != null ? cInfo.getChannelId() : null;
        // 补全字段
        if (TextUtils.isEmpty(appVer))
            appVer = "1.0.0";
        if (TextUtils.isEmpty(appCh))
            appCh = "CLOUD";
        String appQuaFmt = "V1_AND_APP_%s_1_%s_A";

        return String.format(appQuaFmt, appVer, appCh);
    }
    
    public static String getAppQua() {
        return getAppQua(getClient());
    }
}
