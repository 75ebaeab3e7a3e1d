/*
 * Keeps an in-memory cache of FriendInfo records keyed by uid, seeds it from the local database
 * and keeps it in step with the server. preloadFriendsInfo loads the stored rows on the file
 * thread and then starts a paged GetFriends pass. Each page is merged through
 * updateFriendInfo(List), which also records its uids in mFriendsId, and the next page is
 * requested until next_index reaches total. After that, updateNotFriends demotes cached friends
 * that no page listed. findFriendInfo answers from the cache and can fetch a missing uid with
 * GetUserData, whose response is merged and pushed to observers registered through
 * addFriendInfoUpdateObserver. Every changed record is written back with insertOrUpdate posted to
 * the file thread handler.
 */
package com.tencent.seenew.managers;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.common.log.QLog;
import com.tencent.common.thread.ThreadManager;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.data.db.FriendInfo;
import com.tencent.seenew.ssomodel.Style.BaseInfo;
import com.tencent.seenew.ssomodel.Style.ExtendInfo;
import com.tencent.seenew.ssomodel.Style.Friend;
import com.tencent.seenew.ssomodel.Style.ReqGetFriends;
import com.tencent.seenew.ssomodel.Style.ReqGetUserData;
import com.tencent.seenew.ssomodel.Style.RspGetFriends;
import com.tencent.seenew.ssomodel.Style.RspGetUserData;
import com.tencent.seenew.ssomodel.WNSExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

public class FriendsManager {
    public static final String TAG = FriendsManager.class.getSimpleName();

    /**
     * Holder for the single instance: interface fields are implicitly public static final, so
     * mInstance is created once, when Container is first initialized by the first getInstance
     * call, under the JVM's class-initialization locking.
     */
    protected interface Container {
        public FriendsManager mInstance = new FriendsManager();
    }

    public static FriendsManager getInstance() {
        return Container.mInstance;
    }

    /**
     * Every record the manager knows, friends and former friends alike, which friendtype tells
     * apart. It is written from the file thread during preload and from the network callbacks,
     * hence the concurrent map.
     */
    private ConcurrentHashMap<String, FriendInfo> mFriendsCache = new ConcurrentHashMap<String, FriendInfo>(32);
    /**
     * Uids with a GetUserData request in flight, so findFriendInfo sends at most one request per
     * uid. An entry is removed when the response for that uid arrives.
     */
    private ArrayList<String> mUpdatingFriends = new ArrayList<String>();

    private SSOManager mManager = SSOManager.getInstance();

    /**
     * Uids seen in the pages of the current GetFriends pass. The list is cleared when a pass
     * starts at index 0 or below and is read by updateNotFriends after the last page, so it must
     * hold the whole pass before that call.
     */
    private ArrayList<String> mFriendsId = new ArrayList<String>(128);

