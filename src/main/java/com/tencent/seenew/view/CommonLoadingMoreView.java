/*
 * Builds in code a centred row of a small spinner and the text "加载中..." for the end of a paged
 * RecyclerView.
 */
package com.tencent.seenew.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.util.Utils;

/**
 * The "loading more" row shown at the end of a paged list (BaseAdapter.addLoadingView).
 */
public class CommonLoadingMoreView extends LinearLayout {

    public CommonLoadingMoreView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int height = Utils.dp2Px(context, 48);
        // RecyclerView.LayoutParams let the row be handed to a RecyclerView as an item; it spans
        // the full width.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ProgressBar progressBar = new ProgressBar(context);
        int size = Utils.dp2Px(context, 20);
        addView(progressBar, new LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(0xFF999999);
        // Left padding only, to keep the text apart from the spinner.
        text.setPadding(Utils.dp2Px(context, 8), 0, 0, 0);
        addView(text);
    }
}
