package com.tencent.seenew.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;

import com.tencent.seenew.activity.youtu.FaceLiveActivity;

/**
 * Ties the face check's camera to its preview surface: the camera opens when the surface is
 * there (and the camera may be used), the preview runs on it once it has its size, and the
 * camera closes when the surface goes.
 */
public class YoutuSurfaceHolder implements SurfaceHolder.Callback {
    private final FaceLiveActivity mActivity;
    private SurfaceHolder mHolder;

    public YoutuSurfaceHolder(FaceLiveActivity activity) {
        mActivity = activity;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        if (mHolder != null) {
            mHolder.removeCallback(this);
        }
        mHolder = holder;
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mActivity.openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mActivity.startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mActivity.closeCamera();
    }
}
