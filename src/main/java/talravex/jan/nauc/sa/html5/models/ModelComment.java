/*
 * Carries a single comment from the server together with its counters and the author's display
 * fields. Gson fills the private fields by their JSON keys. The Parcel constructor and
 * writeToParcel move the same thirteen fields across Android components in one fixed order, and
 * CREATOR is what the platform calls to rebuild an instance. updateUserData overwrites the author
 * display fields from a ModelUser.
 */
package talravex.jan.nauc.sa.html5.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One comment with its author's display data. It is filled from JSON by the SerializedName keys
 * and passed between components as a Parcelable.
 */
public class ModelComment implements Parcelable {

    @SerializedName("comment")
    private String comment;

    @SerializedName("comment_id")
    private int commentId;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("data_type")
    private String dataType;

    /**
     * The Java names differ from the JSON keys in places, so like_counter maps to likeCount and
     * visited_counter to visitedCount. Renaming a Java field is harmless, but changing a
     * SerializedName value breaks parsing of that key.
     */
    @SerializedName("like_counter")
    private int likeCount;

    /**
     * Stored as an int, not a boolean; hasLiked() reads any non-zero value as true, so both 1 and
     * -1 mean liked.
     */
    @SerializedName("has_liked")
    private int hasLiked;

    @SerializedName("row_id")
    private int rowId;

    /*
    User
     */
    @SerializedName("user_color")
    private String userColor;
    @SerializedName("user_experience")
    private int userExperience;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("user_level")
    private int userLevel;
    @SerializedName("user_name")
    private String userName;

    @SerializedName("visited_counter")
    private int visitedCount;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field in
     * one place without the other shifts every later read and yields wrong values.
     */
    protected ModelComment(Parcel in) {
        commentId = in.readInt();
        comment = in.readString();
        rowId = in.readInt();
        dataType = in.readString();
        visitedCount = in.readInt();
        likeCount = in.readInt();
        createdAt = in.readString();
        hasLiked = in.readInt();
        userId = in.readInt();
        userName = in.readString();
        userLevel = in.readInt();
        userExperience = in.readInt();
        userColor = in.readString();
    }

    /**
     * Required by Parcelable: the platform calls createFromParcel to rebuild an instance and
     * newArray to allocate typed arrays.
     */
    public static final Creator<ModelComment> CREATOR = new Creator<ModelComment>() {
        @Override
        public ModelComment createFromParcel(Parcel in) {
            return new ModelComment(in);
        }

        @Override
        public ModelComment[] newArray(int size) {
            // The returned array holds only nulls until the caller fills it.
            return new ModelComment[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no special contents such as file descriptors.
        return 0;
    }

    public String getComment() {
        return comment;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDataType() {
        return dataType;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getRowId() {
        return rowId;
    }

    public String getUserColor() {
        return userColor;
    }

    public int getUserExperience() {
        return userExperience;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public String getUserName() {
        return userName;
    }

    public int getVisitedCount() {
        return visitedCount;
    }

    public boolean hasLiked() {
        return hasLiked != 0;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setHasLiked(int hasLiked) {
        this.hasLiked = hasLiked;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setUserColor(String userColor) {
        this.userColor = userColor;
    }

    public void setUserExperience(int userExperience) {
        this.userExperience = userExperience;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVisitedCount(int visitedCount) {
        this.visitedCount = visitedCount;
    }

    @Override
    public String toString() {
        return "ModelComment{" +
                "commentId=" + commentId +
                ", comment='" + comment + '\'' +
                ", rowId=" + rowId +
                ", dataType='" + dataType + '\'' +
                ", visitedCount=" + visitedCount +
                ", likeCount=" + likeCount +
                ", createdAt='" + createdAt + '\'' +
                ", hasLiked=" + hasLiked +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", userLevel=" + userLevel +
                ", userExperience=" + userExperience +
                ", userColor='" + userColor + '\'' +
                '}';
    }

    /**
     * Copies colour, experience, level and name from the given user. userId and the comment's own
     * fields are left untouched, and a null modelUser throws NullPointerException.
     */
    public void updateUserData(ModelUser modelUser) {
        setUserColor(modelUser.getColor());
        setUserExperience(modelUser.getExperience());
        setUserLevel(modelUser.getLevel());
        setUserName(modelUser.getName());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(commentId);
        dest.writeString(comment);
        dest.writeInt(rowId);
        dest.writeString(dataType);
        dest.writeInt(visitedCount);
        dest.writeInt(likeCount);
        dest.writeString(createdAt);
        dest.writeInt(hasLiked);
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeInt(userLevel);
        dest.writeInt(userExperience);
        dest.writeString(userColor);
    }
}
