/*
 * Groups the SDK's fixed values into nested interfaces by purpose: logging, reporting, Intent and
 * event keys, push, IPC operation codes and timeouts, login and registration codes, HTTP, database
 * version, build info and argument limits. Most members are compile-time constants, so code using
 * them gets the value inlined and must be rebuilt when one changes. Only BusinessType carries
 * behaviour, converting between its constants and the int ordinals used in parcels and in Client's
 * string form.
 */
package com.tencent.wns.data;

import android.os.Parcel;

import java.io.File;

/**
 * 常量定义.
 * <li/>按照不同用途的分类.
 */
public final class Const {

	/**
	 * 日志信息.
	 */
	public static interface Debug {

		/**
		 * 是否开启调试模式.
		 */
		boolean Enabled = true;

		/**
		 * 是否强制保存所有日志.
		 */
		boolean InfiniteTraceFile = false;

		/**
		 * FileTracer输出日志目录.
		 */
		String FileRoot = "Tencent" + File.separator + "wns" + File.separator + "Logs";

		/**
		 * 文件块数、块大小与日志保留时间(7天).
		 */
		int DefFileBlockCount = 24;
		String FileBlockCount = "debug.file.blockcount";

		/**
		 * 1024 * 256 = 262,144, and the default 24 blocks of that size come to 6,291,456.
		 */
		int FileBlockSize = 1024 * 256;

		/**
		 * 7 * 24 * 3600 * 1000 = 604,800,000 ms, the seven days named above; the L suffix makes
		 * the product a long.
		 */
		long DefFileKeepPeriod = 7 * 24 * 3600 * 1000L;
		String FileKeepPeriod = "debug.file.keepperiod";

		/**
		 * 日志文件的附加格式开关.
		 */
		boolean NeedAttached = false;

		String REPORT_DEFAULT_SVR = "203.0.113.10";
		String FileExt = ".wns.log";
		String ClientFileExt = ".app.log";
		String FileTracerName = "Wns.File.Tracer";
		String ClientFileTracerName = "Wns.Client.File.Tracer";
		String FileTraceLevel = "debug.file.tracelevel";
		boolean FileTracerEnabled = true;

		int DefFileTraceLevel = 63;

		/**
		 * 耗时阈值日志输出.
		 */
		int DataThreshold = 8 * 1024;
		/**
		 * 10 * 1000 = 10,000, next to DataThreshold's 8 * 1024 = 8,192.
		 */
		int TimeThreshold = 10 * 1000;

		/**
		 * Logcat调试是否开启.
		 */
		boolean LogcatTracerEnabled = true;

		/**
		 * 判断SD卡剩余空间.
		 */
		long MinSpaceRequired = 8 * 1024 * 1024; // 8M

		/**
		 * 在返回错误码的同时附带错误码的描述信息
		 */
		boolean ShowErrorCode = false;
	}

	/**
	 * 上报相关.
	 */
	public static interface Access {

		/**
		 * 采样率.
		 */
		int DefSampleRate = 10;
		String SampleRate = "access.samplerate";

		/**
		 * 条数阈值.
		 */
		int DefDataThreshold = 50;
		String DataThreshold = "access.data.count";

		/**
		 * 时间阈值
		 */
		long DefTimeThreshold = 10 * 60 * 1000L;
		/**
		 * 10 * 60 * 1000 = 600,000 ms, or ten minutes.
		 */
		String TimeThreshold = "access.time.interval";

		/**
		 * 备用IP, 可以在调试的时候修改.
		 */
		String DefBackupIP = null;
		String BackupIP = "access.server.backup";

		/**
		 * Guest后缀.
		 */
		String GuestPostfix = ".qq";

		/**
		 * B2登陆数据.
		 */
		String B2Login = "wnscloud.internal.login.b2";

		/**
		 * wt登陆数据.
		 */
		String WtLogin = "wnscloud.internal.login.wt";

		/**
		 * wns登陆数据.
		 */
		String Connect = "wnscloud.internal.connect";

		/**
		 * heart数据.
		 */
		String Heartbeat = "wnscloud.internal.heartbeat";

		/**
		 * netMatch信息数据
		 */
		String NetMatchInfo = "wnscloud.internal.netmatchinfo";
		
		/**
		 * 开启长连会话
		 */
		String OpenSession = "wnscloud.internal.opensession";
		
