package talravex.jan.nauc.sa.html5.models;

/**
 * One question of a quick quiz: the question, four options and the 1-based position of the right
 * one; selectedPos is the option the user chose.
 */
public class ModelQuizSimple {

    private String question;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private int answerPos;
    private int selectedPos = -1;

    public ModelQuizSimple(String question, String option1, String option2, String option3, String option4, int answerPos) {
        this.question = question;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.answerPos = answerPos;
    }

    public String getQuestion() {
        return question;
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

    public int getAnswerPos() {
        return answerPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }
}
