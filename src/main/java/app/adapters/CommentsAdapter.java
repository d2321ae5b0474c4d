/*
 * Lists comments in a RecyclerView, each row showing author, text, relative date, like count, an
 * avatar and a like icon whose color and opacity follow whether the viewer has liked it. The
 * backing list stays null until the first addComments or prependComment. Each mutator finds its
 * target by comment id or user id and notifies only the rows it touched, so RecyclerView can
 * animate them. Rows written by the user id given to the constructor get a separate background.
 * Taps on the more icon, avatar and like area go to a CommentsClickListener with the position read
 * at tap time, which getComment turns back into a comment.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.util.AppUtils;
import app.util.DateUtils;
import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.CommentsClickListener;
import talravex.jan.nauc.sa.html5.models.ModelComment;
import talravex.jan.nauc.sa.html5.models.ModelDataInfo;
import talravex.jan.nauc.sa.html5.models.ModelUser;
import talravex.jan.nauc.sa.html5.views.ProfileImage;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {

    private ArrayList<ModelComment> comments;
    /**
     * Id of the viewing user; isOwnComment compares each comment's author id against it.
     */
    private int userId;
    private Context context;
    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    private CommentsClickListener clickListener;
    private int rateYesColor;
    private int rateNoColor;
    private int userBgColor;
    private int myBgColor;


    public CommentsAdapter(Context context, int userId) {
        this.context = context;
        this.userId = userId;
        // Colors are resolved once here rather than on every bind.
        rateYesColor = context.getResources().getColor(R.color.rate_img_yes);
        rateNoColor = context.getResources().getColor(R.color.rate_img_no);
        userBgColor = context.getResources().getColor(R.color.item_comment_bg_user);
        myBgColor = context.getResources().getColor(R.color.item_comment_bg_my);
    }


    /**
     * Appends a batch. Example: with 10 comments shown and 5 arriving, notifyItemRangeInserted(10, 5) is called. The
     * first non-empty batch, and any null or empty batch, end in notifyDataSetChanged() instead.
     */
    public void addComments(ArrayList<ModelComment> newComments) {
        int adapterPosInserted = 0;
        int newCommentsSize;
        boolean isUpdate = false;

        // add new comments on the end of collection
        newCommentsSize = 0;
        if (newComments != null && !newComments.isEmpty()) {
            // No list yet means nothing is on screen, so this batch is reported as a full change
            // rather than a range insert.
            if (comments == null) {
                // 1st collection
                comments = new ArrayList<ModelComment>();
                adapterPosInserted = 0;
            } else {
                // update old collection
                isUpdate = true;
                // The insert start is taken before addAll, while it still equals the old size.
                adapterPosInserted = comments.size();
            }
            // update collection
            newCommentsSize = newComments.size();
            comments.addAll(newComments);
        }

        // update UI
        if (isUpdate) notifyItemRangeInserted(adapterPosInserted, newCommentsSize);
        else notifyDataSetChanged();
    }


    /**
     * Creates the list if no batch has arrived yet. It inserts at index 0 and passes 0 to notifyItemInserted, so
     * existing rows shift down by one.
     */
    public void prependComment(ModelComment newComment) {

        // init collection
        if (comments == null) {
            comments = new ArrayList<ModelComment>();
        }

        // add to 1st position and inform ui
        comments.add(0, newComment);
        notifyItemInserted(0);
    }


    /**
     * Removes only the first comment with a matching id, then passes its former index to notifyItemRemoved. An
     * unknown id or a list never filled leaves everything unchanged.
     */
    public void removeComment(ModelComment removeComment) {
        boolean found = false;
        int removePos = -1;

        // find position to remove
        if (comments != null) {
            for (int i = 0; i < comments.size(); i++) {
                if (removeComment.getCommentId() == comments.get(i).getCommentId()) {
                    found = true;
                    removePos = i;
                    break;
                }
            }

            // update collection and UI
            if (found) {
                // The item is removed before notifyItemRemoved, so the count RecyclerView reads
                // afterwards already excludes it.
                comments.remove(removePos);
                notifyItemRemoved(removePos);
            }
        }
    }


    /**
     * Positions come from the listener callbacks; this throws if the list was never created or the
     * position is out of range.
     */
    public ModelComment getComment(int position) {
        return comments.get(position);
    }


    public void setClickListener(CommentsClickListener listener) {
        this.clickListener = listener;
    }


    /**
     * Copies only the comment text from the argument onto the first stored comment with the same
     * id, then refreshes that row; author, likes and date stay as stored. Nothing happens for an
     * unknown id or before any comments arrive.
     */
    public void updateComment(ModelComment updateComment) {
        boolean found = false;
        int updatePos = -1;

        // find position to update
        if (comments != null) {
            for (int i = 0; i < comments.size(); i++) {
                if (updateComment.getCommentId() == comments.get(i).getCommentId()) {
                    found = true;
                    updatePos = i;
                    break;
                }
            }

            // update collection and UI
            if (found) {
                comments.get(updatePos).setComment(updateComment.getComment());
                notifyItemChanged(updatePos);
            }
        }
    }


    // each comment which has the same userID as $editedUser is updated
    public void updateUserInfo(ModelUser editedUser) {
        // Unlike the id lookups, this loop does not stop at the first hit. Every comment by that
        // user is updated and passed to notifyItemChanged.
        if (comments != null) {

            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i).getUserId() == editedUser.getUserId()) {
                    comments.get(i).updateUserData(editedUser);
                    notifyItemChanged(i);
                }
            }
        }
    }


    // LIKE/UNLIKE comment (updates like state and counts of the comment)
    public void updateRating(ModelDataInfo dataInfo, int commentId, boolean hasLikedFlag) {
        boolean found = false;
        int position = -1;

        if (comments != null) {
            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i).getCommentId() == commentId) {
                    found = true;
                    position = i;
                    break;
                }
            }

            // update collection and UI
            if (found) {
                comments.get(position).setHasLiked(hasLikedFlag ? 1 : 0);
                comments.get(position).setLikeCount(dataInfo.getLikeCount());
                comments.get(position).setVisitedCount(dataInfo.getVisitedCount());
                notifyItemChanged(position);
            }

        }
    }


    /**
     * True once any comment is held; false both before the first batch and after every comment has
     * been removed.
     */
    public boolean hasComments() {
        return this.getItemCount() != 0;
    }


    public boolean isOwnComment(ModelComment comment) {
        // Authorship is decided by user id only; the user name is not compared.
        return comment.getUserId() == userId;
    }



    @Override
    public int getItemCount() {
        // Null before the first batch or prepend, so the list reads as empty rather than failing.
        return (comments != null) ? comments.size() : 0;
    }



    @Override
    public void onBindViewHolder(final CommentViewHolder holder, int position) {
        ModelComment comment;
        int rootLayoutBg;

        comment = comments.get(position);

        // Username
        holder.usernameView.setText(comment.getUserName());

        // Comment
        holder.commentView.setText(comment.getComment());

        // Date
        holder.dateView.setText(DateUtils.formatTimeAgoString(context, comment.getCreatedAt()));

        // Rating Count
        holder.rateView.setText(AppUtils.formatCount(comment.getLikeCount()));

        // own comment has a different background than comments of other users
        if (isOwnComment(comment)) {
            // The background is chosen on every bind, in both branches, since a recycled row may
            // have belonged to the other kind of author.
            rootLayoutBg = myBgColor;
        } else {
            rootLayoutBg = userBgColor;
        }
        holder.rootLayout.setBackgroundColor(rootLayoutBg);

        // Avatar (icon, level, experience)
        holder.profileView.bindProfile(
                comment.getUserName(),
                comment.getUserColor(),
                comment.getUserExperience(),
                comment.getUserLevel());

        // Rating Icon & Count color
        if (comment.hasLiked()) {
            // Liked rows draw the icon and count fully opaque in the yes color with the filled
            // icon; other rows use 0.3 alpha, the no color and the other icon. All five properties
            // are set in both branches, so a recycled row never mixes states.
            holder.rateIconView.setAlpha(1.0f);
            holder.rateIconView.setColorFilter(rateYesColor);
            holder.rateIconView.setImageResource(R.drawable.ic_action_favorite_yes);
            holder.rateView.setAlpha(1.0f);
            holder.rateView.setTextColor(rateYesColor);
        } else {
            holder.rateIconView.setAlpha(0.3f);
            holder.rateIconView.setColorFilter(rateNoColor);
            holder.rateIconView.setImageResource(R.drawable.ic_action_favorite_no);
            holder.rateView.setAlpha(0.3f);
            holder.rateView.setTextColor(rateNoColor);
        }

        // Listeners are re-attached on each bind and read the holder's position when tapped; a tap
        // while the row has no position, or with no listener set, is dropped.
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPos = holder.getAdapterPosition();
                if (clickListener != null && adapterPos != RecyclerView.NO_POSITION) {
                    // The tapped more icon view is passed along with the position.
                    clickListener.displayPopup(adapterPos, holder.moreView);
                }
            }
        });

        holder.profileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPos = holder.getAdapterPosition();
                if (clickListener != null && adapterPos != RecyclerView.NO_POSITION) {
                    clickListener.profileDetail(adapterPos);
                }
            }
        });

        // Tapping the like area only reports the position; this adapter changes the like state
        // only when updateRating is called.
        holder.rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPos = holder.getAdapterPosition();
                if (clickListener != null && adapterPos != RecyclerView.NO_POSITION) {
                    clickListener.rateComment(adapterPos);
                }
            }
        });
    }



    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(view);
    }



    /**
     * View Holder
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout rootLayout;
        protected LinearLayout rateLayout;
        protected TextView usernameView;
        protected TextView dateView;
        protected TextView rateView;
        protected TextView commentView;
        protected ProfileImage profileView;
        protected ImageView moreView;
        protected ImageView rateIconView;
        protected View delimiterView;

        /**
         * Looks up each child view once, so binding only sets values.
         */
        public CommentViewHolder(View v) {
            super(v);
            this.rootLayout = v.findViewById(R.id.ltRoot);
            this.rateLayout = v.findViewById(R.id.ltRate);
            this.usernameView = v.findViewById(R.id.txtUsername);
            this.dateView = v.findViewById(R.id.txtDate);
            this.rateView = v.findViewById(R.id.txtRate);
            this.commentView = v.findViewById(R.id.txtComment);
            this.profileView = v.findViewById(R.id.profileImage);
            this.moreView = v.findViewById(R.id.imgMore);
            this.rateIconView = v.findViewById(R.id.imgRate);
            this.delimiterView = v.findViewById(R.id.delimiter);
        }
    }
}