		/**
		 * 握手
		 */
		String HandShake = "wnscloud.internal.handshake";
		
		/**
		 * DNS解析
		 */
		String DnsResolve = "wnscloud.internal.dnsresolve";
	}

	/**
	 * Intent传递的数据.
	 */
	public static interface Extra {

		/**
		 * 是否打开后台，默认15分钟.
		 */
		String BackgroundMode = "idle.timespan";
		/**
		 * 15 * 60 * 1000 is computed in int arithmetic before widening to long. 900,000 fits, but
		 * a product above 2,147,483,647 would wrap unless an operand carries an L suffix, as in
		 * DefFileKeepPeriod.
		 */
		long DefBackgroundTimespan = 15 * 60 * 1000;

		/**
		 * 自杀时间, 默认12小时.
		 */
		String SuicideEnabled = "suicide.enabled";
		boolean DefSuicideEnabled = true;

		String SuicideTimespan = "suicide.time.startup";
		/**
		 * 12 * 3600 * 1000 = 43,200,000 ms, the twelve hours named above, also computed as an int.
		 */
		long DefSuicideTimespan = 12 * 3600 * 1000;

		/**
		 * guest后缀(新加后缀).
		 */
		String GuestPostfix = "guest.postfix";

		/**
		 * wtlogin 测试ip.
		 */
		String WtLoginTestIP = "wtlogin.debug.ip";

		/**
		 * wns debug IP.
		 */
		String WnsDebugIP = "wns.debug.ip";

		/**
		 * 清空登陆信息.
		 */
		String CLEAR_LOGIN_DATA = "wtlogin.clear.login";

		/**
		 * 取得当前连的svr IP.
		 */
		String GetCurSvr = "get.curSvr";

		/**
		 * 上报日志的标题、内容。
		 */
		String report_log_title = "report_log_title";
		String report_log_content = "report_log_content";
	}

	/**
	 * 事件ID.
	 */
	public static interface Event {

		/**
		 * 配置数据更新.
		 */
		int CONFIG_UPDATED = 1;

		/**
		 * Ticket参数变化.
		 */
		int TICKET_UPDATED = 2;

		/**
		 * Runtime命令触发变更.
		 */
		int RUNTIME_CHANGED = 12;

		/**
		 * 自杀时间.
		 */
		int SUICIDE_TIME = 4;

		/**
		 * 鉴权失败
		 */
		int AUTH_FAIL = 5;

		/**
		 * 状态变化更新.
		 */
		int SERVER_STATE_UPDATED = 6;

		/**
		 * 服务器登录失败.
		 */
		int SERVER_LOGIN_FAIL = 7;

		/**
		 * 心跳上报成功.
		 */
		int WNS_HEARTBEAT = 8;

		/**
		 * SERVICE内部出现错误.
		 */
		int WNS_INTERNAL_ERROR = 9;

		/**
		 * Event IDs are not declared in numeric order, and no constant here uses 3. A new ID must
		 * avoid the values already taken: 1, 2 and 4 through 14.
		 */
		int SERVICE_CONNECTED = 10;
		
		/**
		 * 版本控制: 版本号过老被限制.
		 */
		int EXP_VERSION_LIMIT = 11;
		
		/**
		 * 安全模式下B2成功
		 */
		int SAFE_MODE_B2_SUCC = 13;
		
		/**
		 * 长连Session信息更新
		 */
		int ON_MASTER_SESSION_UPDATE = 14;
		
		String Extra = "event.extra";
		/**
		 * 额外的
		 */
		String Extra2 = "event.extra2";
		
	}

	/**
	 * Push相关的Key.
	 */
	public static interface Push {
		
		/**
		 * 更新注册激活类型的标签
		 */
		int TYPE_NONE = 0;
		/**
		 * Push types run from 0 for TYPE_NONE to 3 for TYPE_TIMER.
		 */
		int TYPE_BIZ_PUSH = 1;
		int TYPE_REBORN = 2;
		int TYPE_TIMER = 3;

		String MsgTag = "push.msgtag";
		
		String TypeField = "push.type";

		String ExpiredField = "push.expired";
		
		String CountField = "push.count";
		
		String DataField = "push.data";
		
		String TimeField = "push.time";
		
