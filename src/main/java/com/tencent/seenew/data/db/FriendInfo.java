/*
 * Holds one stored friend record and merges newer data into it field by field. Each of the three
 * updateData overloads compares a field with its incoming value and copies it only when they
 * differ. When QLog is at develop level it logs the changed field's name, and it returns true if
 * at least one field changed, so a caller can tell whether anything moved. The BaseInfo/ExtendInfo
 * overload covers profile and counter fields, the Friend overload covers per-friend settings, and
 * the FriendInfo overload covers both sets; none of them reads or writes uid.
 */
package com.tencent.seenew.data.db;

import com.tencent.common.database.persistence.Entity;
import com.tencent.common.database.persistence.unique;
import com.tencent.common.log.QLog;
import com.tencent.seenew.managers.FriendsManager;
import com.tencent.seenew.ssomodel.Style.BaseInfo;
import com.tencent.seenew.ssomodel.Style.ExtendInfo;
import com.tencent.seenew.ssomodel.Style.Friend;

/**
 * String fields other than uid start as empty strings because every updateData calls equals on the
 * stored value, and calling equals on a null stored string would throw a NullPointerException.
 */
public class FriendInfo extends Entity {
    /**
     * uid carries the unique constraint and is never compared or copied by any updateData, so
     * whoever creates the record has to set it.
     */
    @unique
    public String uid;
    public String nickname = "";
    public String memoname = "";
    public String figureurl = "";
    public int sex = 0;
    public int year = 0;
    public int month = 0;
    public int day = 0;
    public String country = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public int reflect_live;
    /**
     * Only the ExtendInfo and FriendInfo overloads set follow; the Friend overload leaves it as it
     * is.
     */
    public boolean follow = false;
    public int level;
    public int fans_number;
    public int likers_number;
    public int redhearts_number;
    public int settop = 0;
    public int do_not_disturb = 0;
    /**
     * Starts at 0. The Friend and FriendInfo overloads both force it to 1, while the
     * BaseInfo/ExtendInfo overload never touches it, so a record filled only from BaseInfo keeps
     * 0.
     */
    public int friendtype = 0;

