/*
 * Shows interaction messages in a vertical list backed by an InteractAdapter, built from the
 * context alone, with a thin gray divider between rows.
 */
package com.tencent.seenew.activity.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.seenew.R;
import com.tencent.seenew.adapter.InteractAdapter;
import com.tencent.view.recyclerview.HorizontalDividerItemDecoration;

public class InteractMsgFragment extends BaseFragment {

    private RecyclerView revInteract;

    private InteractAdapter mInteractAdapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interact, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The view is set up in full inside onCreateView, so the list exists as soon as the view
        // is returned.
        revInteract = (RecyclerView) view.findViewById(R.id.rev_interact);
        mInteractAdapter = new InteractAdapter(getContext());
        revInteract.setLayoutManager(new LinearLayoutManager(getContext()));
        revInteract.setAdapter(mInteractAdapter);

        // Divider of size 1 with margins of 10 on each side, colored with R.color.color_gray.
        HorizontalDividerItemDecoration decoration =
                new HorizontalDividerItemDecoration.Builder(getContext())
                        .size(1)
                        .margin(10, 10)
                        .color(ContextCompat.getColor(getContext(), R.color.color_gray))
                        .build();
        revInteract.addItemDecoration(decoration);
    }
}