		/**
		 * A String.format pattern with one %s; formatting it with "abc" gives "wns.push.to.abc".
		 */
		String ActionFormat = "wns.push.to.%s";
	}

	/**
	 * 密码保护.
	 */
	public static interface Protection {
		String Client = "protect.client";
		String Account = "protect.biz";
	}
	
	public interface PushRegScene {
		/**
		 * 未知场景
		 */
		short UNKNOWN = 0;
		/**
		 * 授权后注册
		 */
		short AFTER_AUTH = 1;
		/**
		 * pushArgs参数改变后更新注册
		 */
		short ARG_CHANGED = 2;
		/**
		 * 自动登录后注册
		 */
		short AUTO_LOGIN = 3;
		
	}

	/**
	 * IPC相关的字串常量定义. IPC即Service间/AIDL的通讯
	 */
	public static interface IPC {

		String ServiceName = "com.tencent.wns.service.WnsMain";
		String ClientInfo = "ipc.client.info";
		
		/**
		 * Operation codes 1 to 12 are all distinct, although ReportLog (8) through bindUid (12)
		 * are declared in reverse order; a new code must not reuse any of them.
		 */
		int Auth = 1;
		int Register = 2;
		int StatePass = 3;
		int Login = 4;
		int Transfer = 5;
		int Logout = 6;
		int RegGid = 7;
		
		int bindUid = 12;
		int SetPush = 11;
		int UploadFile = 10;
		int TransferAnony = 9;
		int ReportLog = 8;
		
		/**
		 * 每个IPCService生命周期中最多重启次数.
		 */
		int MaxRestartTimes = 3;
		
		long DefAsyncTimeout = 150000L; 
		long TransferAsyncTimeoutEx = 90000L;
		long LogoutAsyncTimeout = 15000L; 
		long LogoutAsyncTellServerTimeout = 20000L; 
		
		/**
		 * 注册backgroud回调.
		 */
		String ClientNotifier = "ipc.client.notifier";
	}

	/**
	 * 日志Tag.
	 */
	public static interface Tag {
		String Access = "Reporter";
		String Account = "Biz.";
		String Alarm = "WnsAlarm";
		String Client = "WnsClient";
		String Database = "Ticket/Account";
		String Main = "WnsMain";
		String Service = "WnsBinder";
		String WtLogin = "WtLogin";
	}

	/**
	 * OAUTH相关的字串常量定义.
	 */
	public static interface OAuth {
		int REG_GID_CREATE = 0;
		int REG_GID_CHANGE = 1;
	}

	/**
	 * 服务状态.
	 */
	public static interface ServerState {
		int NotConnected = 0;
		int Connecting = 1;
		int Connected = 2;
		int NeedAuthWifi = 3;
	}

	/**
	 * Service相关.
	 */
	public static interface Service {
		
		/**
		 * The intervals below use 1000L multipliers and so give long milliseconds: 900,000 for the
		 * heartbeat, 1,200,000 in power save, 240,000 between pings, 7,200,000 (two hours) before
		 * reopening after failure, and 30,000 of allowed deviation.
		 */
		String ActionName = "wns.heartbeat";

		/**
		 * 默认心跳检测间隔.
		 */
		long DefHeartBeatInterval = 15 * 60 * 1000L;

		/**
		 * 默认休眠或者熄屏时心跳检测间隔.
		 */
		long DefPowerSaveHeartBeatInterval = 20 * 60 * 1000L;
		
		int DefPingTime = 3;

		/**
		 * 默认Ping间隔.
		 */
		long DefPintInterval = 4 * 60 * 1000L;

		/**
		 * 默认关闭重连的间隔.
		 */
		long DefOpenFailInterval = 2 * 60 * 60 * 1000L;
		
		/**
		 * 心跳间隔误差
		 */
		long HEARTBEAT_INTERVAL_DEVIATION = 30 * 1000L;
	}

	/**
	 * 登陆信息.
	 */
	public static interface Login {

		public static final int Success = 0;

		/**
		 * 密码问题.
		 */
		public static final int NeedPasswordSig = 1;
		public static final int NeedPasswordOrSync = 2;

		public static final int InvalidParams = -1;

		/**
		 * 匿名用户.
		 */
		long AnonymousUin = 999;
		/**
		 * String form of AnonymousUin; the two values must stay equal.
		 */
		String AnonymousAccount = "999";
	}

