/*
 * Stored record keyed by a unique uid, holding token, user_sig and two integer flag fields.
 */
package com.tencent.seenew.data.db;

import com.tencent.common.database.persistence.Entity;
import com.tencent.common.database.persistence.unique;

public class TicketInfo extends Entity {
    @unique public String uid;
    public String token;

    public String user_sig;
    public int need_set_info;
    public int need_invite_code;

}
