/*
 * Asks the server whether a newer app version exists and acts on the flags in the reply. Depending
 * on them it shows a cancelable or a non-cancelable update dialog, stores the new version code and
 * name in shared preferences, or tells the user there is no update. getUpdateVersion sends the
 * installed version and keeps the reply in getUpdateInfoRsp, and checkInfo chooses the path. A
 * dialog's download button calls download, which fetches the APK to AppConstants.APK_PATH on a
 * worker thread with a progress dialog and installs it only when its MD5 matches the reply's and
 * its signers equal the installed app's. stopDown cancels by the task key recorded when the
 * download starts.
 */
package com.tencent.seenew.managers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.mylhyl.circledialog.CircleDialog;
import com.qq.taf.jce.JceStruct;
import com.tencent.common.download.DownloadListener;
import com.tencent.common.download.DownloadTask;
import com.tencent.common.download.DownloaderFactory;
import com.tencent.common.download.DownloaderInterface;
import com.tencent.common.log.QLog;
import com.tencent.common.thread.ThreadManager;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.AppConstants;
import com.tencent.seenew.R;
import com.tencent.seenew.ssomodel.Style.GetUpdateInfoReq;
import com.tencent.seenew.ssomodel.Style.GetUpdateInfoRsp;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.view.QQToast;
import com.tencent.util.MD5Coding;
import com.tencent.util.PackageUtil;
import com.tencent.util.SharedPreferencesUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UpdateManager {
    private static final String TAG = "UpdateManager";


    /**
     * AUTO_CHECK, the default, stays quiet when there is nothing to show. MANUAL_CHECK also shows
     * the "no update" toast and the dialog for updates that need no alert.
     */
    public static final int AUTO_CHECK = 1;

    public static final int MANUAL_CHECK = 2;

    private String apkName;

    private SSOManager manager = SSOManager.getInstance();

    private Context context;

    /**
     * Set in the listener's onStart, so stopDown has no key for the task until a download has
     * started.
     */
    private String taskKey;

    private DownloaderInterface downloader;

    private DownloaderFactory downloaderFactory;

    private FragmentManager fragmentManager;

    /**
     * Last successful reply; onDoneFile compares the downloaded file against its android_apk_md5,
     * so a download must only begin after this is set, as the dialogs that start it ensure.
     */
    private GetUpdateInfoRsp getUpdateInfoRsp;

    private int fromType = AUTO_CHECK;

    /**
     * Called only when an update exists and is_need_alter is not 1.
     */
    public interface onUpdateVersionInfo {
        void onVersionUpdate(String newVersionCode, String newVersionName);
    }

    private onUpdateVersionInfo onUpdateVersionInfo;

    public void setOnUpdateVersionInfo(UpdateManager.onUpdateVersionInfo onUpdateVersionInfo) {
        this.onUpdateVersionInfo = onUpdateVersionInfo;
    }

    /**
     * Uses AUTO_CHECK. apkName comes from the app name string, so every download writes to the
     * same file path.
     */
    public UpdateManager(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        init();
        apkName = context.getString(R.string.app_name) + ".apk";
    }

    public UpdateManager(Context context, FragmentManager fragmentManager, int fromType) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.fromType = fromType;
        init();
        apkName = context.getString(R.string.app_name) + ".apk";
    }

    private void init() {
        downloaderFactory = new DownloaderFactory();
        downloader = downloaderFactory.getDownloader(1);
    }

    /**
     * The hard-coded version code and name are kept only if the package lookup throws. In the
     * callback, a reply with a non-zero ret_code or a null body is ignored.
     */
    public void getUpdateVersion(){
        GetUpdateInfoReq req = new GetUpdateInfoReq();
        req.curr_version_code = "2";
        req.curr_version_name = "1.0.5";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            req.curr_version_code = String.valueOf(info.versionCode);
            req.curr_version_name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            QLog.d(TAG, 4, "package info not found");
        }
        manager.sendRequest("srf_proxy", "Style.VersionManagerServer.VersionManagerObj", "GetUpdateInfo", req, GetUpdateInfoRsp.class, new UIObserver() {
            @Override
            public void notifyUi(JceStruct jceStruct, WNSExt wnsExt, Object rsp) {
                if(wnsExt.ret_code==0){
                    if(rsp!=null){
                        getUpdateInfoRsp = (GetUpdateInfoRsp)rsp;
                        checkInfo(getUpdateInfoRsp);
                    }
                }
            }

            @Override
            public int getRequestId() {
                return 0;
            }
        });
    }

    public void stopDown() {
        if (downloader != null) {
            downloader.cancelTask(true, taskKey);
        }
    }

    /**
     * Example: is_has_update 1 with is_need_alter 1 shows the cancelable dialog when
     * is_need_force_update is 0 and the non-cancelable one when it is 1. Any other value only
     * stores the version. With is_need_alter not 1, the version is stored, the callback fires, and
     * the dialog appears only for MANUAL_CHECK. In the alert paths that show a dialog, the new
     * version is not stored.
     */
    private void checkInfo(GetUpdateInfoRsp rsp) {
        if (rsp.is_has_update == 1) {
            if (rsp.is_need_alter == 1) {
                if (rsp.is_need_force_update == 0) {
                    showNormalUpdateDialog(rsp.alert_msg, rsp.android_apk_url);
                } else if (rsp.is_need_force_update == 1) {
                    showCompulsoryDialog(rsp.alert_msg, rsp.android_apk_url);
                } else {
                    updateVersionInfo(rsp.new_version_code, rsp.new_version_name);
                }
            } else {
                if (fromType == MANUAL_CHECK) {
                    showNormalUpdateDialog(rsp.alert_msg, rsp.android_apk_url);
                }
                updateVersionInfo(rsp.new_version_code, rsp.new_version_name);
                if (onUpdateVersionInfo != null) {
                    onUpdateVersionInfo.onVersionUpdate(rsp.new_version_code, rsp.new_version_name);
                }
            }
        } else {
            if (fromType == MANUAL_CHECK) {
                QQToast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stored under the keys version_code and version_name.
     */
    private void updateVersionInfo(String newVersionCode, String newVersionName) {
        SharedPreferencesUtils.setParam("version_code",newVersionCode);
        SharedPreferencesUtils.setParam("version_name",newVersionName);
    }

    /**
     * Cancel only dismisses. Download starts the fetch, and AlertDialog closes itself after a
     * button click.
     */
    private void showNormalUpdateDialog(String alertMsg, final String url) {
        new AlertDialog.Builder(context).setTitle("软件更新").setMessage(alertMsg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(url);
                    }
                })
                .show();
    }

    /**
     * setCancelable(false) blocks the back key and outside touches, so download is the only way to
     * close this dialog.
     */
    private void showCompulsoryDialog(String alertMsg, final String url) {
        new AlertDialog.Builder(context).setTitle("软件更新").setMessage(alertMsg).setCancelable(false)
                .setNeutralButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        download(url);
                    }
                })
                .show();
    }

    /**
     * Builds a progress dialog with a maximum of 100 and progress 0 but does not show it. The
     * builder is returned so onStart can show it and onProgress can update it.
     */
    private CircleDialog.Builder showDownLoadDialog() {
        CircleDialog.Builder dialog = new CircleDialog.Builder();
        dialog.setProgressStyle(0)
                .setProgressText("已经下载%s")
                .setProgress(100, 0)
                .setTitle("正在下载")
                .create();
        return dialog;
    }

    /**
     * Runs on a ThreadManager worker. The listener keeps the progress builder and the shown dialog
     * in its own fields for the callbacks that follow.
     */
    private void download(final String downloadUrl) {
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                DownloadTask task = new DownloadTask(downloadUrl, new File(AppConstants.APK_PATH + apkName));
                task.businessCode = "version_update";
                downloader.startDownload(task, new DownloadListener() {
                    private CircleDialog.Builder builder;
                    private DialogFragment dialog;

                    @Override
                    public boolean onStart(DownloadTask downloadTask) {
                        QLog.d(TAG, 4, "onStart() called with: task = [" + downloadTask + "]");
                        taskKey = downloadTask.key;
                        builder = showDownLoadDialog();
                        dialog = builder.show(fragmentManager);
                        return super.onStart(downloadTask);
                    }

                    @Override
                    public void onProgress(DownloadTask downloadTask) {
                        super.onProgress(downloadTask);
                        // percent is cast to int and create() is called again so the shown dialog
                        // picks up the new value.
                        builder.setProgress(100, (int)downloadTask.percent).create();
                        QLog.d(TAG, 4, "onProgress() called with: task = [" + downloadTask + "]");
                    }

                    @Override
                    public void onCancel(DownloadTask downloadTask) {
                        super.onCancel(downloadTask);
                        QLog.d(TAG, 4, "onCancel() called with: task = [" + downloadTask + "]");
                    }

                    @Override
                    public void onPause(DownloadTask downloadTask) {
                        super.onPause(downloadTask);
                        QLog.d(TAG, 4, "onPause() called with: task = [" + downloadTask + "]");
                    }

                    // Dismisses the progress dialog and hashes the file at the same path the task
                    // wrote to. Installation happens only when the hash equals the server's
                    // android_apk_md5 and hasSameSigner passes; otherwise nothing further happens
                    // and the file stays on disk.
                    @Override
                    public void onDoneFile(DownloadTask downloadTask) {
                        super.onDoneFile(downloadTask);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        File file = new File(AppConstants.APK_PATH + apkName);
                        String fileMD5 = MD5Coding.encodeFile2HexStr(file.getAbsolutePath());
                        QLog.d(TAG, 4, "apk md5=" + fileMD5);
                        if (fileMD5.equals(getUpdateInfoRsp.android_apk_md5) && hasSameSigner(file)) {
                            PackageUtil.installAPK(context, file);
                        }
                    }

                    @Override
                    public void onDone(DownloadTask downloadTask) {
                        super.onDone(downloadTask);
                        QLog.d(TAG, 4, "onDone() called with: task = [" + downloadTask + "]");
                    }
                }, null);
            }
        }, 8, null, true);
    }

    /**
     * Compares the signers of the APK file and of the installed app as sets, so order and repeats
     * do not matter. Example: {A} against {A} gives true, and {A, B} against {A} gives false. It
     * returns false when the archive cannot be parsed or has no signatures, when the installed app
     * has none, or when the app's own package is not found.
     */
    private boolean hasSameSigner(File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            Set<Signature> archiveSigners = new HashSet<Signature>(Arrays.asList(archive.signatures));
            Set<Signature> installedSigners = new HashSet<Signature>(Arrays.asList(installed.signatures));
            return archiveSigners.equals(installedSigners);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
