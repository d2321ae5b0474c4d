/*
 * Lists the achievement badges. Each badge pairs a numeric key with a drawable, a packed int
 * color, and string resource ids for its title and subtitle. getType turns a stored key back into
 * a badge, and the getters give the display resources for that badge. Keys run from 1 to 32 with
 * no gaps or repeats in declaration order. A new badge therefore needs the next unused number so
 * that stored keys keep resolving.
 */
package app.model;

import talravex.jan.nauc.sa.html5.R;

public enum Award {
    /**
     * Constructor argument order is key, image, color, title, subtitle. Each color is an Android
     * packed int color, and every value here is negative because the top (alpha) byte sets the
     * sign bit.
     */
    Award_FirstLoggedIn(1, R.drawable.award_login, -3735808, R.string.award_title_firstloggedin, R.string.award_subtitle_firstloggedin),
    Award_Quiz_1(2, R.drawable.award_quiz, -28416, R.string.award_title_quiz_1, R.string.award_subtitle_quiz_1),
    Award_Quiz_10(3, R.drawable.award_quiz, -4342339, R.string.award_title_quiz_10, R.string.award_subtitle_quiz_10),
    Award_Quiz_20(4, R.drawable.award_quiz, -10044566, R.string.award_title_quiz_20, R.string.award_subtitle_quiz_20),
    Award_Quiz_50(5, R.drawable.award_quiz, -22746, R.string.award_title_quiz_50, R.string.award_subtitle_quiz_50),
    Award_Quiz_100(6, R.drawable.award_quiz, -4520, R.string.award_title_quiz_100, R.string.award_subtitle_quiz_100),
    Award_Like_1(7, R.drawable.award_like, -14043402, R.string.award_title_like_1, R.string.award_subtitle_like_1),
    Award_Like_10(8, R.drawable.award_like, -7508381, R.string.award_title_like_10, R.string.award_subtitle_like_10),
    Award_Like_50(9, R.drawable.award_like, -5552196, R.string.award_title_like_50, R.string.award_subtitle_like_50),
    Award_Like_100(10, R.drawable.award_like, -49920, R.string.award_title_like_100, R.string.award_subtitle_like_100),
    Award_Comment_1(11, R.drawable.award_comment, -14059009, R.string.award_title_comment_1, R.string.award_subtitle_comment_1),
    Award_Comment_10(12, R.drawable.award_comment, -720809, R.string.award_title_comment_10, R.string.award_subtitle_comment_10),
    Award_Comment_50(13, R.drawable.award_comment, -16718337, R.string.award_title_comment_50, R.string.award_subtitle_comment_50),
    Award_Comment_100(14, R.drawable.award_comment, -16731905, R.string.award_title_comment_100, R.string.award_subtitle_comment_100),
    Award_Share_1(15, R.drawable.award_share, -8875876, R.string.award_title_share_1, R.string.award_subtitle_share_1),
    Award_Share_10(16, R.drawable.award_share, -13784, R.string.award_title_share_10, R.string.award_subtitle_share_10),
    Award_Share_50(17, R.drawable.award_share, -1294214, R.string.award_title_share_50, R.string.award_subtitle_share_50),
    Award_Share_100(18, R.drawable.award_share, -2817799, R.string.award_title_share_100, R.string.award_subtitle_share_100),
    Award_UseDay_1(19, R.drawable.award_useday, -14244198, R.string.award_title_useday_1, R.string.award_subtitle_useday_1),
    Award_UseDay_7(20, R.drawable.award_useday, -2825897, R.string.award_title_useday_7, R.string.award_subtitle_useday_7),
    Award_UseDay_14(21, R.drawable.award_useday, -15360, R.string.award_title_useday_14, R.string.award_subtitle_useday_14),
    Award_UseDay_30(22, R.drawable.award_useday, -8497214, R.string.award_title_useday_30, R.string.award_subtitle_useday_30),
    Award_UseDay_365(23, R.drawable.award_useday, -10720320, R.string.award_title_useday_365, R.string.award_subtitle_useday_365),
    Award_Rate(24, R.drawable.award_rate, -14235942, R.string.award_title_rate, R.string.award_subtitle_rate),
    Award_WatchOtherApps(25, R.drawable.award_watch_apps, -16718218, R.string.award_title_watchotherapps, R.string.award_subtitle_watchotherapps),
    Award_WatchOtherGames(26, R.drawable.award_watch_games, -5632, R.string.award_title_watchothergames, R.string.award_subtitle_watchothergames),
    Award_Coins_1000(27, R.drawable.award_coins, -36797, R.string.award_title_coins_1000, R.string.award_subtitle_coins_1000),
    Award_Coins_5000(28, R.drawable.award_coins, -14816842, R.string.award_title_coins_5000, R.string.award_subtitle_coins_5000),
    Award_Coins_10000(29, R.drawable.award_coins, -6501275, R.string.award_title_coins_10000, R.string.award_subtitle_coins_10000),
    Award_Coins_20000(30, R.drawable.award_coins, -59580, R.string.award_title_coins_20000, R.string.award_subtitle_coins_20000),
    Award_Coins_50000(31, R.drawable.award_coins, -1092784, R.string.award_title_coins_50000, R.string.award_subtitle_coins_50000),
    Award_Coins_999999(32, R.drawable.award_coins, -12756226, R.string.award_title_coins_999999, R.string.award_subtitle_coins_999999);

    /**
     * Kept as a raw int color so it can be passed straight to view color setters without lookup.
     */
    private final int color;
    private final int imgId;
    /**
     * This is what gets persisted or exchanged, not the ordinal. Reordering the constants is
     * therefore harmless, but changing a key number breaks any badge already stored under it.
     */
    private final int key;
    private final int subtitleId;
    private final int titleId;

    private Award(int key, int imgId, int color, int titleId, int subtitleId) {
        this.key = key;
        this.imgId = imgId;
        this.color = color;
        this.titleId = titleId;
        this.subtitleId = subtitleId;
    }

    /**
     * Scans all values linearly, which is cheap at 32 entries. For example, getType(24) returns
     * Award_Rate.
     */
    public static Award getType(int key) {
        for (Award award : values()) {
            if (award.getKey() == key) {
                return award;
            }
        }
        // An unknown key such as 0 or 33 returns Award_FirstLoggedIn rather than null. Callers
        // never need a null check, but a bad key silently shows as the first badge.
        return Award_FirstLoggedIn;
    }

    public int getColor() {
        return this.color;
    }

    public int getImgId() {
        return this.imgId;
    }

    public int getKey() {
        return this.key;
    }

    public int getSubtitleId() {
        return this.subtitleId;
    }

    public int getTitleId() {
        return this.titleId;
    }
}
