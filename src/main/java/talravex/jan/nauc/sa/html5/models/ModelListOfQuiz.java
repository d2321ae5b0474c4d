/*
 * Records the result of one finished quiz: the hints used, how many questions were answered right
 * and wrong, coins earned, timing, and the category and section it came from, plus icon names for
 * showing it in a list. It extends Entity and uses that class's getId in toString. It holds values
 * as set and derives nothing, except that hasIconOnline checks whether an icon URL is present.
 * Build it empty and fill it through setters, or use the full constructor and then set the section
 * name and the icons.
 */
package talravex.jan.nauc.sa.html5.models;

import app.util.StringUtils;

public class ModelListOfQuiz extends Entity
{
    /**
     * Three hint kinds are kept as booleans, while the coins and ads hints below are ints. The
     * matching hasSelectHint* methods return those ints as stored rather than as booleans.
     */
    private boolean hasSelectHint50;
    private boolean hasSelectHintStats;
    private boolean hasSelectHintSwitch;
    private int hasSelectHintCoins;
    private int hasSelectHintAds;

    /**
     * Counts are stored as given; nothing here ties correct plus wrong to questions or keeps any
     * count non-negative.
     */
    private int questions;
    private int correct;
    private int wrong;
    private int earnedCoins;

    /**
     * Both are longs set by the caller, and nothing here converts or checks them.
     */
    private long createdAt;
    private long spentTime;
    private String categoryType;
    private String sectionName;

    private String iconOffline;
    private String iconOnline;


    public ModelListOfQuiz() {
    }

    public String getCategoryType() {
        return categoryType;
    }

    public int getCorrect() {
        return correct;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getEarnedCoins() {
        return earnedCoins;
    }

    public String getIconOffline() {
        return iconOffline;
    }

    public String getIconOnline() {
        return iconOnline;
    }

    public int getQuestions() {
        return questions;
    }

    public String getSectionName() {
        return sectionName;
    }

    public long getSpentTime() {
        return spentTime;
    }

    public int getWrong() {
        return wrong;
    }

    /**
     * Uses StringUtils.isEmpty, so both null and empty mean there is no online icon.
     */
    public boolean hasIconOnline() {
        return StringUtils.isEmpty(iconOnline) == false;
    }

    public boolean hasSelectHint50() {
        return hasSelectHint50;
    }

    public int hasSelectHintAds() {
        return hasSelectHintAds;
    }

    public int hasSelectHintCoins() {
        return hasSelectHintCoins;
    }

    public boolean hasSelectHintStats() {
        return hasSelectHintStats;
    }

    public boolean hasSelectHintSwitch() {
        return hasSelectHintSwitch;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setEarnedCoins(int earnedCoins) {
        this.earnedCoins = earnedCoins;
    }

    public void setHasSelectHint50(boolean hasSelectHint50) {
        this.hasSelectHint50 = hasSelectHint50;
    }

    public void setHasSelectHintAds(int hasSelectHintAds) {
        this.hasSelectHintAds = hasSelectHintAds;
    }

    public void setHasSelectHintCoins(int hasSelectHintCoins) {
        this.hasSelectHintCoins = hasSelectHintCoins;
    }

    public void setHasSelectHintStats(boolean hasSelectHintStats) {
        this.hasSelectHintStats = hasSelectHintStats;
    }

    public void setHasSelectHintSwitch(boolean hasSelectHintSwitch) {
        this.hasSelectHintSwitch = hasSelectHintSwitch;
    }

    public void setIconOffline(String iconOffline) {
        this.iconOffline = iconOffline;
    }

    public void setIconOnline(String iconOnline) {
        this.iconOnline = iconOnline;
    }

    public void setQuestions(int questions) {
        this.questions = questions;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setSpentTime(long spentTime) {
        this.spentTime = spentTime;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    /**
     * Prints the Entity id and every field except sectionName.
     */
    @Override
    public String toString() {
        return "ModelListOfQuiz{" +
                "id=" + getId() +
                ", hasSelectHint50=" + hasSelectHint50 +
                ", hasSelectHintStats=" + hasSelectHintStats +
                ", hasSelectHintSwitch=" + hasSelectHintSwitch +
                ", hasSelectHintCoins=" + hasSelectHintCoins +
                ", hasSelectHintAds=" + hasSelectHintAds +
                ", questions=" + questions +
                ", correct=" + correct +
                ", wrong=" + wrong +
                ", earnedCoins=" + earnedCoins +
                ", createdAt=" + createdAt +
                ", spentTime=" + spentTime +
                ", categoryType='" + categoryType + '\'' +
                ", iconOffline='" + iconOffline + '\'' +
                ", iconOnline='" + iconOnline + '\'' +
                '}';
    }

    /**
     * Sets twelve fields in one call; sectionName, iconOffline and iconOnline stay null and need
     * their setters afterwards.
     */
    public ModelListOfQuiz(boolean hasSelectHint50, boolean hasSelectHintStats, boolean hasSelectHintSwitch, int hasSelectHintCoins, int hasSelectHintAds, int questions, int correct, int wrong, int earnedCoins, long createdAt, long spentTime, String categoryType) {
        this.hasSelectHint50 = hasSelectHint50;
        this.hasSelectHintStats = hasSelectHintStats;
        this.hasSelectHintSwitch = hasSelectHintSwitch;
        this.hasSelectHintCoins = hasSelectHintCoins;
        this.hasSelectHintAds = hasSelectHintAds;
        this.questions = questions;
        this.correct = correct;
        this.wrong = wrong;
        this.earnedCoins = earnedCoins;
        this.createdAt = createdAt;
        this.spentTime = spentTime;
        this.categoryType = categoryType;
    }
}
