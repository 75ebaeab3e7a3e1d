package com.tencent.view;

/** Layout parameters for the cells of this library's list and grid views. */
public class AbsListView {

    public static class LayoutParams extends android.widget.AbsListView.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