    /**
     * Copies profile fields from baseInfo, and follow plus the counters from extendInfo, leaving
     * memoname, settop, do_not_disturb and friendtype untouched. Example: stored city "a" and
     * level 2, incoming city "b" and level 2, all else equal: city becomes "b", only "city" is
     * logged, and the call returns true.
     */
    public boolean updateData(BaseInfo baseInfo, ExtendInfo extendInfo) {
        boolean isChanged = false;
        // extendInfo is only read inside this block, so a null baseInfo makes the call return
        // false with no change even when extendInfo has data. A null extendInfo with a non-null
        // baseInfo updates the profile part only.
        if (baseInfo != null) {
            if (baseInfo != null) {
                // A null incoming string never equals the stored one, so it counts as a change and
                // is copied in as null.
                if (!this.nickname.equals(baseInfo.nickname)) {
                    this.nickname = baseInfo.nickname;
                    isChanged = true;
                    // Only the field name is logged, never the old or new value.
                    if (QLog.isDevelopLevel()) {
                        QLog.i(FriendsManager.TAG, 4, "nickname");
                    }
                }

                if (!this.figureurl.equals(baseInfo.figureurl)) {
                    this.figureurl = baseInfo.figureurl;
                    isChanged = true;
                    if (QLog.isDevelopLevel()) {
                        QLog.i(FriendsManager.TAG, 4, "figureurl");
                    }
                }

                if (this.sex != baseInfo.sex) {
                    this.sex = baseInfo.sex;
                    isChanged = true;
                    if (QLog.isDevelopLevel()) {
                        QLog.i(FriendsManager.TAG, 4, "sex");
                    }
                }

                if (this.year != baseInfo.year) {
                    this.year = baseInfo.year;
                    isChanged = true;
                    if (QLog.isDevelopLevel()) {
                        QLog.i(FriendsManager.TAG, 4, "year");
                    }
                }

                if (this.month != baseInfo.month) {
                    this.month = baseInfo.month;
                    isChanged = true;
                    if (QLog.isDevelopLevel()) {
                        QLog.i(FriendsManager.TAG, 4, "month");
                    }
                }

                if (this.day != baseInfo.day) {
                    this.day = baseInfo.day;
                    isChanged = true;
                    if (QLog.isDevelopLevel()) {
                        QLog.i(FriendsManager.TAG, 4, "day");
                    }
                }

                if (!this.country.equals(baseInfo.country)) {
                    this.country = baseInfo.country;
                    isChanged = true;
                    if (QLog.isDevelopLevel()) {
                        QLog.i(FriendsManager.TAG, 4, "country");
                    }
                }

                if (!province.equals(baseInfo.province)) {
                    province = baseInfo.province;
                    isChanged = true;
                    if (QLog.isDevelopLevel()) {
                        QLog.i(FriendsManager.TAG, 4, "province");
                    }
                }

                if (!this.city.equals(baseInfo.city)) {
                    this.city = baseInfo.city;
                    isChanged = true;
                    if (QLog.isDevelopLevel()) {
                        QLog.i(FriendsManager.TAG, 4, "city");
                    }
                }

                if (this.level != baseInfo.level) {
                    this.level = baseInfo.level;
                    isChanged = true;
                    if (QLog.isDevelopLevel()) {
                        QLog.i(FriendsManager.TAG, 4, "level");
                    }
                }

                if (this.reflect_live != baseInfo.reflect_live) {
                    this.reflect_live = baseInfo.reflect_live;
                    isChanged = true;
                    if (QLog.isDevelopLevel()) {
                        QLog.i(FriendsManager.TAG, 4, "reflect_live");
                    }
                }

                if (!this.district.equals(baseInfo.district)) {
                    this.district = baseInfo.district;
                    isChanged = true;
                    if (QLog.isDevelopLevel()) {
                        QLog.i(FriendsManager.TAG, 4, "district");
                    }
                }
            }

            // Counters are copied exactly as received, so a lower incoming fans_number replaces a
            // higher stored one; nothing is accumulated or kept at a maximum.
            if (extendInfo != null) {
                if (this.follow != extendInfo.follow) {
                    this.follow = extendInfo.follow;
                    isChanged = true;
                    if (QLog.isDevelopLevel()) {
                        QLog.i(FriendsManager.TAG, 4, "follow");
                    }
                }

                if (this.fans_number != extendInfo.fans_number) {
                    this.fans_number = extendInfo.fans_number;
                    isChanged = true;
                    if (QLog.isDevelopLevel()) {
                        QLog.i(FriendsManager.TAG, 4, "fans_number");
                    }
                }

                if (this.likers_number != extendInfo.likers_number) {
                    this.likers_number = extendInfo.likers_number;
                    isChanged = true;
                    if (QLog.isDevelopLevel()) {
                        QLog.i(FriendsManager.TAG, 4, "likers_number");
                    }
                }

                if (this.redhearts_number != extendInfo.redhearts_number) {
                    this.redhearts_number = extendInfo.redhearts_number;
                    isChanged = true;
                    if (QLog.isDevelopLevel()) {
                        QLog.i(FriendsManager.TAG, 4, "redhearts_number");
                    }
                }
            }
        }

        // True if any one field changed; the result does not say which.
        return isChanged;
    }

    /**
     * Applies nickname, memoname, figureurl, settop and do_not_disturb from a Friend. Profile
     * fields such as sex or city, follow and the counters are not read here and stay as they are.
     * A null friend returns false with no change.
     */
    public boolean updateData(Friend friend) {
        boolean isChanged = false;
        if (friend != null) {
            if (!this.nickname.equals(friend.nickname)) {
                this.nickname = friend.nickname;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "nickname");
                }
            }