	/**
	 * Wt相关信息.
	 */
	public static interface WtLogin {

		/**
		 * Wt登陆appid const define
		 */
		long APPID_NONE = 0;

		long APPID_WNS  = 549000910L;

		long APPID_MSF = 16;

		long APPID_OPEN_PLATFORM = 715019303L;

		long APPID_FASTLOGIN_DEFAULT_SUB = 1;

		/**
		 * 通过密码登陆的action.
		 */
		int ACTION_PASSWORD = 100;

		/**
		 * 通过密码和支持码登陆的action.
		 */
		int ACTION_PASSWORD_SIG = 101;

		/**
		 * 通过tickt登陆action.
		 */
		int ACTION_A2 = 102;

		/**
		 * 通过移动上传的ticket登陆action.
		 */
		int ACTION_SYNC_FROM_MSF = 103;

		/**
		 * 本地票据(帐号密码以及A2票据)登录.
		 */
		int ACTION_LOCAL = 104;

		/**
		 * 验证码登陆.
		 */
		int ACTION_VERIFY_CODE = 105;

		/**
		 * 刷新验证码.
		 */
		int ACTION_REFRESH_VERIFY_CODE = 106;

		/**
		 * 开放平台登录.
		 */
		int ACTION_OPEN_PLATFORM = 107;


		/**
		 * Fast login.
		 */
		int ACTION_WTLOGIN_FASTLOGIN = 108;

		/**
		 * 本地票据(帐号密码以及A1)登录.
		 */
		int ACTION_WT_FASTLOGIN_A1 = 109;

		/**
		 * 匿名的fastlogin.
		 */
		int ACTION_WT_FASTLOGIN_ANONY = 110;
		/**
		 * VKeyExpiredTimespan标记的值
		 */
		long VKeyExpiredTimespan = 0;

		/**
		 * 默认超时时间
		 */
		int DefTimeout = 20000;

		/**
		 * 注册协议类型.
		 */
		int REG_TYPE_EMAIL = 3;

		/**
		 * Registration types use 0, 1 and 3; no constant here takes 2.
		 */
		int REG_TYPE_MOBILE = 1;

		int REG_TYPE_QQ = 0;

		/**
		 * 注册协议命令.
		 */
		int REG_SUBMIT_MOBILE = 210;

		/**
		 * Registration commands sit in the 200s, with query at 200, submit and check steps at 210
		 * to 214, resend at 220, status at 230 and submits at 240 and 250. The StatePass commands
		 * follow at 300 and 301.
		 */
		int REG_CHECK_DOWN_MSG = 211;

		int REG_CHECK_UP_MSG = 212;

		int REG_CHECK_URL = 213;

		int REG_CHECK_PIC = 214;

		int REG_QUERY_ACCOUNT = 200;

		int REG_QUERY_UPMSG_STATUS = 230;

		int REG_RESEND_DOWN_MSG = 220;
		
		int REG_SUBMIT_CHECKMSG = 240;
		
		int REG_SUBMIT_PASSWORD = 250;
		
		/**
		 * StatePass协议命令.
		 */
		int STATEPASS_VERIFY = 300;

		int STATEPASS_CLOSE = 301;
	}

	/**
	 * Http类型.
	 */
	public static interface HttpType {
		
		/**
		 * Http标记.
		 */
		int TYPE_HTTP = 0;
		/**
		 * TYPE_HTTP and TYPE_HTTPS pair with HTTP_STRING and HTTPS_STRING below; HTTP_PORT is the
		 * standard HTTP port.
		 */
		int TYPE_HTTPS = 1;

		/**
		 * Http字串.
		 */
		String HTTP_STRING = "http";
		String HTTPS_STRING = "https";

		/**
		 * Http端口.
		 */
		int HTTP_PORT = 80;
	}

	/**
	 * 数据库相关.
	 */
	public static interface Database {
		int VERSION_A2_ENCRYPT = 17;
		/**
		 * Defined through VERSION_A2_ENCRYPT, so both read 17 until Version points at a newer
		 * constant.
		 */
		int /*Caution: Please update this number when database altered!*/Version = VERSION_A2_ENCRYPT;
	}
	
	/**
	 * 业务类型.
	 */
	public static enum BusinessType {
		/**
		 * Ordinals, not names, go into parcels and Client's string form, so reordering or
		 * inserting constants changes how stored and transmitted values decode.
		 */
		SIMPLE("SIMPLE"), IM("IM");
		
