/*
 * Lets the user edit their profile (avatar, nickname, status, sex, birthday and region) and
 * submits every field in one SetUserData request. onCreate reads the form type and, for the
 * personal form, the passed-in home-page data, then builds the views, loads the region tree and
 * date helper, fills the form and, if no province is known yet, asks the location server for one.
 * Sex, date and region are picked in a single shared ActionSheet whose wheels read and write the
 * activity's position and value fields. Done uploads a newly picked avatar first when there is
 * one, and then sends the profile.
 */
package com.tencent.seenew.activity.edit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qq.taf.jce.JceStruct;
import com.tencent.common.BaseApplication;
import com.tencent.common.log.QLog;
import com.tencent.cos.FileInfo;
import com.tencent.cos.FileUploadListener;
import com.tencent.cos.FileUploadManager;
import com.tencent.cos.FileUploadResult;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.BaseActivity;
import com.tencent.seenew.activity.MediaSelectorActivity;
import com.tencent.seenew.bus.UserUpdate;
import com.tencent.seenew.dialog.ActionSheet;
import com.tencent.seenew.managers.DateHelper;
import com.tencent.seenew.managers.UserInfoManager;
import com.tencent.seenew.managers.address.AddressData;
import com.tencent.seenew.managers.address.AddressHelper;
import com.tencent.seenew.managers.address.BaseAddress;
import com.tencent.seenew.ssomodel.Style.DataItem;
import com.tencent.seenew.ssomodel.Style.QueryAddressReq;
import com.tencent.seenew.ssomodel.Style.QueryAddressRsp;
import com.tencent.seenew.ssomodel.Style.ReqSetUserData;
import com.tencent.seenew.ssomodel.Style.RspGetHomePage;
import com.tencent.seenew.ssomodel.Style.RspSetUserData;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.seenew.view.QQToast;
import com.tencent.seenew.view.wheelview.adapter.ArrayWheelAdapter;
import com.tencent.seenew.view.wheelview.widget.WheelView;
import com.tencent.util.GlideUtils;
import com.tencent.util.LBSUtils;
import com.tencent.util.Utils;
import com.tencent.view.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人页面编辑
 */
