/*
 * Shows a user's profile: header details, follow state, invite info and two tabbed lists of that
 * user's content. It switches between the signed-in user's own page and a guest view of someone
 * else's. The uid argument sets typeState in initView, and later branches read that flag. initData
 * fetches the home page through SSOManager, caches the reply in mRspGetHomePage and hands it to
 * setupUI; click handlers, the share and action-sheet flows and the follow toggles read or mutate
 * that cached reply. EventBus events reload the data or update the unread badge, and the app bar
 * offset listener restyles the toolbar as the header collapses.
 */
package com.tencent.seenew.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.qq.taf.jce.JceStruct;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.FashionStyleApp;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.BaseActivity;
import com.tencent.seenew.activity.FansAndFollowListActivity;
import com.tencent.seenew.activity.SettingActivity;
import com.tencent.seenew.activity.edit.PersonalEditActivity;
import com.tencent.seenew.activity.msgcenter.MessageListActivity;
import com.tencent.seenew.bus.CountEvent;
import com.tencent.seenew.bus.UserUpdate;
import com.tencent.seenew.bus.WorkEvent;
import com.tencent.seenew.data.db.UserInfo;
import com.tencent.seenew.dialog.ActionSheet;
import com.tencent.seenew.dialog.ShareDialog;
import com.tencent.seenew.dialog.ShieldDialog;
import com.tencent.seenew.managers.AccountManager;
import com.tencent.seenew.managers.FriendsManager;
import com.tencent.seenew.managers.UserInfoManager;
import com.tencent.seenew.ssomodel.Style.BaseInfo;
import com.tencent.seenew.ssomodel.Style.ReqGetHomePage;
import com.tencent.seenew.ssomodel.Style.ReqOperate;
import com.tencent.seenew.ssomodel.Style.RspGetHomePage;
import com.tencent.seenew.ssomodel.Style.RspOperate;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.view.QQToast;
import com.tencent.util.GlideUtils;
import com.tencent.util.ImmersionBar;
import com.tencent.util.SharedPreferencesUtils;
import com.tencent.util.Utils;
import com.tencent.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人资料页面
 */
