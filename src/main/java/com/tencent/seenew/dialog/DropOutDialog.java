/*
 * Confirmation dialog that asks whether to leave a page, with fixed title and message text on the
 * shared empty-tip layout. Each button only forwards the click and the dialog itself to the
 * registered onDialogBtnClick; the dialog never dismisses itself, so the listener has to do it.
 * With no listener set, both buttons do nothing.
 */
package com.tencent.seenew.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.seenew.R;

public class DropOutDialog extends BaseDialog {

    protected TextView tvTitle;
    protected TextView tvMessage;
    protected Button btnCancel;
    protected Button btnConfirm;

    private onDialogBtnClick listsener;

    public DropOutDialog(Context context) {
        super(context);
    }

    public DropOutDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setListsener(onDialogBtnClick listsener) {
        this.listsener = listsener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_empty_tip);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        // The title and message are fixed here, and this class offers no setter to change them.
        tvTitle.setText("确认要离开？");
        tvMessage.setText("离开后本页面内容将无法恢复");

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listsener != null) {
                    listsener.onCancel(v, DropOutDialog.this);
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listsener != null) {
                    listsener.onConfirm(v, DropOutDialog.this);
                }
            }
        });
    }

    /**
     * Receives the clicked view and this dialog, so the handler can dismiss or keep it.
     */
    public interface onDialogBtnClick {
        void onCancel(View v, Dialog dialog);

        void onConfirm(View v, Dialog dialog);

    }
}
