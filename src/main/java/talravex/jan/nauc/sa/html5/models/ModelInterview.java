/*
 * Holds one interview question with its answer, category, locale and counter. It also carries an
 * optional ModelDataInfo with comment and like totals, and an isRevealed flag that defaults to
 * false. cleanData unescapes the question and answer in place, and splitDelimiters turns br tags
 * in them into newlines, both through AppUtils. updateDataInfoComments forwards a comment-count
 * delta to the attached ModelDataInfo.
 */
package talravex.jan.nauc.sa.html5.models;

import app.util.AppUtils;

public class ModelInterview extends Entity {

    private String answer;

    private String categoryType;

    private int counter;

    private String locale;

    private String question;

    private int serverId;

    /**
     * Null until setDataInfo is called; check hasDataInfo() before calling anything that reads it.
     */
    private ModelDataInfo dataInfo;
    private boolean isRevealed;

    public void cleanData() {
        this.question = AppUtils.unescapeText(this.question);
        this.answer = AppUtils.unescapeText(this.answer);
    }

    public String getAnswer() {
        return answer;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public int getCounter() {
        return counter;
    }

    public ModelDataInfo getDataInfo() {
        return dataInfo;
    }

    public String getLocale() {
        return locale;
    }

    public String getQuestion() {
        return question;
    }

    public int getServerId() {
        return serverId;
    }

    public boolean hasDataInfo() {
        return dataInfo != null;
    }

    public boolean isRevealed() {
        return isRevealed;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setDataInfo(ModelDataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setRevealed(boolean isRevealed) {
        this.isRevealed = isRevealed;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServerId(String serverId) {
        // Throws NumberFormatException for text that is not an integer, such as "" or "12a".
        this.serverId = Integer.parseInt(serverId);
    }

    public void splitDelimiters() {
        this.question = AppUtils.brToNewlines(this.question);
        this.answer = AppUtils.brToNewlines(this.answer);
    }

    @Override
    public String toString() {
        return "ModelInterview{" +
                "id=" + getId() +
                ", serverId=" + serverId +
                ", counter=" + counter +
                ", question='" + question + '\'' +
                ", answer='" + answer + '\'' +
                ", categoryType='" + categoryType + '\'' +
                ", locale='" + locale + '\'' +
                ", isRevealed=" + isRevealed +
                '}';
    }

    /**
     * Throws NullPointerException when no ModelDataInfo is attached. With a total of 4, passing -1
     * leaves 3.
     */
    public void updateDataInfoComments(int commentsCountChange) {
        getDataInfo().changeCommentsCount(commentsCountChange);
    }
}
