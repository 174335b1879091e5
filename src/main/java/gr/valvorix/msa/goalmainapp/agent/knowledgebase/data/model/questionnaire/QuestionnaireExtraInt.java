/*
 * Pairs a name with an integer value inside a questionnaire's extra-integer list.
 * QuestionnaireData finds it by name ignoring case and overwrites the value through the setter
 * when the same name is added again. The no-arg constructor leaves the name null and the value 0.
 */
package gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.questionnaire;

/**
 * A named extra integer variable of a questionnaire.
 */
public class QuestionnaireExtraInt {

    String extraIntName;
    int extraIntValue;

    public QuestionnaireExtraInt() {
    }

    public QuestionnaireExtraInt(String extraIntName, int extraIntValue) {
        this.extraIntName = extraIntName;
        this.extraIntValue = extraIntValue;
    }

    public String getExtraIntName() {
        return extraIntName;
    }

    public int getExtraIntValue() {
        return extraIntValue;
    }

    public void setExtraIntName(String extraIntName) {
        this.extraIntName = extraIntName;
    }

    public void setExtraIntValue(int extraIntValue) {
        this.extraIntValue = extraIntValue;
    }

}
