/*
 * Checks, through AppRuntime's EntityManager, that rows written for a login survive closing and
 * reopening that uid's database, and that remove and clear each act on one table only. Each step
 * follows the same order: setUserDbName, then getEntityManager, and close before switching to
 * another uid. The test ends closed, like it starts, so the next test finds no open database.
 */
package com.tencent.seenew.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.tencent.common.BaseApplication;
import com.tencent.seenew.AppRuntime;
import com.tencent.common.database.persistence.EntityManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The login's writes to the user's database through AppRuntime: upsert on the @unique key, a table
 * createDatabase doesn't make, remove, clear, reopen after close, one database per uid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UserDbTest.App.class)
public class UserDbTest {

    /**
     * The test runs under this BaseApplication subclass; its getAppData answers null for every
     * tag.
     */
    public static class App extends BaseApplication {
        @Override
        public Object getAppData(String tagName) {
            return null;
        }
    }

    /**
     * user_sig is built from the token, so the later check for "sig-new" shows the whole row was
     * replaced, not just the token. For example, ticket("10001", "new", 0) gives user_sig
     * "sig-new".
     */
    private static TicketInfo ticket(String uid, String token, int needInviteCode) {
        TicketInfo t = new TicketInfo();
        t.uid = uid;
        t.token = token;
        t.user_sig = "sig-" + token;
        t.need_invite_code = needInviteCode;
        return t;
    }

    @Test
    public void loginRowsAreUpsertedRemovedAndCleared() {
        AppRuntime runtime = new AppRuntime();
        runtime.close(); // its database is static: let go of one an earlier test left open
        runtime.setUserDbName("10001");
        EntityManager em = runtime.getEntityManager();

        // Three inserts but only two uids: the second write for 10001 replaces the first, leaving
        // two ticket rows. The reopened database below counts exactly these two.
        em.insertOrUpdate(ticket("10001", "old", 1));
        em.insertOrUpdate(ticket("10001", "new", 0));
        em.insertOrUpdate(ticket("10002", "other", 0));
        UserInfo user = new UserInfo();
        user.uid = "10001";
        user.nickname = "小明";
        user.sex = 1;
        em.insertOrUpdate(user);

        // not made by createDatabase: created on first use
        LocalWorksInfo works = new LocalWorksInfo();
        works.mLocalRequestId = 7;
        works.title = "t";
        works.isNeedCompressVideo = false;
        em.insertOrUpdate(works);
        assertFalse(em.query(LocalWorksInfo.class).get(0).isNeedCompressVideo);
        // The where clause picks the row by mLocalRequestId, so the removed row is the one
        // inserted above with id 7.
        em.remove(works, "mLocalRequestId=?", new String[]{"7"});
        assertEquals(0, em.query(LocalWorksInfo.class).size());

        // logout, then a new login with the same uid
        runtime.close();
        runtime.setUserDbName("10001");
        em = runtime.getEntityManager();

        List<TicketInfo> tickets = em.query(TicketInfo.class);
        assertEquals(2, tickets.size());
        // The query's row order is not relied on; the row for 10001 is picked out by its uid.
        TicketInfo t = tickets.get(0).uid.equals("10001") ? tickets.get(0) : tickets.get(1);
        assertEquals("new", t.token);
        assertEquals("sig-new", t.user_sig);
        assertEquals(0, t.need_invite_code);
        UserInfo u = em.query(UserInfo.class).get(0);
        assertEquals("小明", u.nickname);
        assertEquals(1, u.sex);
        // personal_status was never set, so it comes back null after the round trip.
        assertNull(u.personal_status);

        em.clear(UserInfo.class);
        assertEquals(0, em.query(UserInfo.class).size());
        // Clearing UserInfo leaves the TicketInfo table and its two rows untouched.
        assertEquals(2, em.query(TicketInfo.class).size());

        runtime.close();
        // Uid 10002 gets its own database. It holds no tickets, even though a ticket for 10002 was
        // written into 10001's database above.
        runtime.setUserDbName("10002");
        assertEquals(0, runtime.getEntityManager().query(TicketInfo.class).size());
        runtime.close();
    }
}
