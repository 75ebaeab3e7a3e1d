package com.tencent.seenew.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.seenew.R;

/**
 * Asks whether to block the user with the given nickname. The buttons only report to the
 * listener, which closes the dialog.
 */
public class ShieldDialog extends BaseDialog {

    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnCancel;
    private Button btnConfirm;
    private String nickname;

    private onDialogBtnClick listsener;

    public ShieldDialog(Context context, String nickname) {
        super(context);
        this.nickname = nickname;
    }

    public void setListsener(onDialogBtnClick listsener) {
        this.listsener = listsener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_empty_tip);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        tvTitle.setText(getContext().getString(R.string.shield_dialog_title, nickname));
        tvMessage.setText(R.string.shield_dialog_message);
        btnConfirm.setText(R.string.shield_dialog_confirm);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listsener != null) {
                    listsener.onCancel(v, ShieldDialog.this);
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listsener != null) {
                    listsener.onConfirm(v, ShieldDialog.this);
                }
            }
        });
    }

    public interface onDialogBtnClick {
        void onCancel(View v, Dialog dialog);

        void onConfirm(View v, Dialog dialog);
    }
}
