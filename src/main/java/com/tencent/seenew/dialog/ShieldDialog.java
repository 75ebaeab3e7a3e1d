package com.tencent.seenew.dialog;

import android.content.Context;
import android.os.Bundle;

import com.tencent.seenew.R;

/**
 * Asks whether to block the user with the given nickname: DropOutDialog's layout and buttons
 * (they only report to the listener, which closes the dialog) with the blocking texts.
 */
public class ShieldDialog extends DropOutDialog {

    private String nickname;

    public ShieldDialog(Context context, String nickname) {
        super(context);
        this.nickname = nickname;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText(getContext().getString(R.string.shield_dialog_title, nickname));
        tvMessage.setText(R.string.shield_dialog_message);
        btnConfirm.setText(R.string.shield_dialog_confirm);
    }
}
