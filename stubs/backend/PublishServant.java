// Part of the backend stand-in: ApplyUpload on Style.FeedOperationServer.FeedOperationObj (works) and
// Style.ResourceServer.ResourceObj (avatars, face checks): an upload id and a temporary key of the
// object-storage stand-in, with a folder per service and upload; and PublishFeed, which stores the
// work, newest first, making the tags that the compose screen created ("#" + name).
package backend;

import com.tencent.cos.jcemodel.ApplyUploadReq;
import com.tencent.cos.jcemodel.ApplyUploadRsp;
import com.tencent.cos.jcemodel.CosCredential;
import com.tencent.seenew.ssomodel.Style.FeedDisplay;
import com.tencent.seenew.ssomodel.Style.FeedRes;
import com.tencent.seenew.ssomodel.Style.PublishFeedReq;
import com.tencent.seenew.ssomodel.Style.PublishFeedRsp;
import com.tencent.seenew.ssomodel.Style.TagDisplay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static backend.Backend.STATE;

final class PublishServant {
    static final String FEED_SERVANT = "Style.FeedOperationServer.FeedOperationObj";
    static final String RESOURCE_SERVANT = "Style.ResourceServer.ResourceObj";
    /** How long a temporary storage key lives, in seconds. */
    static final long KEY_SECONDS = 1800;

    private PublishServant() {
    }

    static void register() {
        // service 1: a work's pictures, video and cover; 3: an avatar; 4: a face check's video
        Backend.register(FEED_SERVANT, "ApplyUpload", ApplyUploadReq.class, true,
                (req, uid) -> applyUpload(req, uid, req.service_id == 1 ? "works" : null));
        Backend.register(RESOURCE_SERVANT, "ApplyUpload", ApplyUploadReq.class, true,
                (req, uid) -> applyUpload(req, uid, req.service_id == 3 ? "avatar" : req.service_id == 4 ? "face" : null));
        Backend.register(FEED_SERVANT, "PublishFeed", PublishFeedReq.class, true, PublishServant::publish);
    }

    private static ApplyUploadRsp applyUpload(ApplyUploadReq req, String uid, String folder) throws Backend.Fail {
        if (folder == null) {
            throw new Backend.Fail(Backend.ERR_BAD_ARG, "service_id 不支持");
        }
        if (req.file_list == null || req.file_list.isEmpty()) {
            throw new Backend.Fail(Backend.ERR_BAD_ARG, "缺少参数 file_list");
        }
        String uploadId = uid.equals(STATE.uploads.get(req.reuse_upload_id)) ? req.reuse_upload_id : STATE.newId("up");
        STATE.uploads.put(uploadId, uid);
        CosCredential key = new CosCredential();
        key.appid = "1250000000";
        key.region = "ap-guangzhou";
        key.bucket = "seenew-1250000000";
        key.path_prefix = folder + "/" + uid + "/" + uploadId + "/";
        key.tmp_id = UUID.randomUUID().toString();
        key.tmp_key = UUID.randomUUID().toString();
        key.token = UUID.randomUUID().toString();
        key.expired_time = System.currentTimeMillis() / 1000 + KEY_SECONDS;
        return new ApplyUploadRsp(uploadId, key);
    }

    private static PublishFeedRsp publish(PublishFeedReq req, String uid) throws Backend.Fail {
        State.User author = STATE.user(uid);
        if (!uid.equals(STATE.uploads.get(req.upload_id))) {
            throw new Backend.Fail(Backend.ERR_BAD_ARG, "upload_id 无效");
        }
        if (req.res == null || req.res.isEmpty()) {
            throw new Backend.Fail(Backend.ERR_BAD_ARG, "缺少参数 res");
        }
        for (FeedRes r : req.res) {
            Backend.need(r.url, "res.url");
        }
        FeedDisplay f = new FeedDisplay();
        f.id = STATE.newId("w");
        f.author_id = uid;
        f.author_name = author.info.nickname;
        f.author_avatar = author.info.figureurl;
        f.res = req.res;
        f.description = req.description == null ? "" : req.description;
        f.title = req.title == null ? "" : req.title;
        f.category_list = req.category_list == null ? new ArrayList<>() : req.category_list;
        f.tag = new ArrayList<>();
        Map<String, String> created = new HashMap<>();
        for (String id : req.tag == null ? new ArrayList<String>() : req.tag) {
            TagDisplay t = STATE.tags.get(id);
            if (t == null && id != null && id.startsWith("#") && !id.substring(1).trim().isEmpty()) {
                // a tag the compose screen created: "#" + its name, also its marker in the text
                t = STATE.tagByName(id.substring(1).trim());
                if (t == null) {
                    t = new TagDisplay(STATE.newId("t"), id.substring(1).trim(), new ArrayList<>(), 3, "", 0);
                    STATE.tags.put(t.id, t);
                }
                created.put(id, t.id);
            }
            if (t == null) {
                throw new Backend.Fail(Backend.ERR_NOT_FOUND, "标签不存在");
            }
            if (!f.tag.contains(t)) {
                f.tag.add(t);
            }
        }
        // longest marker first, so "##ab" doesn't rewrite the start of "##abc"
        List<String> markers = new ArrayList<>(created.keySet());
        markers.sort((a, b) -> b.length() - a.length());
        for (String id : markers) {
            f.description = f.description.replace("#" + id, "#" + created.get(id));
        }
        for (TagDisplay t : f.tag) {
            t.feed_cnt++;
        }
        long now = System.currentTimeMillis();
        f.pub_time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(now));
        STATE.works.add(0, new State.Work(f, now));
        PublishFeedRsp rsp = new PublishFeedRsp();
        rsp.feed_id = f.id;
        return rsp;
    }
}
