/*
 * Pairs a name with a string value inside a questionnaire's extra-string list. QuestionnaireData
 * finds it by name ignoring case and overwrites the value through the setter when the same name is
 * added again. Nothing here rejects a null name or value, and the no-arg constructor leaves both
 * null.
 */
package gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.questionnaire;

/**
 * A named extra string variable of a questionnaire.
 */
public class QuestionnaireExtraString {

    String extraStringName;
    String extraStringValue;

    public QuestionnaireExtraString() {
    }

    public QuestionnaireExtraString(String extraStringName, String extraStringValue) {
        this.extraStringName = extraStringName;
        this.extraStringValue = extraStringValue;
    }

    public String getExtraStringName() {
        return extraStringName;
    }

    public String getExtraStringValue() {
        return extraStringValue;
    }

    public void setExtraStringName(String extraStringName) {
        this.extraStringName = extraStringName;
    }

    public void setExtraStringValue(String extraStringValue) {
        this.extraStringValue = extraStringValue;
    }

}