		private String type;
		
		BusinessType(String t) {
			type = t;
		}
		
		public String getType() {
			return type;
		}
		
		@Override
		public String toString() {
			// Returns the label string, which for both constants matches the constant name.
			return getType();
		}
		
		public void writeToParcel(Parcel dest) {
			dest.writeInt(ordinal());
		}
		
		public static BusinessType fromParcel(Parcel in) {
			return fromOrdinal(in.readInt());
		}
		
		/**
		 * An out-of-range value falls back to SIMPLE instead of throwing: 0 gives SIMPLE, 1 gives
		 * IM, and -1 or 2 give SIMPLE.
		 */
		public static BusinessType fromOrdinal(int value) {
			BusinessType[] array = BusinessType.values();
			if (value < 0 || value >= array.length) {
				return SIMPLE;
			} else {
				return array[value];
			}
		}
	}

	public static interface LoginType {
		/**
		 * Client starts at ANONYMOUS, and Client.fromString passes NONE as the strToInt default
		 * when parsing the login type.
		 */
		int NONE = -1;
		int WNS = 0;
		int OAUTH_WECHAT = 1;
		int ANONYMOUS = 2;
		int OAUTH_QQ = 3;
		int AUTH_QQ_DIRECT = 4;
		int NONE_ACCOUNT = 5;
        int WNS_GUEST = 6;
        int THIRD_PARTY = 7;
	}

	/**
	 * Wns Build相关信息.
	 */
	public static interface Build {
		/**
		 * WnsService 进程名后缀
		 */
		String WNS_SERVICE_NAME = ":wns";
		
		String Version = "2.6.0";
		String Build = ".2394";
		byte Platform = 2;
	}

	/**
	 * 限制参数
	 */
	public static final class ArgRestriction {
		/**
		 * Both string limits are 256. MAX_UPSTREAM_BIZ_BUFF below is 512 * 1024 = 524,288.
		 */
		public static final int DEGAULT_MAX_STRING_LEN = 256;
		public static final int MAX_VERSION_LEN = DEGAULT_MAX_STRING_LEN;
		public static final int MAX_CHANNELID_LEN = DEGAULT_MAX_STRING_LEN;
		
		// 上行业务buffer限制.
		public static final int MAX_UPSTREAM_BIZ_BUFF = 512 * 1024;
		
		public static final String ILLEGAL_APP_CMD_PREFIX_WNSCLOUD = "wnscloud";
		public static final String ILLEGAL_APP_CMD_PREFIX_WNSTEST = "wnstest";
	}

	/**
	 * Android版本号code信息
	 *
	 */
	public static interface AndroidVersionCode {
		/**
		 * The values match Android API levels as listed in android.os.Build.VERSION_CODES.
		 */
		int BASE = 1;
        int BASE_1_1 = 2;
        int CUPCAKE = 3;
        int DONUT = 4;
        int ECLAIR = 5;
        int ECLAIR_0_1 = 6;
        int ECLAIR_MR1 = 7;
        int FROYO = 8;
        int GINGERBREAD = 9;
        int GINGERBREAD_MR1 = 10;
        int HONEYCOMB = 11;
        int HONEYCOMB_MR1 = 12;
        int HONEYCOMB_MR2 = 13;
        int ICE_CREAM_SANDWICH = 14;
        int ICE_CREAM_SANDWICH_MR1 = 15;
        int JELLY_BEAN = 16;
        int JELLY_BEAN_MR1 = 17;
        int JELLY_BEAN_MR2 = 18;
        int KITKAT = 19;
        int KITKAT_WATCH = 20;
        int L = 21;
        int LOLLIPOP = 21; //21: Lollipop.
        int LOLLIPOP_MR1 = 22;
        int M = 23;
	}

	public interface HttpHeaderKey {
        /**
         * 标明该request走https
         */
        String KEY_HTTPS_FLAG = "wns-https-flag";
        /**
         * http请求内部使用的cmd
         */
        String KEY_HTTP_INTERNAL_CMD = "wns-http-internal-req-cmd";
    }

    public static interface AppidSource {
        /**
         * Client.whichDns starts at FROM_WNS.
         */
        int FROM_WNS = 0;
        int FROM_WTLOGIN = 1;
    }
}
