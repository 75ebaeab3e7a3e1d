/*
 * Shows a list of albums. The constructor starts a background read through AlbumUtil.getAlbumList,
 * and onPostExecute puts the result into mAlbums on the main thread and calls
 * notifyDataSetChanged. getView then draws each row from the AlbumInfo at its position and loads
 * the cover through Glide with the shared request options.
 */
package com.tencent.seenew.activity.photo;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.seenew.R;

import java.util.ArrayList;
import java.util.List;

/** The album list of the picker: one row per album with its cover, name and item count. */
public class AlbumListAdapter extends BaseAdapter {
    private final Activity mActivity;
    private final MediaFileFilter mFilter;
    /**
     * Written only in onPostExecute and read by the adapter methods, so the rows change only
     * together with notifyDataSetChanged.
     */
    private final List<AlbumInfo> mAlbums = new ArrayList<>();
    /**
     * Every row uses these: no_photo shows while a cover loads and when it fails, and the disk
     * cache keeps the decoded result rather than the source file.
     */
    private final RequestOptions mOptions = new RequestOptions().placeholder(R.drawable.no_photo)
            .error(R.drawable.no_photo).diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    public AlbumListAdapter(Activity activity, MediaFileFilter filter) {
        mActivity = activity;
        mFilter = filter;
        // Loading starts here, so getCount is 0 until the background read finishes.
        queryAlbumList();
    }

    /** Reads the albums off the main thread and shows them when done. */
    public void queryAlbumList() {
        new AsyncTask<Void, Void, List<AlbumInfo>>() {
            @Override
            protected List<AlbumInfo> doInBackground(Void... params) {
                return AlbumUtil.getAlbumList(mActivity, mFilter);
            }

            @Override
            protected void onPostExecute(List<AlbumInfo> albums) {
                // Clearing before adding replaces the whole list, so another call to
                // queryAlbumList refreshes the rows instead of appending to them.
                mAlbums.clear();
                mAlbums.addAll(albums);
                notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public int getCount() {
        return mAlbums.size();
    }

    @Override
    public AlbumInfo getItem(int position) {
        // A position out of range gives null instead of throwing.
        return position >= 0 && position < mAlbums.size() ? mAlbums.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.photo_album_list_item, parent, false);
        }
        AlbumInfo album = getItem(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.album_list_cover);
        TextView name = (TextView) convertView.findViewById(R.id.album_list_name);
        // For example "Camera (42)".
        name.setText(album.name + " (" + album.mMediaFileCount + ")");
        if (album.mCoverInfo != null) {
            Glide.with(mActivity).load(AlbumUtil.generateAlbumThumbURL(album.mCoverInfo)).apply(mOptions).into(cover);
        } else {
            cover.setImageResource(R.drawable.no_photo);
        }
        return convertView;
    }
}
