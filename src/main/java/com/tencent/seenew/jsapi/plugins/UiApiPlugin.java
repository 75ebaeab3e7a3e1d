/*
 * Handles the "ui" module's openView call from page JavaScript by parsing its JSON data and
 * starting a native activity. A name of "publish" opens the media selector with a fixed set of
 * extras, and a name of "tag" with a non-empty options.tagID opens the tag home page; any other
 * input is only logged. Both launches use the activity held in the inherited runtime, so
 * initRuntime must have run before an event arrives.
 */
package com.tencent.seenew.jsapi.plugins;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.common.log.QLog;
import com.tencent.seenew.activity.MediaSelectorActivity;
import com.tencent.seenew.activity.TagHomePageActivity;

import org.json.JSONObject;

public class UiApiPlugin extends WebViewPlugin {

    public final String TAG = getClass().getSimpleName();

    @Override
    public String getModuleName() {
        return WebViewPluginFactory.MODULE_UIAPI;
    }

    protected final String METHOD_OPEN_VIEW = "openView";


    @Override
    protected String handleJsEvent(String module, String event, String data, String callbackId) {
        // Events for other modules or other method names fall through and are ignored.
        if (getModuleName().equals(module)) {
            if (METHOD_OPEN_VIEW.equals(event)) {
               onOpenView(module,event,data,callbackId);
            }
        }
        // The result is always an empty string, whether or not the event was handled, so the
        // script never gets data back from this call.
        return "";
    }

    public void onOpenView(String moduel, String event, String data, String jsCallback) {
        // Any failure, such as data that is not valid JSON or a runtime whose activity has been
        // collected, is caught and logged at color level only, never propagated to the caller.
        try {
            JSONObject json = new JSONObject(data);
            // optString yields an empty string when "name" is missing, so a missing name reaches
            // the unhandled branch below.
            String name = json.optString("name");
            JSONObject options = json.optJSONObject("options");
            if (name != null) {
                if (name.equals("publish")) {
                    Intent intent = new Intent(mRuntime.getActivity(), MediaSelectorActivity.class);
                    intent.putExtra("PhotoConst.PHOTOLIST_KEY_SHOW_MEDIA", 3);
                    intent.putExtra("PhotoConst.IS_SINGLE_MODE", false);
                    intent.putExtra("PhotoConst.MAXUM_SELECTED_NUM", 9);
                    intent.putExtra("PhotoConst.MAXUM_SELECTED_NUM_VIDEO", 1);
                    intent.putExtra("PhotoConst.IS_SUPPORT_VIDEO_CHECKBOX", true);
                    intent.putExtra("PhotoConst.IS_FORWARD_TO_CREAT", true);
                    mRuntime.getActivity().startActivity(intent);
                } else {
                    // Example: {"name":"tag","options":{"tagID":"42"}} opens the tag page with
                    // extra tag_id "42"; a missing options object or an empty tagID falls through
                    // to the log below.
                    if (name.equals("tag") && options != null) {
                        String tagId = options.optString("tagID");
                        if (!TextUtils.isEmpty(tagId)) {
                            Intent intent = new Intent(mRuntime.getActivity(), TagHomePageActivity.class);
                            intent.putExtra("tag_id", tagId);
                            mRuntime.getActivity().startActivity(intent);
                            // Returning here skips the unhandled-event log.
                            return;
                        }
                    }
                    if (QLog.isColorLevel()) {
                        QLog.e(TAG, 2, "onOpenView no handle module:" + moduel + " event:" + event + " data:" + data);
                    }
                }
            }
        } catch (Throwable e) {
            if (QLog.isColorLevel()) {
                QLog.e(TAG, 2, "onOpenView error:" + e.getMessage());
            }
        }
    }

}