public class PersonalEditActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PersonalEditActivity";

    /**
     * Asset file parsed into mAddressData by parseLoactionData; it holds the country → province →
     * city → district tree that both address-list helpers walk.
     */
    public static final String REGION_CONFIG_FILENAME = "admin_region_config";
    /**
     * Key into mAddressData.countryMap; every region lookup starts from this one country's
     * province list.
     */
    public static final String DEFLAUT_COUNTRY_CODE = "1";
    /**
     * Intent extra that carries FORM_LOGIN or FORM_PERSONAL; when it is absent, onCreate falls
     * back to FORM_PERSONAL.
     */
    public static String FORM_TYPE_KEY = "form_type";

    /**
     * Depth selectors for getBaseAddressList and getAddressList; a deeper level also uses the
     * positions of the levels above it.
     */
    public static final int TYPE_PROVINCE = 0;
    public static final int TYPE_CITY = 1;
    public static final int TYPE_DISTRICT = 2;

    /**
     * With FORM_LOGIN the back button is hidden and Done stays disabled until sex, date and region
     * are filled; FORM_PERSONAL keeps Done enabled at all times and expects profile data in the
     * "data" extra.
     */
    public static final int FORM_LOGIN = 1;
    public static final int FORM_PERSONAL = 2;

    private ImageView imgBack;

    private TextView tvDone;

    private CircleImageView imgHead;
    private TextView tvChangeHead;

    private EditText etNickName;
    private EditText etPersonalStatus;

    private TextView tvSex;
    private ConstraintLayout layoutSex;

    private TextView tvBirthday;
    private ConstraintLayout layoutBirthday;

    private TextView tvLocation;
    private ConstraintLayout layoutLocation;

    private DateHelper mDateHelper;
    private AddressData mAddressData;

    /**
     * Created lazily and shared by the sex, date and region pickers; each show call puts a freshly
     * inflated content view into it.
     */
    private ActionSheet mActionSheet;

    /**
     * Holds the two sex labels in wheel order, so index 0 is the label sent as code "1" and index
     * 1 is the label sent as code "2".
     */
    private List<String> sexList;

    /**
     * Chosen birthday; 0 in any part means "not set", and checkInfoState and toSetUserData both
     * test for that.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Indexes into the region tree. getBaseAddressList uses mProvincePos to find cities and
     * mProvincePos plus mCityPos to find districts, so these must always point to valid entries at
     * their levels.
     */
    private int mCityPos;
    private int mProvincePos;
    private int mDistrictPos;

    /**
     * Region names that are actually shown and sent; an empty province is what makes
     * toQueryAddress ask the server for a location.
     */
    private String mProvinceStr = "";
    private String mCityStr = "";
    private String mDistrictStr = "";

    private String mConstellation;

    private String mSex = "";
    private String mNickeName = "";
    private String mPersonStatus = "";
    private String mHeadUrl = "";

    /**
     * Local file path returned by the media picker; toUploadHead uploads it and uses it as the key
     * for the returned URL.
     */
    private String mHeadPath;

    private SSOManager mManager = SSOManager.getInstance();

    private RspGetHomePage mRspGetHomePage;

    /**
     * Read in onCreate before initView, because initView and checkInfoState both branch on it.
     */
    private int formType = FORM_PERSONAL;

    /**
     * Set when a new avatar is picked; it routes Done through the upload step before the profile
     * request.
     */
    private boolean isChangeHead = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must exist before initData fills them. initData therefore runs after initView
        // and initEvent, and setupBaseInfoUI runs last to load the avatar and nickname from
        // UserInfoManager.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_edit);

        // Only the personal form receives RspGetHomePage data; in the login form mRspGetHomePage
        // stays null and setupDataToUI leaves the fields empty.
        if (getIntent() != null) {
            formType = getIntent().getIntExtra(FORM_TYPE_KEY, FORM_PERSONAL);
            if (formType == FORM_PERSONAL) {
                mRspGetHomePage = (RspGetHomePage) getIntent().getSerializableExtra("data");
            }
        }

        initView();
        initEvent();
        initData();

        setupBaseInfoUI();
    }

    @Override
    protected boolean getFullScreen() {
        return true;
    }

    @Override
    public int getStatuBarColor() {
        return ContextCompat.getColor(this, R.color.transparent);
    }

    private void initView() {
        imgBack = findViewById(R.id.img_back);
        tvDone = findViewById(R.id.tv_done);

        imgHead = findViewById(R.id.img_head);
        tvChangeHead = findViewById(R.id.tv_change_head);

        etNickName = findViewById(R.id.et_nick_name);
        etPersonalStatus = findViewById(R.id.et_personal_status);

        tvSex = findViewById(R.id.tv_sex);
        layoutSex = findViewById(R.id.layout_sex);

        tvBirthday = findViewById(R.id.tv_birthday);
        layoutBirthday = findViewById(R.id.layout_birthday);

        tvLocation = findViewById(R.id.tv_location);
        layoutLocation = findViewById(R.id.layout_location);

        // The login form has no back button, so the user can leave only by finishing the form.
        if (formType == FORM_LOGIN) {
            imgBack.setVisibility(View.GONE);
        }

        // Both fields drop a typed space and cap length: 10 characters for the nickname and 30 for
        // the status.
        etNickName.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(10)});
        etPersonalStatus.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(30)});
    }

    private void initEvent() {
        imgBack.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        tvChangeHead.setOnClickListener(this);
        layoutLocation.setOnClickListener(this);
        layoutBirthday.setOnClickListener(this);
        layoutSex.setOnClickListener(this);
        imgHead.setOnClickListener(this);
    }

    /**
     * Order matters. The region tree and DateHelper have to exist before setupDataToUI, which
     * looks up region indexes and sets date indexes. checkInfoState runs after the fields are
     * filled, and the location query runs last so it can see whether the profile already supplied
     * a province.
     */
    private void initData() {
        parseLoactionData();
        parseDate();
        parseSexData();
        setupDataToUI(mRspGetHomePage);
        checkInfoState();
        toQueryAddress();
    }

    /**
     * Returning "" discards the inserted text and returning null keeps it. The source is compared
     * to a single space as a whole, so only an input of exactly one space is dropped; for example,
     * pasting "a b" goes through unchanged.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(" ")) {
                return "";
            } else {
                return null;
            }
        }
    };

    /**
     * 请求定位
     */
    private void toQueryAddress() {
        // Skipped when the profile already gave a province, so a stored region is never
        // overwritten by the device location.
        if (TextUtils.isEmpty(mProvinceStr)) {
            QueryAddressReq req = new QueryAddressReq();
            req.lbs_info = LBSUtils.getLBSInfo(PersonalEditActivity.this);

            mManager.sendRequest("srf_proxy",
                    "Style.LocationServer.LocationObj",
                    "QueryAddress",
                    req, QueryAddressRsp.class, new UIObserver() {
                        @Override
                        public int getRequestId() {
                            return 0;
                        }

                        @Override
                        public void notifyUi(JceStruct request, WNSExt wnsExt, Object obj) {
                            // Ignores the reply if the activity is finishing, the call failed, or
                            // there is no body.
                            if (!isFinishing() && wnsExt.ret_code == 0 && obj != null) {
                                QueryAddressRsp rsp = (QueryAddressRsp) obj;

                                // Checked again because the user may have picked a region in the
                                // wheel while the request was running.
                                if (TextUtils.isEmpty(mProvinceStr)) {
                                    // Removes the province and city suffix characters from the
                                    // server names before they are stored and matched by name in
                                    // updateLocation.
                                    updateLocation(rsp.province.replace("省", ""),
                                            rsp.city.replace("市", ""), rsp.district);
                                    checkInfoState();
                                }
                            }
                        }
                    });
        }
    }

    private void setupDataToUI(final RspGetHomePage rspGetHomePage) {
        if (mRspGetHomePage != null) {
            etPersonalStatus.setText(rspGetHomePage.base_info.personal_status);

            // The birthday is taken only when the year is at least 1897 and month and day are
            // positive. Otherwise the date fields stay 0, which counts as unset.
            if (rspGetHomePage.base_info.year >= 1897
                    && rspGetHomePage.base_info.month > 0
                    && rspGetHomePage.base_info.day > 0) {
                mYear = rspGetHomePage.base_info.year;
                mMonth = rspGetHomePage.base_info.month;
                mDay = rspGetHomePage.base_info.day;

                tvBirthday.setText(mYear + "-" + mMonth + "-" + mDay);
                setSelectTextColor(tvBirthday);

                // Converts the 1-based date to wheel indexes. For example, 1990-3-15 gives month
                // index 2 and day index 14; the year index is found from the year value.
                mDateHelper.setYearIndexByYear(mYear);
                mDateHelper.setMonthIndex(mMonth - 1);
                mDateHelper.setDayIndex(mDay - 1);
            }

            // Sex code 1 maps to the first label; any other positive code maps to the second; 0
            // leaves mSex empty.
            if (rspGetHomePage.base_info.sex > 0) {
                mSex = rspGetHomePage.base_info.sex == 1 ? "男" : "女";
                tvSex.setText(mSex);
                setSelectTextColor(tvSex);
            }

            updateLocation(rspGetHomePage.base_info.province, rspGetHomePage.base_info.city, rspGetHomePage.base_info.district);
        }
    }

    /**
     * Does nothing unless both province and city are non-empty; a district may be empty.
     */
    private void updateLocation(String province, String city, String district) {
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
            mProvinceStr = province;
            mCityStr = city;
            mDistrictStr = district;

            tvLocation.setText(mProvinceStr + mCityStr + mDistrictStr);
            setSelectTextColor(tvLocation);

            // Looks up the province index first. The city lookup that follows uses the new
            // mProvincePos, and the district lookup uses both, so these three steps must stay in
            // this order. A name that is not found falls back to index 0.
            int tempIndex = getAddressList(TYPE_PROVINCE).indexOf(mProvinceStr);
            mProvincePos = tempIndex == -1 ? 0 : tempIndex;

            tempIndex = getAddressList(TYPE_CITY).indexOf(mCityStr);
            mCityPos = tempIndex == -1 ? 0 : tempIndex;

            tempIndex = getAddressList(TYPE_DISTRICT).indexOf(mDistrictStr);
            mDistrictPos = tempIndex == -1 ? 0 : tempIndex;
        }
    }

    /**
     * Adds to the existing list; it is called only once, from initData.
     */
    private void parseSexData() {
        if (sexList == null) {
            sexList = new ArrayList<>();
        }
        sexList.add("男");
        sexList.add("女");
    }

    private void parseDate() {
        if (mDateHelper == null) {
            mDateHelper = new DateHelper();
        }
    }

    /**
     * If the asset cannot be opened, mAddressData stays null and both address-list helpers return
     * null.
     */
    private void parseLoactionData() {
        try {
            mAddressData = AddressHelper.doPraseFile(getResources().getAssets().open(REGION_CONFIG_FILENAME));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the avatar and nickname from the logged-in user's record, not from the RspGetHomePage
     * data.
     */
    private void setupBaseInfoUI() {
        String headUrl = UserInfoManager.getInstance().getUserInfo().figureurl;
        Glide.with(this).load(headUrl).apply(GlideUtils.getAvatarRequestOptions()).into(imgHead);
        etNickName.setText(UserInfoManager.getInstance().getUserInfo().nickname);
        etNickName.setTextColor(ContextCompat.getColor(this, R.color.front_color_black1));
    }

    /**
     * Builds the year, month and day wheels from mDateHelper and selects its current indexes.
     * Wheel changes update only mDateHelper, and Confirm copies its values into mYear, mMonth and
     * mDay.
     */
    private void initDateWheel(View view) {
        final WheelView yearWheel = view.findViewById(R.id.one_wheel);
        yearWheel.setWheelAdapter(new DateWheelAdapter(this, 1));
        yearWheel.setWheelData(mDateHelper.getYearList());
        yearWheel.setExtraText("年", Color.parseColor("#FF000000"), 40, 100);
        initWheelView(yearWheel);

        final WheelView monthWheel = view.findViewById(R.id.two_wheel);
        monthWheel.setWheelAdapter(new DateWheelAdapter(this, 2));
        monthWheel.setWheelData(mDateHelper.getMonthList());
        monthWheel.setExtraText("月", Color.parseColor("#FF000000"), 40, 100);
        initWheelView(monthWheel);

        final WheelView dayWheel = view.findViewById(R.id.three_wheel);
        dayWheel.setWheelAdapter(new DateWheelAdapter(this, 3));
        dayWheel.setWheelData(mDateHelper.getDayList());
        dayWheel.setExtraText("日", Color.parseColor("#FF000000"), 40, 100);
        initWheelView(dayWheel);

        yearWheel.setSelection(mDateHelper.getYearIndex());
        monthWheel.setSelection(mDateHelper.getMonthIndex());
        dayWheel.setSelection(mDateHelper.getDayIndex());

        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the values from mDateHelper rather than the wheels; the item listeners
                // below keep the two in step.
                mYear = mDateHelper.getYear();
                mMonth = mDateHelper.getMonth();
                mDay = mDateHelper.getDay();
                tvBirthday.setText(mYear + "-" + mMonth + "-" + mDay);
                // The constellation is computed from the new month and year whenever a date is
                // confirmed.
                mConstellation = Utils.getConstellationName(mMonth, mYear);
                setSelectTextColor(tvBirthday);
                mActionSheet.dismiss();
                checkInfoState();
            }
        });

        yearWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // Changing the year or month rebuilds the day list from mDateHelper, so the day
                // wheel always matches the chosen month.
                mDateHelper.setYearIndex(position);
                dayWheel.setWheelData(mDateHelper.getDayList());
            }
        });

        monthWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                mDateHelper.setMonthIndex(position);
                dayWheel.setWheelData(mDateHelper.getDayList());
            }
        });

        dayWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                mDateHelper.setDayIndex(position);
            }
        });
    }

    /**
     * Selects the stored label, or the first entry when mSex is empty or unknown. Confirm stores
     * the label shown on the wheel.
     */
    private void initSexWheel(View view) {
        final WheelView sexWheel = view.findViewById(R.id.one_wheel);
        sexWheel.setWheelAdapter(new ArrayWheelAdapter(this));
        sexWheel.setWheelData(sexList);
        initWheelView(sexWheel);

        final int tempIndex = sexList.indexOf(mSex);
        sexWheel.setSelection(tempIndex == -1 ? 0 : tempIndex);

        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSex = (String) sexWheel.getSelectionItem();
                tvSex.setText(mSex);
                setSelectTextColor(tvSex);
                mActionSheet.dismiss();
                checkInfoState();
            }
        });
    }

    /**
     * Fills three wheels from the region tree at the current positions. The province and city
     * listeners keep mProvincePos and mCityPos up to date and reset the levels below them, and
     * Confirm turns the positions into names.
     */
    private void initLoactionWheel(View view) {
        final WheelView provinceWheel = view.findViewById(R.id.one_wheel);
        provinceWheel.setWheelAdapter(new LocationWheelAdapter(this));
        provinceWheel.setWheelData(getBaseAddressList(TYPE_PROVINCE));
        initWheelView(provinceWheel);

        final WheelView cityWheel = view.findViewById(R.id.two_wheel);
        cityWheel.setWheelAdapter(new LocationWheelAdapter(this));
        cityWheel.setWheelData(getBaseAddressList(TYPE_CITY));
        initWheelView(cityWheel);

        final WheelView districtWheel = view.findViewById(R.id.three_wheel);
        districtWheel.setWheelAdapter(new LocationWheelAdapter(this));
        districtWheel.setWheelData(getBaseAddressList(TYPE_DISTRICT));
        initWheelView(districtWheel);

        // Selects the positions found by updateLocation or by the last confirm. They all default
        // to 0.
        provinceWheel.setSelection(mProvincePos, false);
        cityWheel.setSelection(mCityPos, false);
        districtWheel.setSelection(mDistrictPos, false);

        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are removed first so that nothing after this point can run the reset
                // logic that zeroes the city and district positions.
                provinceWheel.setOnWheelItemSelectedListener(null);
                cityWheel.setOnWheelItemSelectedListener(null);
                districtWheel.setOnWheelItemSelectedListener(null);

                // Only the district position is read from its wheel; the province and city
                // positions were already stored by their listeners.
                mDistrictPos = districtWheel.getCurrentPosition();
                String[] loactionStr = getLoactionStr();
                mProvinceStr = loactionStr[0];
                mCityStr = loactionStr[1];
                mDistrictStr = loactionStr[2];

                tvLocation.setText(mProvinceStr + mCityStr + mDistrictStr);
                setSelectTextColor(tvLocation);

                mActionSheet.dismiss();
                checkInfoState();
            }
        });

        provinceWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // A new province resets the city to index 0. The city and district lists are then
                // reloaded for the new position. For example, moving from province 2 to 5 shows
                // the cities of province 5 and the districts of its first city.
                if (mProvincePos != position) {
                    mCityPos = 0;
                    cityWheel.setSelection(0);
                }
                mProvincePos = position;

                cityWheel.setWheelData(getBaseAddressList(TYPE_CITY));
                districtWheel.setWheelData(getBaseAddressList(TYPE_DISTRICT));
            }
        });

        cityWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // A new city resets the district to 0 and reloads the district list for
                // mProvincePos and mCityPos.
                if (mCityPos != position) {
                    mDistrictPos = 0;
                    districtWheel.setSelection(0);
                }
                mCityPos = position;

                districtWheel.setWheelData(getBaseAddressList(TYPE_DISTRICT));
            }
        });
    }

    private void setSelectTextColor(TextView textview) {
        textview.setTextColor(ContextCompat.getColor(this, R.color.front_color_black1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            // The avatar and the "change" label both open the media picker in single-image mode
            // with cropping. The result comes back through onActivityResult under request code
            // 100.
            case R.id.img_head:
            case R.id.tv_change_head:
                Intent intent = new Intent(this, MediaSelectorActivity.class);
                intent.putExtra("PhotoConst.PHOTOLIST_KEY_SHOW_MEDIA", 1);
                intent.putExtra("PhotoConst.IS_SINGLE_MODE", true);// 是否单一模式。
                intent.putExtra("PhotoConst.IS_SUPPORT_VIDEO_CHECKBOX", false);// 单一模式的时候，true表示显示视频和图片的快捷键， false表示隐藏。
                intent.putExtra("PhotoConst.MAXUM_SELECTED_NUM", 1);// 最大的图片选中数量，超过不能被选中。
                intent.putExtra("PhotoConst.MAXUM_SELECTED_NUM_VIDEO", 1);// 最大的视频频选中数量，超过不能被选中。
                intent.putExtra("PhotoConst.MEDIA_SELECTOR_START_PAGE", 0);// 开始进入的页面。

                intent.putExtra("PhotoConst.PhotoCropActivity", true);

                startActivityForResult(intent, 100);
                break;
            case R.id.tv_done:
                // When a new avatar was picked, Done uploads it first; toSetUserData then runs
                // from the upload callback.
                if (isChangeHead) {
                    toUploadHead();
                } else {
                    toSetUserData();
                }
                break;
            case R.id.layout_sex:
                showSexActionSheet();
                break;
            case R.id.layout_birthday:
                showDateActionSheet();
                break;
            case R.id.layout_location:
                showLocationActionSheet();
                break;
            // All three pickers attach their cancel button to this listener. It only closes the
            // sheet, so the fields keep their previous values.
            case R.id.btn_cancel:
                if (mActionSheet != null) {
                    mActionSheet.dismiss();
                }
                break;
        }
    }

    private void toUploadHead() {
        // Does nothing when no local path is set.
        if (!TextUtils.isEmpty(mHeadPath)) {
            ArrayList<String> filePaths = new ArrayList<String>();
            filePaths.add(mHeadPath);

            final FileInfo info = new FileInfo();
            // Describes the upload for FileUploadManager: the service id, the proxy command and
            // the resource servant function that grants the upload.
            info.service_id = 3;
            info.filePaths = filePaths;
            info.cmd = "srf_proxy";
            info.servantName = "Style.ResourceServer.ResourceObj";
            info.funcName = "ApplyUpload";
            info.keepFileName = true; // 是否需要外链递原文件后缀

            FileUploadManager.getInstance().uploadFile(BaseApplication.getContext(), info, new FileUploadListener() {
                @Override
                public void onPublishProgress(int taskId, String url, int progress, long total) {
                    if (QLog.isColorLevel()) {
                        QLog.i(TAG, 2, "onPublishProgress singlePercent : " + progress);
                        QLog.i(TAG, 2, "onPublishProgress totalPercent : " + total);
                        QLog.i(TAG, 2, "onPublishProgress filePath : " + url);
                    }
                }

                @Override
                public void onPublishComplete(int taskId, FileUploadResult uploadResult) {

                    if (QLog.isColorLevel()) {
                        QLog.i(TAG, 2, "上传日志结果 : " + uploadResult.retCode);
                        QLog.i(TAG, 2, "上传日志Url : " + uploadResult.fileURLs.toString());
                        QLog.i(TAG, 2, "上传日志Id : " + uploadResult.upload_id);
                    }
                    // The returned URL is looked up in fileURLs by the same local path that was
                    // uploaded, and then the profile request is sent with that URL. On failure
                    // only a toast is shown, and isChangeHead stays true, so the next Done tries
                    // the upload again.
                    if (uploadResult.retCode == 0) {
                        mHeadUrl = uploadResult.fileURLs.get(mHeadPath);

                        toSetUserData();
                    } else {
                        QQToast.makeText(PersonalEditActivity.this, "上传头像失败", 0).show();
                    }
                }
            });
        }
    }

    private void toSetUserData() {
        // Builds a list of key/value items. The key is the integer code the server uses for each
        // field, and the value is always a string.
        ArrayList<DataItem> list = new ArrayList<>();

        //设置用户自己的头像、性别等基础资料
        mNickeName = etNickName.getText().toString().trim();
        // An empty nickname is left out. The status is always sent, even when empty, so clearing
        // the status field also clears it on the server.
        if (!TextUtils.isEmpty(mNickeName)) {
            list.add(new DataItem(0, mNickeName));
        }

        mPersonStatus = etPersonalStatus.getText().toString().trim();
        list.add(new DataItem(10, mPersonStatus));

        // The avatar URL is sent only after a successful upload has filled mHeadUrl.
        if (!TextUtils.isEmpty(mHeadUrl)) {
            list.add(new DataItem(1, mHeadUrl));
        }

        // Turns the label back into a code. The first label sends "1" and the second sends "2"; an
        // empty mSex sends nothing.
        if (mSex.equals("男")) {
            list.add(new DataItem(2, "1"));
        } else if (mSex.equals("女")) {
            list.add(new DataItem(2, "2"));
        }
        // The country is always sent as a fixed value. Province and city are sent only when set,
        // and the district is always sent, even when empty.
        list.add(new DataItem(3, "中国"));
        if (!TextUtils.isEmpty(mProvinceStr)) {
            list.add(new DataItem(4, mProvinceStr));
        }
        if (!TextUtils.isEmpty(mCityStr)) {
            list.add(new DataItem(5, mCityStr));
        }

        list.add(new DataItem(9, mDistrictStr));

        // Each date part is sent only when it is non-zero, so an unset birthday adds none of keys
        // 6 to 8.
        if (mYear != 0) {
            list.add(new DataItem(6, mYear + ""));
        }
        if (mMonth != 0) {
            list.add(new DataItem(7, mMonth + ""));
        }
        if (mDay != 0) {
            list.add(new DataItem(8, mDay + ""));
        }

        ReqSetUserData reqSetUserData = new ReqSetUserData();
        reqSetUserData.item_list = list;

        SSOManager.getInstance().sendRequest("srf_proxy",
                "Style.UserDataServer.UserDataObj",
                "SetUserData",
                reqSetUserData,
                RspSetUserData.class,
                new UIObserver() {
                    @Override
                    public int getRequestId() {
                        return 0;
                    }

                    @Override
                    public void notifyUi(JceStruct request, WNSExt wnsExt, Object obj) {
                        // On success: a toast, RESULT_OK for the caller, a UserUpdate event on the
                        // EventBus, and finish. On any failure the screen stays open. isChangeHead
                        // is cleared either way, so a retry skips the upload but still sends the
                        // mHeadUrl it already holds.
                        if (!isFinishing()) {
                            hideProgressDailog();
                            if (wnsExt.ret_code == 0 && obj != null) {
                                RspSetUserData rspSetUserData = (RspSetUserData) obj;
                                if (rspSetUserData.ret == 0) {
                                    QQToast.makeText(PersonalEditActivity.this, getString(R.string.personal_edit_success), 0).show();
                                    setResult(RESULT_OK);
                                    //发布个性页面更新消息
                                    EventBus.getDefault().post(new UserUpdate());
                                    finish();
                                }
                            }
                            isChangeHead = false;
                        }
                    }
                });
    }

    /**
     * The sex picker uses the single-wheel layout; the date and region pickers use the three-wheel
     * layout.
     */
    private void showSexActionSheet() {
        if (mActionSheet == null) {
            mActionSheet = ActionSheet.createMenuSheet(this);
        }

        View contentView = getLayoutInflater().inflate(R.layout.qq_layout_iphone_single_picker_view, null);

        Button btnCancel = contentView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        initSexWheel(contentView);

        mActionSheet.setCloseAutoRead(true);
        mActionSheet.setActionContentView(contentView, null);
        mActionSheet.show();
    }

    private void showLocationActionSheet() {
        if (mActionSheet == null) {
            mActionSheet = ActionSheet.createMenuSheet(this);
        }

        View contentView = getLayoutInflater().inflate(R.layout.qq_layout_iphone_picker_view, null);

        Button btnCancel = contentView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        // Unlike the other pickers, this sheet is shown before its wheels are set up.
        mActionSheet.setCloseAutoRead(true);
        mActionSheet.setActionContentView(contentView, null);
        mActionSheet.show();

        initLoactionWheel(contentView);
    }

    private void showDateActionSheet() {
        if (mActionSheet == null) {
            mActionSheet = ActionSheet.createMenuSheet(this);
        }

        View contentView = getLayoutInflater().inflate(R.layout.qq_layout_iphone_picker_view, null);

        Button btnCancel = contentView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        initDateWheel(contentView);

        mActionSheet.setCloseAutoRead(true);
        mActionSheet.setActionContentView(contentView, null);
        mActionSheet.show();
    }

    private void initWheelView(WheelView wheel) {
        if (wheel != null) {
            wheel.setSkin(WheelView.Skin.Holo);
            WheelView.WheelViewStyle selctStyle = new WheelView.WheelViewStyle();
            selctStyle.selectedTextSize = 20;
            selctStyle.textSize = 16;
            wheel.setStyle(selctStyle);
            // 可见item数量
            wheel.setWheelSize(5);
        }
    }

    /**
     * Returns the province list, the cities of mProvincePos, or the districts of mProvincePos and
     * mCityPos, depending on the type. It returns null if the region file was not loaded or the
     * type is unknown.
     */
    private List<BaseAddress> getBaseAddressList(int type) {
        if (mAddressData == null) {
            return null;
        }
        List<BaseAddress> list = mAddressData.countryMap.get(DEFLAUT_COUNTRY_CODE).getDataList();

        switch (type) {
            case TYPE_PROVINCE:
                break;
            case TYPE_CITY:
                list = list.get(mProvincePos).getDataList();
                break;
            case TYPE_DISTRICT:
                list = list.get(mProvincePos).getDataList().get(mCityPos).getDataList();
                break;
            default:
                list = null;
                break;
        }

        return list;
    }

    /**
     * Gives the names at one level in the same order as getBaseAddressList, so an indexOf on this
     * list is a valid wheel position.
     */
    private List<String> getAddressList(int type) {
        if (mAddressData == null) {
            return null;
        }

        List<String> list = null;
        List<BaseAddress> baseAddressList = mAddressData.countryMap.get(DEFLAUT_COUNTRY_CODE).getDataList();

        switch (type) {
            case TYPE_PROVINCE:
                list = new ArrayList<>();
                baseAddressList = getBaseAddressList(TYPE_PROVINCE);
                for (BaseAddress address : baseAddressList) {
                    list.add(address.name);
                }
                break;
            case TYPE_CITY:
                list = new ArrayList<>();
                baseAddressList = getBaseAddressList(TYPE_CITY);
                for (BaseAddress address : baseAddressList) {
                    list.add(address.name);
                }
                break;
            case TYPE_DISTRICT:
                list = new ArrayList<>();
                baseAddressList = getBaseAddressList(TYPE_DISTRICT);
                for (BaseAddress address : baseAddressList) {
                    list.add(address.name);
                }
                break;
        }

        return list;
    }

    /**
     * Reads the three names at the current positions. It is called from Confirm after mDistrictPos
     * is refreshed.
     */
    private String[] getLoactionStr() {
        String[] settingName = new String[3];
        settingName[0] = getBaseAddressList(TYPE_PROVINCE).get(mProvincePos).name;
        settingName[1] = getBaseAddressList(TYPE_CITY).get(mCityPos).name;
        settingName[2] = getBaseAddressList(TYPE_DISTRICT).get(mDistrictPos).name;
        return settingName;
    }

    /**
     * 检查各个资料状态，是否可以提交进入下一页
     */
    private void checkInfoState() {
        // The login form requires sex, year, month, day, province and city before Done becomes
        // clickable; the district is not required. It runs after each confirm and after the
        // location reply.
        if (formType == FORM_LOGIN) {
            boolean isFillSex = true;
            boolean isFillDate = true;
            boolean isFillLocation = true;

            if (TextUtils.isEmpty(mSex)) {
                isFillSex = false;
            }
            if (mYear == 0 || mMonth == 0 || mDay == 0) {
                isFillDate = false;
            }
            if (TextUtils.isEmpty(mProvinceStr) || TextUtils.isEmpty(mCityStr)) {
                isFillLocation = false;
            }

            boolean isFillBaseInfo = isFillSex && isFillDate && isFillLocation;

            if (isFillBaseInfo) {
                tvDone.setTextColor(ContextCompat.getColor(this, R.color.front_color_black1));
                tvDone.setClickable(true);
            } else {
                tvDone.setTextColor(ContextCompat.getColor(this, R.color.front_color_gray1));
                tvDone.setClickable(false);
            }
        } else {
            // The personal form can always submit, whatever has been filled in.
            tvDone.setTextColor(ContextCompat.getColor(this, R.color.front_color_black1));
            tvDone.setClickable(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        QLog.i(TAG, 2, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // Request code 100 matches the picker started in onClick. The returned path is shown right
        // away, but it is uploaded only when Done is pressed.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String path = dataIntent.getStringExtra("PhotoConst.PHOTO_PATHS");
            QLog.i(TAG, 2, "path : " + path);
            mHeadPath = path;
            Glide.with(this).load(mHeadPath).into(imgHead);
            isChangeHead = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