            // memoname is only written through Friend or FriendInfo; the BaseInfo overload never
            // changes it, so a value set here survives later profile updates.
            if (!this.memoname.equals(friend.memoname)) {
                this.memoname = friend.memoname;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "memoname");
                }
            }


            if (!this.figureurl.equals(friend.figureurl)) {
                this.figureurl = friend.figureurl;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "figureurl");
                }
            }

            if (this.settop != friend.settop) {
                this.settop = friend.settop;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "settop");
                }
            }

            if (this.do_not_disturb != friend.do_not_disturb) {
                this.do_not_disturb = friend.do_not_disturb;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "do_not_disturb");
                }
            }

            // friendtype is not read from friend: receiving one sets the record to type 1, so the
            // first call on a record at 0 returns true even when every other field already
            // matched.
            if (this.friendtype != 1) {
                this.friendtype = 1;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "friendtype");
                }
            }

        }

        return isChanged;
    }


    /**
     * Merges another FriendInfo into this one, covering the fields of both other overloads, with
     * no check that uid matches. Example: this has memoname "x", info has memoname "" and all else
     * is equal: memoname becomes "" and the call returns true.
     */
    public boolean updateData(FriendInfo info) {
        boolean isChanged = false;
        if (info != null) {
            if (!this.nickname.equals(info.nickname)) {
                this.nickname = info.nickname;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "nickname");
                }
            }

            if (!this.figureurl.equals(info.figureurl)) {
                this.figureurl = info.figureurl;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "figureurl");
                }
            }

            if (this.sex != info.sex) {
                this.sex = info.sex;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "sex");
                }
            }

            if (this.year != info.year) {
                this.year = info.year;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "year");
                }
            }

            if (this.month != info.month) {
                this.month = info.month;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "month");
                }
            }

            if (this.day != info.day) {
                this.day = info.day;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "day");
                }
            }

            if (!this.country.equals(info.country)) {
                this.country = info.country;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "country");
                }
            }

            if (!this.province.equals(info.province)) {
                this.province = info.province;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "province");
                }
            }

            if (!this.city.equals(info.city)) {
                this.city = info.city;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "city");
                }
            }

            if (this.level != info.level) {
                this.level = info.level;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "level");
                }
            }

            if (this.reflect_live != info.reflect_live) {
                this.reflect_live = info.reflect_live;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "reflect_live");
                }
            }

            if (!this.district.equals(info.district)) {
                this.district = info.district;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "district");
                }
            }

            // follow and the three counters are compared unconditionally here, whereas the
            // BaseInfo overload reaches them only with a non-null baseInfo and extendInfo.
            if (this.follow != info.follow) {
                this.follow = info.follow;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "follow");
                }
            }

            if (this.fans_number != info.fans_number) {
                this.fans_number = info.fans_number;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "fans_number");
                }
            }

            if (this.likers_number != info.likers_number) {
                this.likers_number = info.likers_number;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "likers_number");
                }
            }

            if (this.redhearts_number != info.redhearts_number) {
                this.redhearts_number = info.redhearts_number;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "redhearts_number");
                }
            }


            // memoname, settop and do_not_disturb come after the counters here; the order only
            // changes the sequence of log lines, not the result.
            if (!this.memoname.equals(info.memoname)) {
                this.memoname = info.memoname;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "memoname");
                }
            }

            if (this.settop != info.settop) {
                this.settop = info.settop;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "settop");
                }
            }

            if (this.do_not_disturb != info.do_not_disturb) {
                this.do_not_disturb = info.do_not_disturb;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "do_not_disturb");
                }
            }

            // As in the Friend overload, info.friendtype is ignored: a source record with
            // friendtype 0 still leaves this one at 1.
            if (this.friendtype != 1) {
                this.friendtype = 1;
                isChanged = true;
                if (QLog.isDevelopLevel()) {
                    QLog.i(FriendsManager.TAG, 4, "friendtype");
                }
            }

        }

        return isChanged;
    }

    /**
     * Lists every field except follow, each value wrapped in single quotes even when it is a
     * number, e.g. sex='0'.
     */
    @Override
    public String toString() {
        return "FriendInfo{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", memoname='" + memoname + '\'' +
                ", figureurl='" + figureurl + '\'' +
                ", sex='" + sex + '\'' +
                ", year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", day='" + day + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", reflect_live='" + reflect_live + '\'' +
                ", level='" + level + '\'' +
                ", fans_number='" + fans_number + '\'' +
                ", likers_number='" + likers_number + '\'' +
                ", redhearts_number='" + redhearts_number + '\'' +
                ", settop='" + settop + '\'' +
                ", do_not_disturb='" + do_not_disturb + '\'' +
                ", friendtype='" + friendtype + '\'' +
                '}';
    }
}
