/*
 * Shows a RecyclerView list of users with avatar, nickname and a follow button, through the
 * getCount, onCreateView and onBindView hooks of the BaseAdapter base. Tapping the button sends an
 * Operate request through SSOManager. Only a success reply flips the user's follow_result, and the
 * button is redrawn by toggleFollowUi only if the holder still shows that user. Tapping the row
 * opens PersonalPageActivity for that user. Users are appended by setData, and the User objects
 * are changed in place.
 */
package com.tencent.seenew.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qq.taf.jce.JceStruct;
import com.tencent.net.wns.SSOManager;
import com.tencent.net.wns.UIObserver;
import com.tencent.seenew.R;
import com.tencent.seenew.activity.PersonalPageActivity;
import com.tencent.seenew.ssomodel.Style.ReqOperate;
import com.tencent.seenew.ssomodel.Style.ReqQueryFollow;
import com.tencent.seenew.ssomodel.Style.RspOperate;
import com.tencent.seenew.ssomodel.Style.User;
import com.tencent.seenew.ssomodel.WNSExt;
import com.tencent.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class UserRelationAdapter extends BaseAdapter<UserRelationAdapter.UserRelationViewHolder> {

    /**
     * Grows with each setData call; nothing in this class removes entries.
     */
    private List<User>   likersOrFans = new ArrayList<>();

    private SSOManager   manager      = SSOManager.getInstance();

    private Context mContext;

    public UserRelationAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Appends without notifying the RecyclerView, so the caller must trigger a refresh.
     */
    public void setData(List<User> userList) {
        likersOrFans.addAll(userList);
    }

    @Override
    protected int getCount() {
        return likersOrFans.size();
    }

    @Override
    protected UserRelationViewHolder onCreateView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_user_relation_view, parent, false);
        return new UserRelationViewHolder(view);
    }

    @Override
    protected void onBindView(final UserRelationViewHolder holder, int position) {
        final User user = likersOrFans.get(position);
        // Recorded so the async follow reply can tell whether this holder was rebound to another
        // user before the reply arrived.
        holder.boundUser = user;

        // skipMemoryCache(true) makes Glide skip its memory cache for the avatar on each bind.
        Glide.with(holder.itemView.getContext()).load(user.figureurl).apply(new RequestOptions().skipMemoryCache(true)).into(holder.imgHead);

        holder.tvName.setText(user.nickname);

        final ReqQueryFollow req = new ReqQueryFollow();
        req.dest_uid = user.uid;

        // follow_result 1 means the user is already followed.
        toggleFollowUi(user.follow_result == 1, holder);

        holder.mFollowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReqOperate reqOperate = new ReqOperate();
                // opt 1 is sent for a user who is already followed and opt 0 otherwise; the reply
                // handler reads opt the same way to set the new state.
                if (user.follow_result == 1) {
                    reqOperate.opt = 1;
                } else {
                    reqOperate.opt = 0;
                }
                reqOperate.uid = user.uid;
                toFollow(reqOperate, user, holder);
            }
        });

        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonalPageActivity.class);
                // The uid is passed under the "user_uid" extra key.
                intent.putExtra("user_uid", user.uid);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Not followed shows "关注" with the add icon and the selector background. Followed shows "已关注"
     * with a gray shape and black-30 text. The method is public, so it can restyle a holder
     * outside onBindView.
     */
    public void toggleFollowUi(boolean isFollow, UserRelationViewHolder h) {
        if (!isFollow) {
            h.tvToFollow.setText("关注");
            h.imgAdded.setImageResource(R.drawable.follow_add_selector);
            h.tvToFollow.setTextColor(mContext.getResources().getColorStateList(R.color.login_button_text_color));
            h.mFollowLayout.setBackgroundResource(R.drawable.login_btn_selector);
        } else {
            h.tvToFollow.setText("已关注");
            h.tvToFollow.setTextColor(mContext.getResources().getColor(R.color.color_black_30));
            h.imgAdded.setImageResource(R.drawable.followed);
            h.mFollowLayout.setBackgroundResource(R.drawable.login_gray_shape);
        }
    }

    private void toFollow(final ReqOperate req, final User user, final UserRelationViewHolder holder) {
        // Calls the Operate method of Style.RelationServer.RelationObj through the "srf_proxy"
        // route and decodes the reply as RspOperate.
        manager.sendRequest("srf_proxy", "Style.RelationServer.RelationObj", "Operate", req, RspOperate.class, new UIObserver() {
            @Override
            public int getRequestId() {
                return 0;
            }

            @Override
            public void notifyUi(JceStruct jceStruct, WNSExt wnsExt, Object o) {
                // Any non-zero ret_code leaves both the model and the button unchanged, so the UI
                // changes only after the server confirms.
                if (wnsExt.ret_code == 0) {
                    // Example: follow_result is 0, so opt 0 is sent, and on success follow_result
                    // becomes 1.
                    if (req.opt == 0) {
                        user.follow_result = 1;
                    } else {
                        user.follow_result = 0;
                    }
                    // This is a reference comparison. If the holder now shows a different user,
                    // only the model changes, and that user's row picks up the change on its next
                    // bind.
                    if (holder.boundUser == user) {
                        toggleFollowUi(user.follow_result == 1, holder);
                    }
                }
            }
        });
    }

    public class UserRelationViewHolder extends RecyclerView.ViewHolder {
        View mRootView;
        LinearLayout mFollowLayout;
        CircleImageView imgHead;
        TextView        tvName;
        ImageView       imgAdded;
        TextView        tvToFollow;
        /**
         * Set in onBindView and compared by identity in toFollow's reply.
         */
        User            boundUser;

        public UserRelationViewHolder(View itemView) {
            super(itemView);
            imgHead = (CircleImageView) itemView.findViewById(R.id.img_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            imgAdded = (ImageView) itemView.findViewById(R.id.follow_iv);
            tvToFollow = (TextView) itemView.findViewById(R.id.follow_tv);
            mFollowLayout = (LinearLayout) itemView.findViewById(R.id.follow_layout);
            mRootView = itemView.findViewById(R.id.root_view);
        }
    }
}
