/*
 * Two-button tip dialog whose title, message and button labels are filled in by the caller. The
 * views exist only after onCreate, which runs on the first show(), so setTitle, setMessage and
 * setButtonText must be called after the dialog has been shown. Button clicks go only to the
 * onDialogBtnClick listener with this dialog as the argument, and nothing here dismisses it.
 */
package com.tencent.seenew.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.seenew.R;

public class EmptyDialog extends BaseDialog {


    protected TextView tvTitle;
    protected TextView tvMessage;
    protected Button btnCancel;
    protected Button btnConfirm;

    private onDialogBtnClick listsener;

    public EmptyDialog(Context context) {
        super(context);
    }

    public EmptyDialog(Context context, int theme) {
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

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listsener != null) {
                    listsener.onCancel(v, EmptyDialog.this);
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listsener != null) {
                    listsener.onConfirm(v, EmptyDialog.this);
                }
            }
        });
    }

    /**
     * Writes into the view made in initView; before the first show() tvTitle is still null.
     */
    public void setTitle(String title){
        tvTitle.setText(title);

    }
    public void setMessage(String msg){
        tvMessage.setText(msg);
    }

    /**
     * Sets both labels together, so callers must pass both, even to change just one.
     */
    public void setButtonText(String cancelText,String confirmText){
        btnCancel.setText(cancelText);
        btnConfirm.setText(confirmText);
    }

    /**
     * Same callback shape as the leave-page dialog, but a separate type, so a listener written for
     * one does not fit the other.
     */
    public interface onDialogBtnClick {
        void onCancel(View v, Dialog dialog);

        void onConfirm(View v, Dialog dialog);

    }
}
