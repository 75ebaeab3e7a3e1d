/*
 * Stores the profile of one user, keyed by a unique uid. It has profile columns like FriendInfo's
 * plus personal_status, qq_nickname, wx_nickname and bind_type, and no merge logic of its own.
 */
package com.tencent.seenew.data.db;

import com.tencent.common.database.persistence.Entity;
import com.tencent.common.database.persistence.unique;

public class UserInfo extends Entity {
    @unique
    public String uid;
    public String nickname = "";
    /**
     * personal_status, qq_nickname, wx_nickname and district have no initializer and start null,
     * while the other strings start empty.
     */
    public String personal_status;
    public String figureurl = "";
    public int sex = 0;
    public int year = 0;
    public int month = 0;
    public int day = 0;
    public String country = "";
    public String province = "";
    public String city = "";
    public String qq_nickname;
    public String wx_nickname;
    public int bind_type;
    public String district;
    public int reflect_live;
    public int level;



    /**
     * Prints numbers unquoted and leaves out personal_status, qq_nickname, wx_nickname, bind_type
     * and district.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", figureurl='" + figureurl + '\'' +
                ", sex=" + sex +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", reflect_live=" + reflect_live +
                ", level=" + level +
                '}';
    }
}
