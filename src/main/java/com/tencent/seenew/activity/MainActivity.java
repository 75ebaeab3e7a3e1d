/*
 * Hosts four tab fragments in one container and routes launches, results and input to them.
 * onCreate builds the tab bar from TAB_TITLES, recovers fragments the fragment manager restored
 * under their tags, selects the saved or first tab through switchTab, then handles the launching
 * intent; onNewIntent repeats that handling for later launches. switchTab is the one place that
 * hides the old fragment, adds or shows the new one, and updates visibility hints, the camera's
 * page state and the selected tab view. Window, key and back events reach CameraFragment only
 * through camera(), which returns it once its view exists.
 */
package com.tencent.seenew.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.taf.jce.JceStruct;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.AppConstants;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.edit.PersonalEditActivity;
import com.tencent.seenew.activity.fragment.CameraFragment;
import com.tencent.seenew.activity.fragment.FindFragment;
import com.tencent.seenew.activity.fragment.InformationFragment;
import com.tencent.seenew.activity.fragment.PersonalPageFragment;
import com.tencent.seenew.bus.CountEvent;
import com.tencent.seenew.bus.QQShareEvent;
import com.tencent.seenew.data.db.LocalWorksInfo;
import com.tencent.seenew.data.db.TicketInfo;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.managers.CreateWorksManager;
import com.tencent.seenew.managers.UpdateManager;
import com.tencent.seenew.ssomodel.Style.GetUnReadNumReq;
import com.tencent.seenew.ssomodel.Style.GetUnReadNumRsp;
import com.tencent.seenew.ssomodel.Style.NOTICE_TYPE;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.util.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Main screen: four tabs (home feed, news, camera/album, own page), each a fragment made on first
 * selection and then shown or hidden. Also where a login lands: it opens deep links
 * ("schemeUri"), switches tab on request ("mainAct.switchTab"), asks for the profile after a
 * first login, checks for updates and fetches the unread message count.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab indices, each the position in TAB_TITLES, mFragments and mTabs and the tag stored on its
     * tab view, so the four must stay 0 to 3 in this order.
     */
    public static final int TAB_FIND = 0;
    public static final int TAB_INFORMATION = 1;
    public static final int TAB_CAMERA = 2;
    public static final int TAB_PERSONAL = 3;
    private static final int[] TAB_TITLES = {R.string.main_tab_find, R.string.main_tab_information,
            R.string.main_tab_camera, R.string.main_tab_personal};
    /**
     * Bundle key under which onSaveInstanceState stores mCurrentTab for onCreate to restore.
     */
    private static final String KEY_TAB = "main_tab";
    /**
     * Request code for the profile form opened after a first login; onActivityResult handles it
     * and returns before fragments or the share check see it.
     */
    private static final int REQUEST_SET_INFO = 200;

    /**
     * One slot per tab, null until the tab is first selected or restored by tag; a fragment once
     * made is kept and only hidden afterwards.
     */
    private final Fragment[] mFragments = new Fragment[TAB_TITLES.length];
    private final TextView[] mTabs = new TextView[TAB_TITLES.length];
    /**
     * Starts at -1 so the first switchTab neither returns early nor tries to hide a fragment.
     */
    private int mCurrentTab = -1;
    /** A publish that failed (its upload or PublishFeed) opens the outbox, where it can be retried. */
    private final Observer mPublishObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            // Only the failed state opens the outbox; every other progress update is ignored.
            if (((CreateWorksManager.UploadProcessData) data).mState == LocalWorksInfo.STATE_FAILED) {
                // reported on the upload's thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(MainActivity.this, OutboxActivity.class));
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewGroup tabs = findViewById(R.id.main_tabs);
        // For each tab index, a tab view is inflated with the index as its tag (read back in
        // onClick), and any fragment restored under tabTag(i) is picked up so switchTab shows it
        // instead of adding a second copy.
        for (int i = 0; i < TAB_TITLES.length; i++) {
            mTabs[i] = (TextView) getLayoutInflater().inflate(R.layout.main_tab_item, tabs, false);
            mTabs[i].setText(TAB_TITLES[i]);
            mTabs[i].setTag(i);
            mTabs[i].setOnClickListener(this);
            tabs.addView(mTabs[i]);
            // after a restart the fragment manager has put the fragments back
            mFragments[i] = getSupportFragmentManager().findFragmentByTag(tabTag(i));
        }
        // Reopens the tab that was current when state was saved, else the home feed; this runs
        // before handleIntent so an explicit tab request in the intent wins.
        switchTab(savedInstanceState != null ? savedInstanceState.getInt(KEY_TAB, TAB_FIND) : TAB_FIND);
        handleIntent(getIntent());

        // Only on a fresh start, not a recreation, so the profile form is not opened again after
        // rotation or restore while getNeedSetInfo() reports 1.
        if (savedInstanceState == null && AccountManager.getInstance().getNeedSetInfo() == 1) {
            Intent intent = new Intent(this, PersonalEditActivity.class);
            intent.putExtra(PersonalEditActivity.FORM_TYPE_KEY, PersonalEditActivity.FORM_LOGIN);
            startActivityForResult(intent, REQUEST_SET_INFO);
        }
        new UpdateManager(this, getSupportFragmentManager()).getUpdateVersion();
        getUnReadNum();
        // Paired with the removal in onDestroy so the manager stops notifying this activity once
        // it is destroyed.
        CreateWorksManager.getInstance().addCreateWorksObserver(mPublishObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CreateWorksManager.getInstance().removeCreateWorksObserver(mPublishObserver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mCurrentTab is at least 0 here because onCreate always calls switchTab, which sets it
        // and fills that slot.
        mFragments[mCurrentTab].setUserVisibleHint(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the latest launch, so the extra removed in
        // handleIntent is removed from the intent the activity keeps.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A missing extra reads as MAIN_ACT_JUMP_NONE and switches nothing; any value other than
        // the two tab keys is ignored too.
        int tab = intent.getIntExtra(AppConstants.Key.MAIN_ACT_SWITCH_TAB, AppConstants.Key.MAIN_ACT_JUMP_NONE);
        if (tab == AppConstants.Key.MAIN_ACT_TAB_MAIN) {
            switchTab(TAB_FIND);
        } else if (tab == AppConstants.Key.MAIN_ACT_TAB_USER) {
            switchTab(TAB_PERSONAL);
        }
        Uri uri = intent.getParcelableExtra(JumpActivity.SchemeUri);
        if (uri != null) {
            // handled once: not again when the activity is recreated
            intent.removeExtra(JumpActivity.SchemeUri);
            JumpActivity.jumpActivity(uri, this);
        }
    }

    private static String tabTag(int tab) {
        // Fragment-manager tag per tab, e.g. tab 2 gives "main_tab_2"; onCreate looks fragments up
        // by the same tag.
        return "main_tab_" + tab;
    }

    private Fragment createFragment(int tab) {
        Bundle args = new Bundle();
        Fragment fragment;
        // The find tab gets "type" 1 and the own page gets the current account as "uid"; news and
        // camera get an empty bundle. The default branch covers TAB_PERSONAL and any other index.
        switch (tab) {
            case TAB_FIND:
                args.putInt("type", 1);
                fragment = new FindFragment();
                break;
            case TAB_INFORMATION:
                fragment = new InformationFragment();
                break;
            case TAB_CAMERA:
                fragment = new CameraFragment();
                break;
            default:
                args.putString("uid", AccountManager.getInstance().getAccount());
                fragment = new PersonalPageFragment();
                break;
        }
        fragment.setArguments(args);
        return fragment;
    }

    public void switchTab(int tab) {
        // Reselecting the current tab does nothing, so tapping it again neither rebuilds nor
        // re-notifies the fragment.
        if (tab == mCurrentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Skipped on the first call, when mCurrentTab is still -1.
        if (mCurrentTab >= 0 && mFragments[mCurrentTab] != null) {
            ft.hide(mFragments[mCurrentTab]);
            mFragments[mCurrentTab].setUserVisibleHint(false);
        }
        // A tab's fragment is created and added under its tag only once; later selections just
        // show it.
        if (mFragments[tab] == null) {
            mFragments[tab] = createFragment(tab);
            ft.add(R.id.main_content, mFragments[tab], tabTag(tab));
        } else {
            ft.show(mFragments[tab]);
        }
        // Runs the transaction at once so the fragment is in place and camera() can see its view
        // just below; the state-loss variant keeps a switch made after state was saved from
        // throwing.
        ft.commitNowAllowingStateLoss();
        // BaseFragment fetches on a visible hint once its view exists: here for a tab made while
        // the activity runs, in onStart for the first one
        mFragments[tab].setUserVisibleHint(true);
        // Tells the camera whether it is the page on screen; before its view exists camera() is
        // null and nothing is sent.
        CameraFragment camera = camera();
        if (camera != null) {
            camera.setPageVisible(tab == TAB_CAMERA);
        }
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == tab);
        }
        // Set last, so the hide above still used the previous tab.
        mCurrentTab = tab;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer index set on each tab view in onCreate.
        switchTab((Integer) v.getTag());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate with TAB_FIND as the default.
        outState.putInt(KEY_TAB, mCurrentTab);
    }

    /** The camera fragment once its view exists (its hooks need it), else null. */
    private CameraFragment camera() {
        Fragment f = mFragments[TAB_CAMERA];
        // Null both before the camera tab is first opened and while its view is destroyed, so
        // every caller checks it first.
        return f != null && f.getView() != null ? (CameraFragment) f : null;
    }

    /** Asks for the unread notice count; the own page shows it as a badge. */
    private void getUnReadNum() {
        GetUnReadNumReq req = new GetUnReadNumReq();
        req.uid = AccountManager.getInstance().getAccount();
        // Five notice kinds are OR-ed into one mask so a single request counts them all;
        // MessageListActivity clears the same mask.
        req.query_notice_type = NOTICE_TYPE._NOTICE_COMMENT | NOTICE_TYPE._NOTICE_LIKE | NOTICE_TYPE._NOTICE_LIKE_COMMENT
                | NOTICE_TYPE._NOTICE_FOLLOW | NOTICE_TYPE._NOTICE_COMMENT_REPLY;
        SSOManager.getInstance().sendRequest("srf_proxy", "Style.NotifyCenterServer.NotifyCenterObj",
                "GetUnReadNum", req, GetUnReadNumRsp.class, new UIObserver() {
                    @Override
                    public void notifyUi(JceStruct request, WNSExt ext, Object rsp) {
                        // On an error code or empty response nothing is stored or posted, so the
                        // last saved count stays.
                        if (ext.ret_code == 0 && rsp != null) {
                            int count = ((GetUnReadNumRsp) rsp).unread_num;
                            // Stored for screens created later and posted for subscribers already
                            // listening.
                            SharedPreferencesUtils.setParam(AppConstants.KEY_UN_MSG_COUNT, count);
                            EventBus.getDefault().post(new CountEvent(count, CountEvent.UPDATE_UNMSG_COUNT));
                        }
                    }

                    @Override
                    public int getRequestId() {
                        return 0;
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On any result other than RESULT_OK the stored tickets stay as they are; either way the
        // return below keeps this result from fragments and the share check.
        if (requestCode == REQUEST_SET_INFO) {
            if (resultCode == RESULT_OK) {
                // profile complete: later starts of this login don't ask again
                List<TicketInfo> tickets = FashionStyleApp.getAppRuntime().getEntityManager().query(TicketInfo.class);
                for (TicketInfo ticket : tickets) {
                    ticket.need_set_info = 0;
                    FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(ticket);
                }
                AccountManager.destory();
            }
            return;
        }
        // results of requests the activity made itself (fragments' own come through super)
        if ((requestCode & 0xffff0000) == 0) {
            // Forwarded only to fragments whose view exists; tabs never opened, or whose views are
            // destroyed, are skipped.
            for (Fragment f : mFragments) {
                if (f != null && f.getView() != null) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        // These two codes are reposted on the EventBus as a QQShareEvent carrying code, result and
        // data unchanged, after fragments have seen them.
        if (requestCode == 10103 || requestCode == 10104) {
            EventBus.getDefault().post(new QQShareEvent(requestCode, resultCode, data));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach, focus and configuration changes reach the camera whatever the current tab, as
        // long as its view exists.
        if (camera() != null) {
            camera().onAttachedToWindow();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (camera() != null) {
            camera().onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Unlike the window events above, user interaction, keys and back reach the camera only
        // while its tab is current.
        if (mCurrentTab == TAB_CAMERA && camera() != null) {
            camera().onUserInteraction();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (camera() != null) {
            camera().onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The camera sees the key first; if it reports it handled, the activity's default handling
        // is skipped.
        if (mCurrentTab == TAB_CAMERA && camera() != null && camera().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mCurrentTab == TAB_CAMERA && camera() != null && camera().onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** Back on the camera tab, if the camera keeps it, returns to the home feed. */
    @Override
    public void onBackPressed() {
        if (mCurrentTab == TAB_CAMERA && camera() != null && camera().onBackPressed()) {
            switchTab(TAB_FIND);
            return;
        }
        // Otherwise the default back handling runs, also on the camera tab when the camera does
        // not take the press.
        super.onBackPressed();
    }
}
