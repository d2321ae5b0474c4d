/*
 * Holds static helpers for awards, text cleanup, compact number formatting and level lookup.
 * showEarnedAwards builds every award the user's counters and flags qualify for and passes the
 * list to showAwards. showAwards keeps only awards not yet given and shows them when AwardsGate
 * allows. The level helpers scan AppConfig.levelRanges as inclusive ranges.
 */
package app.util;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.model.Award;

import java.util.ArrayList;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class AppUtils {

    /**
     * Maps each power of 1000 to its suffix so that floorEntry finds the largest unit not above a
     * value.
     */
    private final static NavigableMap<Long, String> magnitudeSuffixes = new TreeMap<Long, String>();

    static {
        magnitudeSuffixes.put(1_000L, "K");
        magnitudeSuffixes.put(1_000_000L, "M");
        magnitudeSuffixes.put(1_000_000_000L, "G");
        magnitudeSuffixes.put(1_000_000_000_000L, "T");
        magnitudeSuffixes.put(1_000_000_000_000_000L, "P");
        magnitudeSuffixes.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Returns without any UI when the filter leaves nothing; otherwise it starts the service and
     * shows the dialog, but only if the gate allows.
     */
    public static void showAwards(AppCompatActivity activity, AppPreferences userStats, ArrayList<Award> awards) {
        ArrayList<Award> newAwards = userStats.filterUnawarded(awards);

        if (newAwards == null || newAwards.isEmpty()) {
            return;
        }

        if (AwardsGate.canShowAwards(activity)) {
            ServiceLauncher.startAwardsService(activity);
            DialogUtils.showAwards(activity.getSupportFragmentManager(), newAwards);
        }
    }

    public static void showEarnedAwards(AppCompatActivity activity, AppPreferences userStats) {
        if (!userStats.isLoggedIn()) {
            return;
        }


        ArrayList<Award> awards = new ArrayList<>();
        int count;

        if (userStats.getAwardFirstLogin()) {
            awards.add(Award.Award_FirstLoggedIn);
        }


        // The thresholds add up, so a quiz count of 25 adds the 1, 10 and 20 awards.
        count = userStats.getQuizAwardCount();

        if (count >= 1) awards.add(Award.Award_Quiz_1);
        if (count >= 10) awards.add(Award.Award_Quiz_10);
        if (count >= 20) awards.add(Award.Award_Quiz_20);
        if (count >= 50) awards.add(Award.Award_Quiz_50);
        if (count >= 100) awards.add(Award.Award_Quiz_100);

        count = userStats.getLikeAwardCount();

        if (count >= 1) awards.add(Award.Award_Like_1);
        if (count >= 10) awards.add(Award.Award_Like_10);
        if (count >= 50) awards.add(Award.Award_Like_50);
        if (count >= 100) awards.add(Award.Award_Like_100);

        count = userStats.getCommentAwardCount();

        if (count >= 1) awards.add(Award.Award_Comment_1);
        if (count >= 10) awards.add(Award.Award_Comment_10);
        if (count >= 50) awards.add(Award.Award_Comment_50);
        if (count >= 100) awards.add(Award.Award_Comment_100);


        count = userStats.getShareAwardCount();

        if (count >= 1) awards.add(Award.Award_Share_1);
        if (count >= 10) awards.add(Award.Award_Share_10);
        if (count >= 50) awards.add(Award.Award_Share_50);
        if (count >= 100) awards.add(Award.Award_Share_100);

        count = userStats.getUseDayAwardCount();

        if (count >= 1) awards.add(Award.Award_UseDay_1);
        if (count >= 7) awards.add(Award.Award_UseDay_7);
        if (count >= 14) awards.add(Award.Award_UseDay_14);
        if (count >= 30) awards.add(Award.Award_UseDay_30);
        if (count >= 365) awards.add(Award.Award_UseDay_365);

        if (userStats.getAwardRate()) awards.add(Award.Award_Rate);

        if (userStats.getAwardWatchApps()) awards.add(Award.Award_WatchOtherApps);

        if (userStats.getAwardWatchGames()) awards.add(Award.Award_WatchOtherGames);


        count = userStats.getCoinsAwardCount();

        if (count >= 1000) awards.add(Award.Award_Coins_1000);
        if (count >= 5000) awards.add(Award.Award_Coins_5000);
        if (count >= 10000) awards.add(Award.Award_Coins_10000);
        if (count >= 20000) awards.add(Award.Award_Coins_20000);
        if (count >= 50000) awards.add(Award.Award_Coins_50000);
        if (count >= 999999) awards.add(Award.Award_Coins_999999);

        if (!awards.isEmpty()) {
            showAwards(activity, userStats, awards);
        }

    }

    public static void showEarnedAwardsForFragment(FragmentActivity fragmentActivity, AppPreferences userStats) {
        // The argument must also be an AppCompatActivity, or the cast throws
        // ClassCastException.
        showEarnedAwards((AppCompatActivity) fragmentActivity, userStats);
    }

    public static String unescapeText(String text) {

        // Strips one pair of surrounding double quotes only when something lies between them, so a
        // bare pair of quotes stays unchanged.
        if (!StringUtils.isEmpty(text) && text.length() > 2 && text.charAt(0) == '\"' && text.charAt(text.length() - 1) == '\"') {
            text = text.substring(1, text.length() - 1);

        }

        if (!StringUtils.isEmpty(text)) {

            // Remove escape characters
            text = text.replaceAll("\\\\'", "'");
            text = text.replaceAll("\\\\u007c", "|");
            // This is a single pass over non-overlapping matches, so four breaks in a row become
            // two, not one.
            text = text.replaceAll("<br><br>", "<br>");

        }

        return text;
    }

    public static String formatCount(int count) {
        return formatCompact(count);
    }

    public static String formatCompact(long value) {
        // Long.MIN_VALUE has no positive counterpart, so it is formatted as MIN_VALUE + 1.
        if (value == Long.MIN_VALUE) return formatCompact(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + formatCompact(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case
        Map.Entry<Long, String> e = magnitudeSuffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();
        // Example: 1500 uses "K" and gives 15, and since 1.5 is not whole the result is "1.5K";
        // 15000 gives 150, which is not below 100, so "15K"; 999999 gives 9999, so "999K".
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? new StringBuilder().append(truncated / 10d).append(suffix).toString() : new StringBuilder().append(truncated / 10).append(suffix).toString();
    }

    /**
     * Returns the 1-based position of the first inclusive range holding count, and 1 when none
     * does.
     */
    public static int getLevelIndex(int count) {
        int i = 0;
        while (i < AppConfig.levelRanges.length) {
            if (count >= AppConfig.levelRanges[i][0] && count <= AppConfig.levelRanges[i][1]) {
                return i + 1;
            }
            i++;
        }
        return 1;
    }

    /**
     * @param name Meno
     * @return Prvé písmená prvých dvoch slov mena alebo "?".
     */
    public static String getInitials(String name) {
        // split with limit -1 keeps empty pieces, so a leading or doubled space makes substring
        // throw, and the catch returns "?"; "ab cd" gives "ac".
        try {
            if (!StringUtils.isEmpty(name)) {

                String[] names = name.split(" ", -1);

                if (names.length >= 2) {
                    return names[0].substring(0, 1) + names[1].substring(0, 1);
                } else {
                    return names[0].substring(0, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "?";
    }

    /**
     * Formats experience against the upper bound of its inclusive range, so 15 in a 10 to 20 range
     * gives "15/20"; no match gives "experience/?".
     */
    public static String getLevelRange(int experience) {
        int i = 0;
        while (i < AppConfig.levelRanges.length) {
            if (experience >= AppConfig.levelRanges[i][0] && experience <= AppConfig.levelRanges[i][1]) {
                return experience + "/" + AppConfig.levelRanges[i][1];
            }
            i++;
        }

        return experience + "/?";
    }

    /**
     * Empty or null text is returned as is.
     */
    public static String brToNewlines(String text) {
        if (StringUtils.isEmpty(text)) return text;
        return text.replaceAll("<br>", "\n");
    }
}
