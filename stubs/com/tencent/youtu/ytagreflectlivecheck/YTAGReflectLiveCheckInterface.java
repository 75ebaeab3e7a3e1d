// Stands in for the YouTu reflect liveness check (com.tencent.youtu.ytagreflectlivecheck
// .YTAGReflectLiveCheckInterface): fetches the colour sequence through the app's requester, lights
// the screen in each colour while it takes the preview frames, measures the mean colour of the
// face area (the middle of the frame) under each light, and hands the app
// {"livedata":{"frames":[{"image":base64 JPEG}],"reflect_data":{"color_data":...,"colors":[...],
// "frame_colors":[...]}}} to upload and have judged.
package com.tencent.youtu.ytagreflectlivecheck;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.tencent.youtu.ytagreflectlivecheck.requester.LightDiffResponse;
import com.tencent.youtu.ytagreflectlivecheck.requester.RGBConfigRequester;
import com.tencent.youtu.ytagreflectlivecheck.requester.UploadVideoRequester;
import com.tencent.youtu.ytagreflectlivecheck.ui.YTReflectLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class YTAGReflectLiveCheckInterface {
    public static final int STATE_IDLE = 0;
    public static final int STATE_REQUESTING = 1;
    public static final int STATE_REFLECTING = 2;
    public static final int STATE_UPLOADING = 3;

    private static final long STEP_MS = 400;

    public interface LightLiveCheckResult {
        void onSuccess(boolean isPass, LightDiffResponse response);

        void onFailed(int code, String message, String tips);
    }

    private static boolean sModelReady;
    private static RGBConfigRequester sRGBRequester;
    private static UploadVideoRequester sUploadRequester;
    private static volatile int sState = STATE_IDLE;
    private static int sSession;
    private static YTReflectLayout sLayout;
    private static byte[] sFrame;
    private static Camera.Size sFrameSize;
    private static String sImage;
    private static final List<String> sFrameColors = new ArrayList<>();
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    public static int initModel(byte[] detectModel, byte[] alignModel) {
        // Only the buffers' presence and length are checked; their bytes are never read, so any
        // two non-empty arrays count as loaded models.
        sModelReady = detectModel != null && detectModel.length > 0 && alignModel != null && alignModel.length > 0;
        return sModelReady ? 0 : -1;
    }

    public static void setRGBConfigRequest(RGBConfigRequester requester) {
        sRGBRequester = requester;
    }

    public static void setUploadVideoRequester(UploadVideoRequester requester) {
        sUploadRequester = requester;
    }

    public static int getProcessState() {
        return sState;
    }

    public static void cancel() {
        sSession++;
        sState = STATE_IDLE;
        if (sLayout != null) {
            sLayout.stop();
        }
    }

    public static void start(Context context, final Camera camera, int cameraId, final YTReflectLayout layout,
                             final LightLiveCheckResult result) {
        if (!sModelReady || sRGBRequester == null || sUploadRequester == null) {
            result.onFailed(-1, "not initialised", "");
            return;
        }
        final int session = ++sSession;
        sLayout = layout;
        sFrame = null;
        sImage = null;
        sFrameColors.clear();
        sState = STATE_REQUESTING;
        sRGBRequester.request(new RGBConfigRequester.RGBConfigRequestCallBack() {
            @Override
            public void onSuccess(final String json) {
                sMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (session == sSession) {
                            reflect(json, session, layout, result);
                        }
                    }
                });
            }
        });
    }

    private static void reflect(String json, final int session, YTReflectLayout layout, final LightLiveCheckResult result) {
        final String colorData;
        final int[] colors;
        try {
            colorData = new JSONObject(json).getString("color_data");
            colors = parseColors(colorData);
        } catch (JSONException e) {
            fail(result, -2, "bad colour sequence");
            return;
        }
        if (colors.length == 0) {
            fail(result, -2, "empty colour sequence");
            return;
        }
        sState = STATE_REFLECTING;
        layout.play(colors, STEP_MS, new YTReflectLayout.OnStepListener() {
            @Override
            public void onStep(int index) {
                if (session != sSession) {
                    return;
                }
                if (index > 0) {
                    takeFrame(); // the frame lit by colour index - 1
                }
                if (index == colors.length) {
                    upload(session, colorData, colors, result);
                }
            }
        });
    }

    public static void onPreviewFrame(byte[] data, Camera camera) {
        if (sState != STATE_REFLECTING) {
            return;
        }
        try {
            sFrameSize = camera.getParameters().getPreviewSize();
            sFrame = data;
        } catch (RuntimeException ignored) {
        }
    }

    private static void takeFrame() {
        byte[] frame = sFrame;
        Camera.Size size = sFrameSize;
        if (frame == null || size == null) {
            sFrameColors.add("");
            return;
        }
        sFrameColors.add(meanColor(frame, size.width, size.height));
        if (sImage == null) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            new YuvImage(frame, ImageFormat.NV21, size.width, size.height, null)
                    .compressToJpeg(new Rect(0, 0, size.width, size.height), 80, jpeg);
            sImage = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
        }
    }

    private static void upload(final int session, String colorData, int[] colors, final LightLiveCheckResult result) {
        if (sImage == null) {
            fail(result, -3, "no camera frames");
            return;
        }
        final String data;
        try {
            JSONArray colorList = new JSONArray();
            for (int color : colors) {
                colorList.put(String.format("#%06X", color & 0xFFFFFF));
            }
            JSONObject reflect = new JSONObject()
                    .put("color_data", colorData)
                    .put("colors", colorList)
                    .put("frame_colors", new JSONArray(sFrameColors));
            JSONObject liveData = new JSONObject()
                    .put("frames", new JSONArray().put(new JSONObject().put("image", sImage)))
                    .put("reflect_data", reflect);
            data = new JSONObject().put("livedata", liveData).toString();
        } catch (JSONException e) {
            fail(result, -3, e.toString());
            return;
        }
        sState = STATE_UPLOADING;
        final UploadVideoRequester requester = sUploadRequester;
        new Thread("YTReflectUpload") {
            @Override
            public void run() {
                requester.request(data, new UploadVideoRequester.UploadVideoResponse() {
                    @Override
                    public void onSuccess(String json) {
                        if (session == sSession) {
                            sState = STATE_IDLE;
                            result.onSuccess(true, new LightDiffResponse(json));
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (session == sSession) {
                            fail(result, code, message);
                        }
                    }
                });
            }
        }.start();
    }

    private static void fail(LightLiveCheckResult result, int code, String message) {
        sState = STATE_IDLE;
        result.onFailed(code, message, "");
    }

    /** Colours as "#RRGGBB" (or "RRGGBB") separated by commas, semicolons or spaces. */
    static int[] parseColors(String colorData) throws JSONException {
        List<Integer> colors = new ArrayList<>();
        for (String token : colorData.trim().split("[,;\\s]+")) {
            if (token.isEmpty()) {
                continue;
            }
            try {
                colors.add(Color.parseColor(token.startsWith("#") ? token : "#" + token));
            } catch (IllegalArgumentException e) {
                throw new JSONException("bad colour " + token);
            }
        }
        int[] result = new int[colors.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = colors.get(i);
        }
        return result;
    }

    /** The mean colour of the middle quarter of an NV21 frame, as "#RRGGBB". */
    private static String meanColor(byte[] nv21, int width, int height) {
        long ySum = 0, uSum = 0, vSum = 0;
        int count = 0;
        for (int y = height / 4; y < height * 3 / 4; y += 2) {
            for (int x = width / 4; x < width * 3 / 4; x += 2) {
                int uv = width * height + (y / 2) * width + (x & ~1);
                ySum += nv21[y * width + x] & 0xFF;
                vSum += nv21[uv] & 0xFF;
                uSum += nv21[uv + 1] & 0xFF;
                count++;
            }
        }
        if (count == 0) {
            return "";
        }
        float yy = (float) ySum / count, u = (float) uSum / count - 128, v = (float) vSum / count - 128;
        int r = clamp(yy + 1.402f * v), g = clamp(yy - 0.344f * u - 0.714f * v), b = clamp(yy + 1.772f * u);
        return String.format("#%02X%02X%02X", r, g, b);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