public class PersonalPageFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    /**
     * Owner and guest modes; the code also compares typeState against the raw literals 1 and 2,
     * which equal these values.
     */
    public static final int TYPE_OWEN = 1;
    public static final int TYPE_GUEST = 2;
    /**
     * Collapse states for the app bar, tracked in mCurrState by onOffsetChanged.
     */
    public static final int STATE_TOP = 1;
    public static final int STATE_BOOTM = 2;
    public static final int STATE_NORMAL = 3;
    /**
     * Page identifiers passed to selectPage from the pager listener.
     */
    public static final int PAGE_PUBLISH = 1;
    public static final int PAGE_LIKE = 2;
    /**
     * Starts as TYPE_OWEN but is overwritten in initView from the uid argument before initEvent
     * and initData run.
     */
    private int typeState = 1;
    /**
     * Uid of the profile being shown, taken from the fragment arguments; it is sent with each
     * profile and relation request and passed on to the child lists and the fans/follow screen.
     */
    private String personalUid = "";
    private SSOManager manager = SSOManager.getInstance();
    private View mRootView;
    private AppBarLayout appBarLayout;
    private Toolbar toolBar;
    private TextView tvSlideTv;
    private ImageButton mShareAuthor;
    private RecyclerView revWork;
    private ImageView imgConst, imgSex, imgUpdatePoint;
    private TextView tvAge, tvLocation, tvUserName, tvInvite, tvSex, tvLike, tvFans, tvFollow, tvPersonalStatus,
            gotoInviteCodeTv, tvPoint;
    private CircleImageView imgHead;
    private ConstraintLayout layoutInvite;
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView imgBack, imgSetting;
    /**
     * Last successful home page reply; it stays null until the first fetch succeeds, so several
     * handlers check it before reading its fields.
     */
    private RspGetHomePage mRspGetHomePage;
    /**
     * Starts at STATE_NORMAL, so a first offset callback at 0 switches to the STATE_BOOTM styling.
     */
    private int mCurrState = STATE_NORMAL;
    private LinearLayout mFollowLayout, mTagListLayout;
    /**
     * Created on the first share click and reused afterwards.
     */
    private ShareDialog mShareDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initEvent and initData, because both use views it looks up and
        // initData also needs the personalUid and typeState it sets.
        mRootView = inflater.inflate(R.layout.activity_personal_page_fragment, container, false);
        initView();
        initEvent();
        initData();
        // EventBus throws if the same subscriber registers twice, so the check keeps a re-created
        // view from failing; onDestroyView unregisters to match.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops the main-thread handlers from touching views of a destroyed
        // layout.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfo(UserUpdate update) {
        // Any UserUpdate, including the ones this fragment posts after following or unfollowing,
        // triggers a full reload of the profile.
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUnMsg(CountEvent event) {
        // Only events of type 3 drive the unread badge: a count of 5 shows "5", a count of 0 or
        // less hides it.
        if (event.type == 3) {
            if (event.count > 0) {
                tvPoint.setVisibility(View.VISIBLE);
                tvPoint.setText(String.valueOf(event.count));
            } else {
                tvPoint.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        // The arguments must carry a non-null "uid", otherwise the equals call below throws;
        // comparing it with the signed-in account chooses owner or guest mode.
        personalUid = getArguments().getString("uid");
        typeState = personalUid.equals(AccountManager.getInstance().getAccount()) ? TYPE_OWEN : TYPE_GUEST;

        mShareAuthor = (ImageButton) mRootView.findViewById(R.id.btn_share);
        mShareAuthor.setOnClickListener(this);

        revWork = (RecyclerView) mRootView.findViewById(R.id.rev_work);
        imgConst = (ImageView) mRootView.findViewById(R.id.img_const);
        imgSex = (ImageView) mRootView.findViewById(R.id.img_sex);
        tvAge = (TextView) mRootView.findViewById(R.id.tv_age);
        tvLocation = (TextView) mRootView.findViewById(R.id.tv_location);
        imgHead = (CircleImageView) mRootView.findViewById(R.id.img_head);
        layoutInvite = (ConstraintLayout) mRootView.findViewById(R.id.layout_invite);
        viewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);
        tvInvite = (TextView) mRootView.findViewById(R.id.tv_invite);
        tvSex = (TextView) mRootView.findViewById(R.id.tv_sex);
        tvLike = (TextView) mRootView.findViewById(R.id.tv_like);
        tvFollow = (TextView) mRootView.findViewById(R.id.tv_follow);
        tvFans = (TextView) mRootView.findViewById(R.id.tv_fans);
        tabLayout = (XTabLayout) mRootView.findViewById(R.id.tablayout);
        tvPersonalStatus = (TextView) mRootView.findViewById(R.id.tv_personal_status);

        gotoInviteCodeTv = (TextView) mRootView.findViewById(R.id.goto_invite_code);
        gotoInviteCodeTv.setOnClickListener(this);
        mTagListLayout = (LinearLayout) mRootView.findViewById(R.id.tag_list_layout);
        tvPoint = (TextView) mRootView.findViewById(R.id.tv_point);
        imgUpdatePoint = (ImageView) mRootView.findViewById(R.id.img_update_point);
        mFollowLayout = (LinearLayout) mRootView.findViewById(R.id.follow_layout);
        // The invite section is shown only on the owner's page; setupUI may hide it again when no
        // invites are left.
        if (typeState == 1) {
            layoutInvite.setVisibility(View.VISIBLE);
        } else {
            layoutInvite.setVisibility(View.GONE);
        }

        tvUserName = (TextView) mRootView.findViewById(R.id.tv_user_name);
        imgBack = (ImageView) mRootView.findViewById(R.id.btn_back);

        // On the owner page the back slot becomes a notification button, and the badge is seeded
        // from the stored unread count until a CountEvent updates it.
        if (typeState == 1) {
            imgBack.setImageResource(R.drawable.selector_personal_notice);
            int count = (int) SharedPreferencesUtils.getParam("un_msg_count", 0);
            if (count > 0) {
                tvPoint.setVisibility(View.VISIBLE);
                tvPoint.setText(count + "");
            } else {
                tvPoint.setVisibility(View.GONE);
                tvPoint.setText("0");
            }
        } else {
            imgBack.setImageResource(R.drawable.action_bar_back_left_selector);
        }
        appBarLayout = (AppBarLayout) mRootView.findViewById(R.id.app_bar);
        // A null outline provider removes the app bar's elevation shadow; the method exists only
        // from API level 21.
        if (Build.VERSION.SDK_INT >= 21) {
            appBarLayout.setOutlineProvider(null);
        }
        toolBar = (Toolbar) mRootView.findViewById(R.id.toolbar);

        tvSlideTv = (TextView) mRootView.findViewById(R.id.tv_slide_tip);
        imgSetting = (ImageView) mRootView.findViewById(R.id.btn_setting);
        // initViewPager needs viewPager, tabLayout and personalUid, all set above.
        initViewPager();
        if (typeState == 1) {
            mFollowLayout.setVisibility(View.GONE);
            imgSetting.setImageResource(R.drawable.selector_btn_setting);
            // The stored version code is parsed as an integer: "3" shows the update dot, "2"
            // leaves it as laid out, and the empty default throws NumberFormatException, which
            // makes the dot invisible.
            String verCode = (String) SharedPreferencesUtils.getParam("version_code", "");
            try {
                int code = Integer.valueOf(verCode);
                if (code > 2) {
                    imgUpdatePoint.setVisibility(View.VISIBLE);
                }
            } catch (NumberFormatException e) {
                imgUpdatePoint.setVisibility(View.INVISIBLE);
            }

        } else {
            imgSetting.setImageResource(R.drawable.common_share_black_selector);
        }
        // On immersive-capable devices the toolbar is pushed below the status bar: with a 63 px
        // status bar the top margin becomes 53 px.
        if (ImmersionBar.isSupporImmersive() == 1) {
            int stateHeight = ImmersionBar.getStatusBarHeight(mContext);
            CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) toolBar
                    .getLayoutParams();
            int top = stateHeight - 10;
            params.setMargins(0, top, 0, 0);
            toolBar.setLayoutParams(params);
        }


    }


    private void initViewPager() {
        // Both tabs use the same list fragment class and are told apart only by the arguments set
        // in getItem.
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(new StaggereNormalFragment());
        fragments.add(new StaggereNormalFragment());

        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = fragments.get(position);
                Bundle bundle = new Bundle();
                // Position 0 gets listType 1 and position 1 gets listType 5; both receive the
                // profile uid so the child loads this user's items.
                if (position == 0) {
                    bundle.putInt("listType", 1);
                } else if (position == 1) {
                    bundle.putInt("listType", 5);
                }
                bundle.putString("uid", personalUid);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return "作品";
                } else if (position == 1) {
                    return "收藏";
                }
                return "";
            }
        });
        // Linking the tabs after the adapter is set lets the tab layout take its labels from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    private void initData() {
        // The request carries only the uid; the first flag passed to sendRequest is true only on
        // the owner page.
        final ReqGetHomePage reqGetUserData = new ReqGetHomePage();
        reqGetUserData.uid = personalUid;
        boolean isOwen = typeState == TYPE_OWEN;
        manager.sendRequest(isOwen,"srf_proxy", "Style.UserDataServer.UserDataObj", "GetHomePage", reqGetUserData,
                RspGetHomePage.class, new UIObserver() {
                    @Override
                    public void notifyUi(JceStruct rsp, WNSExt wnsExt, Object obj) {
                        // The reply may arrive after the host activity has gone or is finishing,
                        // and touching views then would fail, so the callback returns early.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // Only a zero return code with a decoded body updates anything; failures
                        // leave the screen and the cache as they were.
                        if (wnsExt.ret_code == 0 && obj != null) {
                            mRspGetHomePage = (RspGetHomePage) obj;
                            setupUI(mRspGetHomePage);

                            // The owner's own data is copied into the local user record, while a
                            // guest profile refreshes the friend cache keyed by the requested uid.
                            if (typeState == TYPE_OWEN) {
                                updateLocalInfo(mRspGetHomePage);
                            } else {
                                FriendsManager.getInstance().updateFriendInfo(reqGetUserData.uid, mRspGetHomePage.base_info, mRspGetHomePage.extend_info);
                            }
                        }
                    }

                    @Override
                    public int getRequestId() {
                        return 22;
                    }
                });
    }

    private void updateLocalInfo(RspGetHomePage rspGetUserData) {
        BaseInfo baseInfo = rspGetUserData.base_info;
        // Assumes UserInfoManager already holds a UserInfo; the profile fields from the reply are
        // copied onto that shared object and its uid is set to the signed-in account.
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        userInfo.uid = AccountManager.getInstance().getAccount();
        userInfo.nickname = baseInfo.nickname;
        userInfo.figureurl = baseInfo.figureurl;
        userInfo.sex = baseInfo.sex;
        userInfo.year = baseInfo.year;
        userInfo.month = baseInfo.month;
        userInfo.day = baseInfo.day;
        userInfo.country = baseInfo.country;
        userInfo.province = baseInfo.province;
        userInfo.city = baseInfo.city;
        userInfo.reflect_live = baseInfo.reflect_live;
        userInfo.level = baseInfo.level;
        userInfo.district = baseInfo.district;
        // insertOrUpdate writes the mutated object back so later reads of the local profile see
        // the server values.
        FashionStyleApp.getAppRuntime().getEntityManager().insertOrUpdate(userInfo);
    }

    private void initEvent() {
        // Listeners for the follow count, fans count and follow button are attached in setupUI
        // instead, once data has loaded.
        imgBack.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(this);
        tvInvite.setOnClickListener(this);
        imgSetting.setOnClickListener(this);
        layoutInvite.setOnClickListener(this);
        imgHead.setOnClickListener(this);

        //tab切换
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 maps to PAGE_PUBLISH and every other position to PAGE_LIKE.
                if (position == 0) {
                    selectPage(PAGE_PUBLISH);
                } else {
                    selectPage(PAGE_LIKE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void setupUI(RspGetHomePage rspGetUserData) {
        // Loads the avatar URL from base_info into the round head view with the shared avatar
        // request options.
        Glide.with(getContext()).load(rspGetUserData.base_info.figureurl)
                .apply(GlideUtils.getAvatarRequestOptions())
                .into(imgHead);
        if (typeState == TYPE_OWEN) {
            // With no invites left the invite section is hidden; otherwise its text shows the
            // successful and remaining counts, for example 3 and 2.
            if (rspGetUserData.extend_info.invite_info.left_invate_num <= 0) {
                layoutInvite.setVisibility(View.GONE);
            } else {
                String inviteInfo = getString(R.string.personal_invite_info, "" + rspGetUserData.extend_info.invite_info.succ_invate_num,
                        "" + rspGetUserData.extend_info.invite_info.left_invate_num);
                tvInvite.setText(inviteInfo);
            }
        }
        tvUserName.setText(rspGetUserData.base_info.nickname);
        // Sex value 1 picks the male label; every other value, including 0, shows the female
        // label.
        tvSex.setText(rspGetUserData.base_info.sex == 1 ? "男"
                : "女");

        tvLike.setText(getString(R.string.personal_like_num, "" + rspGetUserData.extend_info.redhearts_number));
        tvFollow.setText(getString(R.string.personal_follow, "" + rspGetUserData.extend_info.likers_number));
        tvFans.setText(getString(R.string.personal_fans, "" + rspGetUserData.extend_info.fans_number));
        tvFollow.setOnClickListener(this);
        tvFans.setOnClickListener(this);

        // An empty or null status falls back to the default signature text.
        if (!TextUtils.isEmpty(rspGetUserData.base_info.personal_status)) {
            tvPersonalStatus.setText(rspGetUserData.base_info.personal_status);
        } else {
            tvPersonalStatus.setText(R.string.personal_user_signature);
        }

        // A positive age is shown with the years suffix, so 25 becomes "25岁"; zero or a negative
        // value hides the field.
        if (rspGetUserData.extend_info.age > 0) {
            tvAge.setText(rspGetUserData.extend_info.age+"岁");
            tvAge.setVisibility(View.VISIBLE);
        }else{
            tvAge.setVisibility(View.GONE);
        }



        // Location joins province and city with a middle dot: "A" and "B" give "A·B", a city alone
        // gives "·B", and neither leaves the text empty.
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(rspGetUserData.base_info.province)) {
            stringBuffer.append(rspGetUserData.base_info.province);
        }
        if (!TextUtils.isEmpty(rspGetUserData.base_info.city)) {
            stringBuffer.append("·" + rspGetUserData.base_info.city);
        }
        tvLocation.setText(stringBuffer.toString());

        // Clearing first keeps tags from piling up, since setupUI runs again on every reload.
        mTagListLayout.removeAllViews();
        if (rspGetUserData.extend_info.title_list != null) {
            for (int i = 0; i < rspGetUserData.extend_info.title_list.size(); i++) {
                // Each entry becomes a 60 dp wide badge with a 12 dp left gap; types 1 and 0 get
                // their own drawables, and any other value adds an image view with no picture.
                int titleType = rspGetUserData.extend_info.title_list.get(i);
                ImageView imgBg = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dp2Px(mContext, 60), LinearLayout.LayoutParams.MATCH_PARENT);
                params.leftMargin = Utils.dp2Px(mContext, 12);
                imgBg.setLayoutParams(params);
                if (titleType == 1) {
                    imgBg.setImageResource(R.drawable.tag_box);
                } else if (titleType == 0) {
                    imgBg.setImageResource(R.drawable.tag_inbox);
                }
                mTagListLayout.addView(imgBg);
            }
        }
        // Guest pages show the follow button, make it clickable and set it from the server's
        // follow flag.
        if (typeState == 2) {
            mFollowLayout.setVisibility(View.VISIBLE);
            mFollowLayout.setOnClickListener(this);
            if (rspGetUserData.extend_info.follow) {
                updateFollowState(true);
            } else {
                updateFollowState(false);
            }
        }
    }

    private void selectPage(int i) {
    }

    @Override
    public void onClick(View v) {
        // Each click is dispatched on the view id; handlers that use fields of the loaded reply
        // check mRspGetHomePage first.
        switch (v.getId()) {
            case R.id.btn_back:
                // On the owner page this slot opens the message list, first posting a CountEvent
                // and zeroing the stored unread count; on a guest page it closes the host
                // activity.
                if (typeState == 1) {
                    EventBus.getDefault().post(new CountEvent(0, 3));
                    SharedPreferencesUtils.setParam("un_msg_count", 0);
                    startActivity(new Intent(getContext(), MessageListActivity.class));
                } else {
                    getActivity().finish();
                }
                break;

            case R.id.tv_follow:
                // Type 0 opens the follow list and type 1 the fans list, both for the shown uid.
                Intent followIntent = new Intent(mContext, FansAndFollowListActivity.class);
                followIntent.putExtra("type", 0);
                followIntent.putExtra("uid", personalUid);
                startActivity(followIntent);
                break;
            case R.id.tv_fans:
                Intent fansIntent = new Intent(mContext, FansAndFollowListActivity.class);
                fansIntent.putExtra("type", 1);
                fansIntent.putExtra("uid", personalUid);
                startActivity(fansIntent);
                break;
            case R.id.img_head:
                // Only the owner can open the editor; the cached reply is passed as the "data"
                // extra.
                if (typeState == 1) {
                    Intent intentHead = new Intent(mContext, PersonalEditActivity.class);
                    intentHead.putExtra("data", mRspGetHomePage);
                    startActivity(intentHead);
                }
                break;
            case R.id.goto_invite_code:
                // Needs both a local user record and a loaded reply, because the dialog is fed the
                // invite info from it.
                if (UserInfoManager.getInstance().getUserInfo() != null && mRspGetHomePage != null) {
                    ShareDialog dialog = new ShareDialog(mContext);
                    dialog.setShareData(2, mRspGetHomePage.extend_info.invite_info);
                    dialog.show();
                }
                break;
            case R.id.btn_setting:
                // The owner opens settings with the cached reply; a guest gets the action sheet
                // instead.
                if (typeState == TYPE_OWEN) {
                    Intent intent = new Intent(mContext, SettingActivity.class);
                    intent.putExtra("data", mRspGetHomePage);
                    startActivity(intent);
                } else {
                    showActionSheet();
                }
                break;
            case R.id.btn_share:
                if (mRspGetHomePage == null) {
                    break;
                }
                // The dialog is built once and refilled with the latest reply before each show.
                if (mShareDialog == null) {
                    mShareDialog = new ShareDialog(mContext);
                }
                mShareDialog.setShareData(1, mRspGetHomePage);
                mShareDialog.show();

                break;
            case R.id.follow_layout:
                // The cached follow flag picks the direction; followPerson and toUnFollow keep it
                // in step on success.
                if (mRspGetHomePage != null) {
                    if (mRspGetHomePage.extend_info.follow) {
                        toUnFollow();
                    } else {
                        followPerson();
                    }
                }
                break;
        }
    }

    private void showActionSheet() {
        if (mRspGetHomePage == null) {
            return;
        }
        // Buttons depend on the follow flag: when following the sheet lists cancel-follow then
        // shield, otherwise only shield.
        final ActionSheet actionSheet = ActionSheet.create(mContext);
        actionSheet.addCancelButton(R.string.button_cancel);
        if (mRspGetHomePage.extend_info.follow) {
            actionSheet.addButton(R.string.personal_cancel_follow);
        }
        actionSheet.addButton(R.string.personal_shield_user);
        actionSheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
            @Override
            public void OnClick(View view, int position) {
                // Shifting the position by one when the cancel-follow button is absent makes case
                // 1 mean shield in both layouts: when not following, tapping the first button
                // gives 0 + 1 = 1.
                switch (mRspGetHomePage.extend_info.follow ? position : position + 1) {
                    case 0:
                        if (mRspGetHomePage != null) {
                            toUnFollow();
                        }
                        actionSheet.dismiss();
                        break;
                    case 1:
                        toshieldPage();
                        actionSheet.dismiss();
                        break;
                }
            }
        });
        actionSheet.show();
    }

    private void toshieldPage() {
        // Reached only through showActionSheet, which returns early without a loaded reply, so
        // base_info is there for the nickname.
        ShieldDialog dialog = new ShieldDialog(getContext(), mRspGetHomePage.base_info.nickname);
        dialog.setListsener(new ShieldDialog.onDialogBtnClick() {
            @Override
            public void onConfirm(View conform, Dialog dialoginner) {
                // Confirming sends the request for the shown uid and closes the dialog; cancelling
                // only closes it.
                toBlock(personalUid);
                dialoginner.dismiss();
            }

            @Override
            public void onCancel(View cancel, Dialog dialoginner) {
                dialoginner.dismiss();

            }
        });
        dialog.show();
    }

    private void toBlock(String uid) {
        // The progress dialog opened here is closed in the callback once the reply arrives for a
        // live activity.
        showProgressDialog();
        ReqOperate reqOperate = new ReqOperate();
        // opt 11 is sent with the target uid to the relation Operate call; the toast reports
        // success or failure from the return code.
        reqOperate.opt = 11;
        reqOperate.uid = uid;
        manager.sendRequest("srf_proxy", "Style.RelationServer.RelationObj", "Operate", reqOperate, RspOperate.class, new UIObserver() {
            @Override
            public void notifyUi(JceStruct rsp, WNSExt wnsExt, Object obj) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hideProgressDailog();
                if (wnsExt.ret_code == 0) {
                    QQToast.makeText(getContext(), "屏蔽成功", Toast.LENGTH_SHORT).show();
                } else {
                    QQToast.makeText(getContext(), "屏蔽失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public int getRequestId() {
                return 0;
            }
        });
    }

    public void followPerson() {
        final ReqOperate reqOperate = new ReqOperate();
        // opt 0 goes to the same relation Operate call that toUnFollow uses with opt 1.
        reqOperate.opt = 0;
        reqOperate.uid = personalUid;
        SSOManager.getInstance().sendRequest("srf_proxy", "Style.RelationServer.RelationObj", "Operate", reqOperate,
                RspOperate.class, new UIObserver() {
                    @Override
                    public void notifyUi(JceStruct reqJce, WNSExt wnsExt, Object rspObj) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (wnsExt.ret_code == 0 && rspObj != null) {

                            // The cached reply is updated in place so the follow toggle and fans
                            // count change without waiting for a fetch.
                            if (mRspGetHomePage != null) {
                                mRspGetHomePage.extend_info.follow = true;
                                mRspGetHomePage.extend_info.fans_number++;
                            }
                            updateFollowState(true);
                            // WorkEvent is posted for other subscribers, and the UserUpdate also
                            // reaches this fragment's onUpdateUserInfo, which reloads the profile
                            // from the server.
                            EventBus.getDefault().post(new WorkEvent(10,personalUid, mUiTimeStamp));
                            EventBus.getDefault().post(new UserUpdate());
                        } else {
                            // On failure the cached state and the button stay as they were and
                            // only a toast is shown.
                            QQToast.makeText(mFollowLayout.getContext(), "关注失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public int getRequestId() {
                        return 0;
                    }

                });
    }

    private void toUnFollow() {
        // Unlike followPerson this shows a progress dialog, which the callback hides before
        // checking the result.
        showProgressDialog();
        final ReqOperate reqOperate = new ReqOperate();
        reqOperate.opt = 1;
        reqOperate.uid = personalUid;
        manager.sendRequest("srf_proxy", "Style.RelationServer.RelationObj", "Operate", reqOperate, RspOperate.class, new UIObserver() {
            @Override
            public void notifyUi(JceStruct reqJce, WNSExt wnsExt, Object rspObj) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hideProgressDailog();
                if (wnsExt.ret_code == 0 && rspObj != null) {
                    RspOperate rspOperate = (RspOperate) rspObj;
                    updateFollowState(false);
                    // Mirrors followPerson: the cached flag becomes false and the fans count drops
                    // by one, so 10 becomes 9.
                    if (mRspGetHomePage != null) {
                        mRspGetHomePage.extend_info.follow = false;
                        mRspGetHomePage.extend_info.fans_number--;
                    }
                    updateFollowState(false);
                    EventBus.getDefault().post(new WorkEvent(11,personalUid, mUiTimeStamp));
                    EventBus.getDefault().post(new UserUpdate());
                }
            }

            @Override
            public int getRequestId() {
                return 0;
            }
        });
    }

    private void updateFollowState(boolean state) {
        ImageView imageView = (ImageView) mFollowLayout.findViewById(R.id.follow_iv);
        TextView textView = (TextView) mFollowLayout.findViewById(R.id.follow_tv);
        // Following hides the button; not following shows it with the add icon, text colour and
        // label.
        if (state) {
            mFollowLayout.setVisibility(View.GONE);
        } else {
            mFollowLayout.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.follow_add_selector);
            textView.setTextColor(getResources().getColorStateList(R.color.login_button_text_color));
            textView.setText("关注");
        }

        // The fans count text is refreshed from the cache in both states.
        if (mRspGetHomePage != null) {
            tvFans.setText(getString(R.string.personal_fans, "" + mRspGetHomePage.extend_info.fans_number));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 100 and RESULT_OK reloads the profile.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            initData();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Collapse progress is the absolute offset over 30 dp in pixels: where that range is 90
        // px, offset -45 gives 0.5 and offset -90 gives 1.0.
        int range = Utils.dp2Px(mContext, 30.000002F);
        float percent = Math.abs((verticalOffset * 1f)) / range;
        // Each branch acts only when the band changes, so repeated callbacks within one band do
        // nothing.
        if (percent >= 1.0f) {
            if (mCurrState != STATE_TOP) {
                // Fully collapsed: status bar and toolbar turn white and the title shows the
                // nickname in bold; the host must be a BaseActivity for the cast below.
                mCurrState = STATE_TOP;
                ((BaseActivity)getContext()).immersionBar.setStateBarColor(Color.parseColor("#FFFFFFFF"));
                // The toolbar colour change is posted 50 ms after the status bar change.
                toolBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toolBar.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                    }
                }, 50);
                tvSlideTv.setTextColor(Color.parseColor("#FF000000"));
                if (mRspGetHomePage != null && mRspGetHomePage.base_info != null) {
                    tvSlideTv.setText(mRspGetHomePage.base_info.nickname);
                }
                tvSlideTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvSlideTv.setAlpha(1f);
            }
        } else if (percent <= 0.0f) {
            // Fully expanded: the toolbar is transparent and the title is drawn in normal weight
            // at half alpha.
            if (mCurrState != STATE_BOOTM) {
                mCurrState = STATE_BOOTM;
                toolBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                tvSlideTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvSlideTv.setAlpha(0.5f);
            }
        } else {
            if (mCurrState != STATE_NORMAL) {
                // Partially collapsed: status bar and toolbar turn transparent and the title text
                // is cleared; the nickname returns only when the top band is reached again.
                mCurrState = STATE_NORMAL;
                ((BaseActivity)getContext()).immersionBar.setStateBarColor(ContextCompat.getColor(mContext, R.color.transparent));
                toolBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                tvSlideTv.setText("");
            }
        }
    }


}
