/*
 * Holds one question of a stored quiz as a flat record: the question text, four option strings and
 * three positions counted from 1, with quizId linking it to its quiz. getText maps a position back
 * to its option string. So getText(getPosAnswer()) gives the text of the option stored as the
 * answer, and getText(getPosSelected()) the option stored as selected.
 */
package talravex.jan.nauc.sa.html5.models;

/**
 * One answered question of a stored quiz (ModelListOfQuiz), linked by quizId. Options and
 * positions count from 1, as the quiz screen numbers them.
 */
public class ModelQuizQuestion extends Entity {

    private int quizId;
    private String question;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private int posOrder;
    /**
     * getText maps only positions 1 to 4, so a posAnswer or posSelected outside that range reads
     * back as null text.
     */
    private int posAnswer;
    private int posSelected;

    /**
     * Leaves every field at its default (null strings, zero positions, and id 0, so isNew is true)
     * for a reader to fill through the setters.
     */
    public ModelQuizQuestion() {
    }

    /**
     * Takes the values in field order. The id is not among them, so a question built here stays
     * new (id 0) until setId is called.
     */
    public ModelQuizQuestion(int quizId, String question, String option1, String option2, String option3, String option4, int posOrder, int posAnswer, int posSelected) {
        this.quizId = quizId;
        this.question = question;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.posOrder = posOrder;
        this.posAnswer = posAnswer;
        this.posSelected = posSelected;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public int getPosAnswer() {
        return posAnswer;
    }

    public int getPosOrder() {
        return posOrder;
    }

    public int getPosSelected() {
        return posSelected;
    }

    public String getQuestion() {
        return question;
    }

    public int getQuizId() {
        return quizId;
    }

    /**
     * Text of the option at position 1 to 4; any other position gives null.
     */
    public String getText(int pos) {
        switch (pos) {
            case 1:
                return option1;
            case 2:
                return option2;
            case 3:
                return option3;
            case 4:
                return option4;
            default:
                return null;
        }
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public void setPosAnswer(int posAnswer) {
        this.posAnswer = posAnswer;
    }

    public void setPosOrder(int posOrder) {
        this.posOrder = posOrder;
    }

    public void setPosSelected(int posSelected) {
        this.posSelected = posSelected;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuizId(int quizId) {
        this.quizId = quizId;
    }
}
