/*
 * Round-trips generated structs through JceOutputStream and JceInputStream. Each struct is written
 * with writeTo, read into a fresh instance with readFrom and checked field by field, and then the
 * copy is encoded again and its bytes must match the original's. The second test builds streams by
 * hand to check that unread tags are skipped and that a missing required tag throws.
 */
package com.qq.taf.jce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.tencent.seenew.ssomodel.LBS.GPS;
import com.tencent.seenew.ssomodel.LBS.LBSInfo;
import com.tencent.seenew.ssomodel.LBS.Wifi;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.FeedRes;
import com.tencent.seenew.ssomodel.Style.GetHomeFeedListRsp;
import com.tencent.seenew.ssomodel.Style.TagDisplay;
import com.tencent.seenew.ssomodel.config.ReqStyleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class JceCodecTest {

    /**
     * Each call uses a fresh stream, so the encodings of two equal structs can be compared byte
     * for byte.
     */
    private static byte[] encode(JceStruct s) {
        JceOutputStream os = new JceOutputStream();
        s.writeTo(os);
        return os.toByteArray();
    }

    private static GPS gps(int lat, int lon) {
        GPS g = new GPS();
        g.iLat = lat;
        g.iLon = lon;
        return g;
    }

    @Test
    public void structsComeBackFieldForField() {
        FeedDisplay feed = new FeedDisplay();
        feed.id = "f1";
        // Non-ASCII text checks that strings keep every character, not only single-byte ones.
        feed.author_name = "名字";
        feed.description = new String(new char[300]).replace('\0', 'd'); // 4-byte string length
        // 70000 is above the short maximum 32767, and -3 is negative, so these test wider and
        // signed integers.
        feed.like_cnt = 70000;
        feed.is_liked = 1;
        feed.cmt_cnt = -3;
        feed.res = new ArrayList<>(Arrays.asList(new FeedRes(1, "http://h/v.mp4", "http://h/c.jpg", 15000),
                new FeedRes(0, "http://h/p.jpg", "", 0)));
        feed.res.get(1).width = 1080;
        feed.tag = new ArrayList<>(Arrays.asList(new TagDisplay("t1", "red", new ArrayList<>(Arrays.asList("a", "b")), 2, "", 9)));
        feed.category_list = new ArrayList<>(Arrays.asList(3, 0, 200));
        // The second, empty FeedDisplay checks that a struct left at its defaults survives too.
        GetHomeFeedListRsp rsp = new GetHomeFeedListRsp(new ArrayList<>(Arrays.asList(feed, new FeedDisplay())), 20, 41);

        GetHomeFeedListRsp back = new GetHomeFeedListRsp();
        back.readFrom(new JceInputStream(encode(rsp)));
        assertEquals(2, back.feed_list.size());
        FeedDisplay f = back.feed_list.get(0);
        assertEquals(feed.description, f.description);
        assertEquals("名字", f.author_name);
        assertEquals(70000, f.like_cnt);
        assertEquals(-3, f.cmt_cnt);
        assertEquals(1080, f.res.get(1).width);
        assertEquals("http://h/c.jpg", f.res.get(0).cover);
        assertEquals(Arrays.asList("a", "b"), f.tag.get(0).alias);
        assertEquals(Arrays.asList(3, 0, 200), f.category_list);
        // top_cmt was never set, and the test expects it to stay null after reading.
        assertNull(f.top_cmt);
        assertEquals(41, back.total_cnt);
        // Equal bytes after re-encoding show that no field was lost, added or reordered, the empty
        // second feed included.
        assertArrayEquals(encode(rsp), encode(back));

        LBSInfo lbs = new LBSInfo();
        lbs.stGps = gps(22543096, 114057865);
        // The MAC value needs more than 32 bits, and the signal is a negative short.
        lbs.vWifis = new ArrayList<>(Arrays.asList(new Wifi(0x0011223344556677L, (short) -60)));
        HashMap<String, String> params = new HashMap<>();
        params.put("style", "dark");
        // 4000000000 exceeds the int maximum 2147483647, so uin must travel as a long; -1 and the
        // empty string test a negative and an empty field.
        ReqStyleConfig cfg = new ReqStyleConfig(1, 4000000000L, "android", "1.0", 7, lbs, -1, "", params);

        ReqStyleConfig cfgBack = new ReqStyleConfig();
        cfgBack.readFrom(new JceInputStream(encode(cfg)));
        assertEquals(4000000000L, cfgBack.uin);
        assertEquals(-1, cfgBack.seriesNo);
        assertEquals(params, cfgBack.mParameter);
        assertEquals(114057865, cfgBack.lbsInfo.stGps.iLon);
        assertEquals(lbs.vWifis, cfgBack.lbsInfo.vWifis);
        assertArrayEquals(encode(cfg), encode(cfgBack));
    }

    @Test
    public void unknownFieldsAreSkippedAndMissingRequiredFieldsFail() {
        // a newer peer's GPS carrying an extra field: the reader skips it and goes on past the struct
        LBSInfo lbs = new LBSInfo();
        lbs.vWifis = new ArrayList<>(Arrays.asList(new Wifi(5L, (short) 1)));
        JceOutputStream os = new JceOutputStream();
        // This struct sits at tag 0, where LBSInfo expects its GPS: tags 0 and 1 carry 1 and 2,
        // and tag 2 holds a whole nested LBSInfo that GPS has no field for.
        os.write(new JceStruct() {
            public void writeTo(JceOutputStream o) {
                o.write(1, 0);
                o.write(2, 1);
                o.write(lbs, 2);
            }

            // The struct is only ever written here, so reading does nothing.
            public void readFrom(JceInputStream i) {
            }
        }, 0);
        os.write(lbs.vWifis, 1);
        LBSInfo back = new LBSInfo();
        // Reading the GPS must skip the whole nested struct to reach tag 1 of LBSInfo and read the
        // wifi list.
        back.readFrom(new JceInputStream(os.toByteArray()));
        // 2 was written at tag 1 of the inner struct, and the test expects it in iLon.
        assertEquals(2, back.stGps.iLon);
        assertEquals(lbs.vWifis, back.vWifis);

        // Wifi requires tag 0 (lMac)
        JceOutputStream noMac = new JceOutputStream();
        // Only tag 1 is written, so tag 0 is absent.
        noMac.write((short) -70, 1);
        try {
            new Wifi().readFrom(new JceInputStream(noMac.toByteArray()));
            // Reached only if readFrom returns without throwing.
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
