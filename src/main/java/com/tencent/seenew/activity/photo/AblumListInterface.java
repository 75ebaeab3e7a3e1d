package com.tencent.seenew.activity.photo;

import android.view.ViewGroup;

/** What the picker's host gives the album grid: the album list panel and the page paging lock. */
public interface AblumListInterface {
    ViewGroup getAlbumListLayout();

    void onAlbumListShow();

    void onAlbumListHide();

    void enableViewPageSlide(boolean isEnable);
}
