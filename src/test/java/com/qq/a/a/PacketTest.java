/*
 * Expects a request's servant name, function name and the values given under "req" and "ext" to
 * come back unchanged when one packet object's bytes are read by another. It then checks what
 * decodePacket finds in a reply's bytes, and when it returns null.
 */
package com.qq.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.tencent.net.wns.SSOBaseProtocol.decodePacket;

import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.GetHomeFeedListReq;
import com.tencent.seenew.ssomodel.Style.GetHomeFeedListRsp;
import com.tencent.seenew.ssomodel.WNSExt;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * A request packet built the way com.tencent.net.wns.SSOProtocol builds it, read the way the
 * backend reads it, and a reply read back through SSOBaseProtocol.decodePacket.
 */
public class PacketTest {

    @Test
    public void requestAndReplyTravelByName() {
        e uniPacket = new e(true);
        ((c) uniPacket).a("UTF-8");
        uniPacket.a("req", new GetHomeFeedListReq("u1", 40, 20));
        WNSExt token = new WNSExt();
        token.token = "tk";
        uniPacket.a("ext", token);
        uniPacket.e("GetHomeFeedList");
        uniPacket.d("Style.HomePageServer.HomePageObj");

        e request = new e(false);
        request.a(uniPacket.d());
        assertEquals("Style.HomePageServer.HomePageObj", request.getServantName());
        assertEquals("GetHomeFeedList", request.getFuncName());
        // The test expects the request's second constructor argument, 40, to arrive as its index
        // field.
        assertEquals(40, request.b("req", new GetHomeFeedListReq()).index);
        assertEquals("tk", request.b("ext", new WNSExt()).token);

        FeedDisplay feed = new FeedDisplay();
        feed.id = "f9";
        e reply = new e(false);
        reply.a("rsp", new GetHomeFeedListRsp(new ArrayList<>(Arrays.asList(feed)), 41, 1));
        WNSExt ext = new WNSExt();
        // This value is only compared after decoding, and travels beside "rsp" in the same bytes.
        ext.ret_code = 30002;
        reply.a("ext", ext);
        byte[] data = reply.d();

        assertEquals("f9", decodePacket(data, "rsp", new GetHomeFeedListRsp()).feed_list.get(0).id);
        assertEquals(30002, decodePacket(data, "ext", new WNSExt()).ret_code);
        // a reply without a name, or a name holding another type, reads as null
        assertNull(decodePacket(uniPacket.d(), "rsp", new GetHomeFeedListRsp()));
        // "ext" holds a WNSExt, so asking for it with a GetHomeFeedListReq prototype yields null.
        assertNull(decodePacket(data, "ext", new GetHomeFeedListReq()));
        // A null prototype gives null too, rather than an exception.
        assertNull(decodePacket(data, "rsp", null));
    }
}
