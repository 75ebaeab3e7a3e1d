/*
 * Hosts a PersonalPageFragment in root_view for the user whose uid comes in the "user_uid" extra,
 * passed to the fragment as its "uid" argument. Activity results are forwarded to that fragment,
 * and share results are also posted on EventBus for other listeners.
 */
package com.tencent.seenew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.tencent.seenew.R;
import com.tencent.seenew.activity.fragment.PersonalPageFragment;
import com.tencent.seenew.bus.QQShareEvent;

import org.greenrobot.eventbus.EventBus;

public class PersonalPageActivity extends BaseActivity {
    /**
     * Stays null when the extra is missing, and the fragment then gets a null "uid".
     */
    private String personalUid;
    private PersonalPageFragment mPersonalPageFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_page);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("user_uid")) {
            personalUid = intent.getStringExtra("user_uid");
        }
        mPersonalPageFragment = new PersonalPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", personalUid);
        mPersonalPageFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.root_view, mPersonalPageFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment sees every result first; for the share request codes a QQShareEvent
        // carrying the same code, result and data is then posted on the default EventBus.
        mPersonalPageFragment.onActivityResult(requestCode, resultCode, data);
        // QQ / QZone share results
        if (requestCode == 10103 || requestCode == 10104) {
            QQShareEvent qqShareEvent = new QQShareEvent(requestCode, resultCode, data);
            EventBus.getDefault().post(qqShareEvent);
        }
    }


    @Override
    protected boolean getFullScreen() {
        return true;
    }

    @Override
    public int getStatuBarColor() {
        return 0;
    }
}
