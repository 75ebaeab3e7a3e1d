/*
 * Integer protocol IDs, one per request kind, plus a default identifier.
 */
package com.tencent.net.wns;

public class SSOIDs {

    //protocol id
    public static final int PROTOCOL_ID_LOGIN = 1;//登录
    /**
     * IDs run consecutively from 1 to 23 with no gaps or duplicates, so a new protocol should take
     * 24.
     */
    public static final int PROTOCOL_ID_LOGOUT = 2;//退出登录

    public static final int PROTOCOL_ID_GET_USERINFO = 3;//获取个人信息
    public static final int PROTOCOL_ID_GET_REC_TAG = 4;//获取热门tag
    public static final int PROTOCOL_ID_CREATE_WORKS = 5;//tag创建作品
    public static final int PROTOCOL_ID_GET_ASSESS = 6;//点赞列表
    public static final int PROTOCOL_ID_GET_HOME_FEEDS = 7;//首页内容
    public static final int PROTOCOL_ID_LAUNCH_MATCH = 8; //发起匹配
    public static final int PROTOCOL_ID_LAUNCH_GET_TAG = 9;// 随机打call列表
    public static final int PROTOCOL_ID_LAUNCH_MATCH_PASSIVE = 10; //被动发起匹配
    public static final int PROTOCOL_ID_GET_FRIENDS_LIST = 11;//获取关注列表
    public static final int PROTOCOL_ID_SET_USER = 12;//设置个人信息
    /**
     * Two banner IDs and two home-feed tab IDs exist, one per tab variant, each distinct.
     */
    public static final int PROTOCOL_ID_GetBanner_kaixiang = 13;//获取banner
    public static final int PROTOCOL_ID_GetBanner_collector = 14;//获取banner
    public static final int PROTOCOL_ID_GetHomeFeedList_collector = 15;//tab 收集者tab
    public static final int PROTOCOL_ID_GetHomeFeedList_kaixiang = 16;//tab 开箱
    public static final int PROTOCOL_ID_GetNewsFeedList = 17;//获取动态消息列表
    public static final int PROTOCOL_ID_GetFeedPreviewList = 18;//作品浏览记录
    public static final int PROTOCOL_ID_GetColllectPreviewList = 19;//收集者浏览记录
    /**
     * Hot and new tab lists use separate IDs even though both are described only as tab.
     */
    public static final int PROTOCOL_ID_TAF_HOT = 20;//tab
    public static final int PROTOCOL_ID_TAF_NEW = 21;//tab
    public static final int PROTOCOL_ID_GetHomePage = 22;//首页
    public static final int PROTOCOL_ID_GetInteractNoticeList = 23;//获取某条推送的消息列表


    /**
     * 0 lies outside the 1 to 23 range, so it cannot collide with any protocol ID.
     */
    public static final int DEFAULT_IDENTIFY = 0;
}
