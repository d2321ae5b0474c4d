/*
 * Holds the social counters for one content item: comments, likes and visits, plus a liked flag.
 * Gson maps the JSON keys onto the fields, with the id key landing in serverId. The comment total
 * can be adjusted in place through changeCommentsCount, which ModelInterview uses.
 */
package talravex.jan.nauc.sa.html5.models;

import com.google.gson.annotations.SerializedName;

public class ModelDataInfo {

    @SerializedName("comments_count")
    private int commentsCount;

    @SerializedName("id")
    private int serverId;

    @SerializedName("like_count")
    private int likeCount;

    /**
     * An int flag; hasLiked() reads any non-zero value as liked.
     */
    @SerializedName("has_liked")
    private int hasLiked;

    @SerializedName("visited_count")
    private int visitedCount;

    /**
     * Adds a signed delta: from 4, passing +1 gives 5 and passing -1 gives 3. Nothing stops the
     * total from going below zero.
     */
    public void changeCommentsCount(int commentsCountChange) {
        this.commentsCount += commentsCountChange;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getServerId() {
        return serverId;
    }

    public int getVisitedCount() {
        return visitedCount;
    }

    public boolean hasLiked() {
        return hasLiked != 0;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public void setHasLiked(int hasLiked) {
        this.hasLiked = hasLiked;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setVisitedCount(int visitedCount) {
        this.visitedCount = visitedCount;
    }

    @Override
    public String toString() {
        return "ModelDataInfo{" +
                "serverId=" + serverId +
                ", commentsCount=" + commentsCount +
                ", likeCount=" + likeCount +
                ", visitedCount=" + visitedCount +
                ", hasLiked=" + hasLiked +
                '}';
    }
}
