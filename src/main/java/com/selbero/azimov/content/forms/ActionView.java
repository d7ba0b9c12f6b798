/*
 * An immutable pair set once in the constructor and read back through the getters; nothing here
 * checks the index range or a null answer.
 */
package com.selbero.azimov.content.forms;

/**
 * One answer given in a form: the question's position in its form and the answer chosen.
 */
public class ActionView {

    private final int questionIndex;
    private final String answer;

    public ActionView(int questionIndex, String answer) {
        this.questionIndex = questionIndex;
        this.answer = answer;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public String getAnswer() {
        return answer;
    }
}
