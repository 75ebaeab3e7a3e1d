/*
 * String and int constants for the WNS layer: a success code, one command value, dotted servant
 * names grouped under the Servant comment, and remote function names grouped under the Fun
 * comment. Servant names follow a three-part dotted form ending in an object name, while function
 * names are single identifiers; several values differ only slightly, so each constant must be
 * matched by its exact string rather than by its description.
 */
package com.tencent.net.wns;

public class SSOConstants {
    /**
     * 0, the same value SSOBaseProtocol compares both wnsCode and bizCode against when deciding
     * success.
     */
    public static final int WNS_OK = 0;

    /**
     * Command string; SSOBaseProtocol passes getCmd() as the first argument of wns.sendRequest.
     */
    public static final String WNS_CMD = "srf_proxy";//cmd

    //Servant
    //登录服务
    public static final String WNS_LOGIN_SERVANT = "Style.LoginServer.LoginObj";
    //点赞相关
    public static final String WNS_TAG_SERVANT = "Style.TagServer.TagObj";
    //点赞相关2
    public static final String WNS_TAG_ASSESS = "Style.CommentServer.CommentObj";
    //作品相关
    public static final String WNS_FEED_SERVANT = "Style.FeedOperationServer.FeedOperationObj";
    //关系链相关
    public static final String WNS_TO_RELATION_SERVANT = "Style.RelationServer.RelationObj";
    //匹配相关
    public static final String WNS_TO_MATCH_SERVANT = "Style.RecommendServer.RecommendObj";
    //到家位置相关
    public static final String WNS_LOCATION_SERVANT = "Style.LocationServer.LocationObj";
    //消息中心
    public static final String WNS_NOTIFYCENTER_SERVANT = "Style.NotifyCenterServer.NotifyCenterObj";
    //版本升级
    public static final String WNS_VERSION_UPDATE_SERVANT = "Style.VersionManagerServer.VersionManagerObj";
    //获取个人数据
    public static final String WNS_GET_USERINFO_ASSESS = "Style.UserDataServer.UserDataObj";
    //首页
    public static final String WNS_HOMEPAGE_SERVANT = "Style.HomePageServer.HomePageObj";
    //搜索相关
    public static final String WNS_SEARCH_SERVANT = "Style.SearchServer.SearchObj";
    //事件收集
    public static final String WNS_EVENT_COLLECT_SERVANT = "Style.EventCollectServer.EventCollectObj";
    //反馈相关(新)
    public static final String WNS_FEEDBACK_SERVANT = "Style.FeedbackServer.FeedbackObj";
    //帮助反馈
    public static final String WNS_Feedback_SERVANT = "Comm.FeedbackServer.FeedbackObj";

    //Fun

    public static final String WNS_LOGIN_WX_FUNNAME = "LoginByWxCode";          //wx 登录
    /**
     * Login has two distinct function names, one per account type, both paired with the login
     * servant by naming.
     */
    public static final String WNS_LOGIN_QQ_FUNNAME = "LoginByQQToken";         //qq 登录
    public static final String WNS_LOGOUT_FUNNAME = "Logout";                   //登出

    /**
     * No description is given for this function name; its value is the identifier itself.
     */
    public static final String WNS_GET_USER_TAG_FUNNAME = "GetUserTag";
    public static final String WNS_CREATEWORKS_FUNNAME = "PublishFeed";         //创建作品

    /**
     * GetFriends and QueryFollow below carry near-identical descriptions but are separate function
     * names and are not interchangeable.
     */
    public static final String WNS_GET_FRIEND_LIST_FUNNAME = "GetFriends";//获取用户关注列表

    public static final String WNS_QUERY_FOLLOW_FUNNAME = "QueryFollow";//QueryFollow,获取关注列表
    public static final String WNS_QUERY_ADDRESS_FUNNAME = "QueryAddress";//QueryAddress
    public static final String WNS_QUERY_BLOCK_LIST_FUNNAME = "QueryBlockList";//QueryBlockList
    public static final String WNS_TO_MATCH_FUNNAME = "MatchUser";//用户匹配
    public static final String WNS_SET_USER_DATA_FUNNAME = "SetUserData";//SetUserData

    /**
     * Switch functions come as get/set pairs, but SetSwitchConfig is a separate name from
     * SetNotifySwitch.
     */
    public static final String WNS_GET_HOME_PAGE_FUNNAME = "GetHomePage";//GetHomePage
    public static final String WNS_GET_NOTIFY_SWITCH_FUNNAME = "GetNotifySwitch";//获取消息推送开关
    public static final String WNS_SET_NOTIFY_SWITCH_FUNNAME = "SetNotifySwitch";//设置消息推送开关
    public static final String WNS_GET_SETUP_CONFIG_FUNNAME= "GetSetUpConfig";//获取设置配置
    public static final String WNS_SETSWITCHCONFIG_FUNNAME = "SetSwitchConfig";//开关配置

    public static final String WNS_GET_UNREADNUM_FUNNAME = "GetUnReadNum";//获取未读消息数
    public static final String WNS_GET_FOLLOW_NOTICELIST_FUNNAME = "GetFollowNoticeList";//获取关注消息列表
    public static final String WNS_GET_INTERACT_NOTICELIST_FUNNAME = "GetInteractNoticeList";//获取互动消息列表
    /**
     * A single function name serves both fans and likers lists.
     */
    public static final String WNS_GET_FANS_LISK_FUNNAME = "GetLikersOrFans";//获取粉丝及点赞列表

    /**
     * These two lack the _FUNNAME suffix yet sit in the function-name group like the others.
     */
    public static final String WNS_GET_FEED_PREVIEW_LIST = "GetFeedPreviewList";//获取作品浏览记录
    public static final String WNS_GET_FEED_DISPLAY = "GetFeedDisplay";

    public static final String WNS_GET_UPDATE_INFO_FUNNAME = "GetUpdateInfo";//获取升级信息

    /**
     * Value is just "Operate", shorter than the name suggests.
     */
    public static final String WNS_SET_USER_OPERATE_FUNNAME="Operate";//set 个人数据

    public static final String WNS_GET_FEEDBACK_INFO_FUNNAME = "GetFeedbackInfo";

    /**
     * Event collection function; a matching event-collect servant name is defined above.
     */
    public static final String WNS_COLLECT_FEEDSREAD_EVENT_FUNNAME="CollectFeedsReadEvent";
}