    /**
     * Runs on the file thread because it queries the database. The cache is cleared first so rows
     * deleted from storage do not linger. The server fetch is started only after the cache is
     * filled, so server data is merged onto the stored rows rather than overwritten by them.
     */
    public void preloadFriendsInfo() {
        ThreadManager.getFileThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (QLog.isColorLevel()) {
                    QLog.i(TAG, 2, "preloadFriendsInfo");
                }
                // query may return null, which leaves the cache empty. The raw List is cast to
                // FriendInfo elements on the next lines.
                List friends = FashionStyleApp.getAppRuntime().getEntityManager().query(FriendInfo.class);
                mFriendsCache.clear();
                if (friends != null) {
                    for (FriendInfo info : (List<FriendInfo>) friends) {
                        mFriendsCache.put(info.uid, info);

                        if (QLog.isDevelopLevel()) {
                            QLog.i(TAG, 4, "preloadFriendsInfo:" + info);
                        }
                    }
                }
                // Index 0 marks a fresh pass, so mFriendsId is cleared before the first page
                // arrives.
                reqGetFriends(0);
            }
        });
    }

    /**
     * Requests one page of the friend list starting at index. mFriendsListUIObserver handles the
     * reply and calls back here with next_index, so one full pass is a chain of these requests. An
     * index of 0 or below starts a new pass.
     */
    public void reqGetFriends(int index) {
        if (index <= 0) {
            clearFriendsId();
        }
        ReqGetFriends req = new ReqGetFriends();
        req.index = index;
        mManager.sendRequest("srf_proxy", "Style.RelationServer.RelationObj", "GetFriends", req, RspGetFriends.class,
                mFriendsListUIObserver);
    }

    /**
     * 每次重新获取好友列表后清空
     */
    protected void clearFriendsId() {
        mFriendsId.clear();
    }

    /**
     * Handles each GetFriends page. If ret_code is non-zero or the response has another type, the
     * chain stops without calling updateNotFriends, so nobody is demoted on a partial pass.
     */
    private UIObserver mFriendsListUIObserver = new UIObserver() {
        @Override
        public void notifyUi(JceStruct req, WNSExt rspExt, Object rsp) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "rsp new friendlist: code" + rspExt.ret_code);
            }
            if (rspExt.ret_code == 0) {
                if (rsp instanceof RspGetFriends) {
                    RspGetFriends rspGetFriends = (RspGetFriends) rsp;
                    if (QLog.isColorLevel()) {
                        QLog.i(TAG, 2, "rsp index:" + rspGetFriends.next_index
                                + " total:" + rspGetFriends.total);
                    }
                    updateFriendInfo(rspGetFriends.friend_list);
                    // Example: total 250, with the first reply at next_index 100, requests index
                    // 100; the next reply at 200 requests 200; a reply at 250 is not below total,
                    // so updateNotFriends runs.
                    if (rspGetFriends.next_index < rspGetFriends.total) {
                        reqGetFriends(rspGetFriends.next_index);
                    } else {
                        updateNotFriends();
                    }
                }
            }
        }

        @Override
        public int getRequestId() {
            return 11;
        }
    };

    /**
     * Returns the cached record or null and never waits for the network. With bAsyncLoadFromServer
     * set and the uid not cached, a GetUserData request is sent, and its result arrives only
     * through the FriendInfo update observers, so the caller should listen and look again. An
     * empty or null uid returns null without a request.
     */
    public FriendInfo findFriendInfo(String friendUid, boolean bAsyncLoadFromServer) {
        FriendInfo userData = null;

        if (TextUtils.isEmpty(friendUid)) {
            return userData;
        }
        userData = mFriendsCache.get(friendUid);
        if (userData == null) {
            if (bAsyncLoadFromServer && !mUpdatingFriends.contains(friendUid)) {
                mUpdatingFriends.add(friendUid);

                if (QLog.isColorLevel()) {
                    QLog.i(TAG, 2, "req new friend:" + friendUid);
                }

                ReqGetUserData getUserData = new ReqGetUserData();
                getUserData.uid = friendUid;
                mManager.sendRequest("srf_proxy", "Style.UserDataServer.UserDataObj", "GetUserData", getUserData, RspGetUserData.class, mUserDataUIObserver);
            }
        }
        return userData;
    }

    /**
     * Handles GetUserData replies. On success it merges base_info under the requested uid, clears
     * the in-flight mark and notifies observers with a one-element list. On failure it only clears
     * the mark, so a later findFriendInfo call can send the request again.
     */
    private UIObserver mUserDataUIObserver = new UIObserver() {
        @Override
        public void notifyUi(JceStruct req, WNSExt rspExt, Object rsp) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "rsp new friend: code" + rspExt.ret_code);
            }
            if (rspExt.ret_code == 0) {
                if (rsp instanceof RspGetUserData && req instanceof ReqGetUserData) {
                    RspGetUserData userData = (RspGetUserData) rsp;
                    // The uid comes from the request object, so the reply is filed under the same
                    // uid that findFriendInfo asked for.
                    String uid = ((ReqGetUserData) req).uid;
                    updateFriendInfo(uid, userData.base_info, null);
                    mUpdatingFriends.remove(uid);
                    FriendInfo info = mFriendsCache.get(uid);
                    ArrayList<FriendInfo> infos = new ArrayList<FriendInfo>();
                    infos.add(info);
                    // Observers receive this list as the argument of Observer.update.
                    mFriendInfoUpdater.onFriendInfoUpdate(infos);
                }
            } else if (req instanceof ReqGetUserData) {
                mUpdatingFriends.remove(((ReqGetUserData) req).uid);
            }
        }

        @Override
        public int getRequestId() {
            return 3;
        }
    };

    /**
     * Builds a new list of the records with friendtype 1. Records with settop 1 are inserted at
     * the front in the order met, and the others are appended. Example: iteration order A(top), B,
     * C(top) gives A, C, B. Apart from that, order follows the map's iteration order, which
     * ConcurrentHashMap does not tie to insertion.
     */
    public List<FriendInfo> getFriendsList() {
        ArrayList<FriendInfo> friends = new ArrayList<FriendInfo>();
        int index = 0;
        for (FriendInfo info : mFriendsCache.values()) {
            if (info.friendtype == 1) {
                if (info.settop == 1) {
                    friends.add(index, info);
                    index++;
                } else {
                    friends.add(info);
                }
            }
        }
        return friends;
    }

    /**
     * Merges a single Friend into the cache and persists it if anything changed. Unlike the list
     * overload, it does not add the uid to mFriendsId, so it does not count toward the current
     * GetFriends pass.
     */
    public void updateFriendInfo(Friend friend) {
        if (friend != null && !TextUtils.isEmpty(friend.uid)) {
            FriendInfo friendInfo = mFriendsCache.get(friend.uid);
            boolean isChanged = true;
            if (QLog.isDevelopLevel()) {
                QLog.i(TAG, 4, "updateFriendInfo1 isInCache:"
                        + (friendInfo != null));
            }
            // A new record is always treated as changed; the return value of updateData is ignored
            // here.
            if (friendInfo == null) {
                friendInfo = new FriendInfo();
                friendInfo.uid = friend.uid;
                friendInfo.updateData(friend);
                mFriendsCache.put(friend.uid, friendInfo);
            } else {
                isChanged = friendInfo.updateData(friend);
            }
            if (QLog.isDevelopLevel()) {
                QLog.i(TAG, 4, "updateFriendInfo:" + friendInfo.uid + " isChanged:" + isChanged);
            }
            if (isChanged) {
                // A final local is needed for the anonymous Runnable to capture the record.
                final FriendInfo finalFriendInfo = friendInfo;
                ThreadManager.getFileThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(finalFriendInfo);
                    }
                });
            }
        }
    }

    /**
     * Runs after the last page of a pass. Every cached record with friendtype 1 whose uid was not
     * seen in the pass is set to friendtype 0 in memory at once and persisted in one batch on the
     * file thread. Example: cache {a:1, b:1, c:0} and mFriendsId [a] demote b and leave c
     * untouched.
     */
    public void updateNotFriends() {
        if (mFriendsId != null) {
            if (QLog.isDevelopLevel()) {
                QLog.i(TAG, 4, "mFriendsId:" + mFriendsId);
            }
            final ArrayList<FriendInfo> noFriends = new ArrayList<FriendInfo>();
            for (String uid : mFriendsCache.keySet()) {
                if (!mFriendsId.contains(uid)) {
                    FriendInfo info = mFriendsCache.get(uid);
                    if (info.friendtype == 1) {
                        info.friendtype = 0;
                        noFriends.add(info);
                    }
                }
            }
            if (noFriends.size() > 0) {
                ThreadManager.getFileThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < noFriends.size(); i++) {
                            FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(noFriends.get(i));
                            if (QLog.isDevelopLevel()) {
                                QLog.i(TAG, 4, "updateNotFriends:" + i + " info:" + noFriends.get(i).toString());
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Merges one GetFriends page. Every valid uid is added to mFriendsId even when its record is
     * unchanged, because updateNotFriends needs the full set of server friends. Here a new record
     * counts as changed only if updateData says so. Changed records are saved in one posted
     * Runnable, and a null or empty list does nothing.
     */
    public void updateFriendInfo(List<Friend> list) {
        if (list != null && list.size() > 0) {
            final ArrayList<FriendInfo> needUpdateFriendsInfo = new ArrayList<FriendInfo>();
            for (int i = 0; i < list.size(); i++) {
                Friend friend = list.get(i);
                if (friend != null && !TextUtils.isEmpty(friend.uid)) {
                    // A uid listed on two pages is added twice; updateNotFriends only uses
                    // contains, so duplicates do not change its result.
                    mFriendsId.add(friend.uid);
                    FriendInfo friendInfo = mFriendsCache.get(friend.uid);
                    boolean isChanged;
                    if (QLog.isDevelopLevel()) {
                        QLog.i(TAG, 4, "updateFriendInfos isInCache:"
                                + (friendInfo != null));
                    }
                    if (friendInfo == null) {
                        friendInfo = new FriendInfo();
                        friendInfo.uid = friend.uid;
                        isChanged = friendInfo.updateData(friend);
                        mFriendsCache.put(friend.uid, friendInfo);
                    } else {
                        isChanged = friendInfo.updateData(friend);
                    }
                    if (isChanged) {
                        needUpdateFriendsInfo.add(friendInfo);
                    }

                    if (QLog.isDevelopLevel()) {
                        QLog.i(TAG, 4, "updateFriendInfos:" + friend.uid
                                + " isChanged:" + isChanged);
                    }

                }
            }
            if (needUpdateFriendsInfo.size() > 0) {
                ThreadManager.getFileThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < needUpdateFriendsInfo.size(); i++) {
                            FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(needUpdateFriendsInfo.get(i));
                            if (QLog.isDevelopLevel()) {
                                QLog.i(TAG, 4, "needUpdateFriendsInfo:" + i + " info:" + needUpdateFriendsInfo.get(i).toString());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Merges profile data for one uid, creating the record if needed. Nothing happens unless
     * baseInfo is non-null and the uid is non-empty. mUserDataUIObserver calls this with a null
     * extend_info.
     */
    public void updateFriendInfo(String targetUid, BaseInfo baseInfo, ExtendInfo extend_info) {
        if (baseInfo != null && !TextUtils.isEmpty(targetUid)) {
            FriendInfo friendInfo = mFriendsCache.get(targetUid);
            boolean isChanged = true;
            if (QLog.isDevelopLevel()) {
                QLog.i(TAG, 4, "updateFriendInfo3 isInCache:"
                        + (friendInfo != null));
            }
            if (friendInfo == null) {
                friendInfo = new FriendInfo();
                friendInfo.uid = targetUid;
                friendInfo.updateData(baseInfo, extend_info);
                mFriendsCache.put(targetUid, friendInfo);
            } else {
                isChanged = friendInfo.updateData(baseInfo, extend_info);
            }
            if (QLog.isDevelopLevel()) {
                QLog.i(TAG, 4, "updateFriendInfos:" + friendInfo.uid + " isChanged:" + isChanged);
            }
            if (isChanged) {
                final FriendInfo finalFriendInfo = friendInfo;
                ThreadManager.getFileThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(finalFriendInfo);
                    }
                });
            }
        }
    }

    /**
     * If the uid is not cached, the given object itself is stored and saved, so later changes the
     * caller makes to it show in the cache. Otherwise its data is merged into the cached instance
     * through updateData, and the cached instance is the one saved.
     */
    public void updateFriendInfo(FriendInfo targetInfo) {
        if (targetInfo != null && !TextUtils.isEmpty(targetInfo.uid)) {
            FriendInfo friendInfo = mFriendsCache.get(targetInfo.uid);
            boolean isChanged = true;
            if (QLog.isDevelopLevel()) {
                QLog.i(TAG, 4, "updateFriendInfo2 isInCache:"
                        + (friendInfo != null));
            }
            if (friendInfo == null) {
                mFriendsCache.put(targetInfo.uid, targetInfo);
            } else {
                isChanged = friendInfo.updateData(targetInfo);
            }
            // From here on, friendInfo is the object held in the cache in both branches, so the
            // log and the database write use that object.
            if (friendInfo == null) {
                friendInfo = targetInfo;
            }
            if (QLog.isDevelopLevel()) {
                QLog.i(TAG, 4, "updateFriendInfos:" + friendInfo.uid + " isChanged:" + isChanged);
            }
            if (isChanged) {
                final FriendInfo finalFriendInfo = friendInfo;
                ThreadManager.getFileThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(finalFriendInfo);
                    }
                });
            }
        }
    }

    FriendInfoUpdateObservale mFriendInfoUpdater = new FriendInfoUpdateObservale();

    /**
     * The private constructor means only the enclosing FriendsManager creates this Observable.
     * onFriendInfoUpdate calls setChanged first because Observable.notifyObservers does nothing
     * unless the changed flag is set; the flag is cleared again after notifying.
     */
    public static class FriendInfoUpdateObservale extends Observable {

        private FriendInfoUpdateObservale() {
        }

        protected void onFriendInfoUpdate(List<FriendInfo> infos) {
            setChanged();
            notifyObservers(infos);
        }
    }

    /**
     * A null observer is ignored here; Observable.addObserver would throw NullPointerException for
     * it.
     */
    public void addFriendInfoUpdateObserver(Observer observer) {
        if (observer != null) {
            mFriendInfoUpdater.addObserver(observer);
        }
    }

    public void removeFriendInfoUpdateObserver(Observer observer) {
        if (observer != null) {
            mFriendInfoUpdater.deleteObserver(observer);
        }
    }
}
