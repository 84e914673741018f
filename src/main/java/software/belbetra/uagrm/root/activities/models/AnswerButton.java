package software.belbetra.uagrm.root.activities.models;

/**
 * One answer option of the audition quiz: the interval name shown and whether it is the right one.
 */
public class AnswerButton {

    private String text;
    private boolean answer;

    public AnswerButton(String text, boolean answer) {
        this.text = text;
        this.answer = answer;
    }

    public String getText() {
        return text;
    }

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }
}
