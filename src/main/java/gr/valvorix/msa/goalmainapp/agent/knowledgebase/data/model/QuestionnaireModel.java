/*
 * Jackson-mapped document for a user's questionnaire results: a list of QuestionnaireData looked
 * up by name, plus a revision string omitted when null.
 */
package gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.questionnaire.QuestionnaireData;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class QuestionnaireModel {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String _rev;
    private List<QuestionnaireData> questionnaireDataList;

    public String get_rev() {
        return _rev;
    }

    public List<QuestionnaireData> getQuestionnaireDataList() {
        return questionnaireDataList;
    }

    /**
     * Matches names exactly and case-sensitively, returns the first match, and returns null if
     * there is none; the list must be non-null.
     */
    public QuestionnaireData getQuestionnaireData(String questionnaireName) {
        for (QuestionnaireData questionnaire : questionnaireDataList) {
            if (questionnaire.getQuestionnaireName().equals(questionnaireName)) {
                return questionnaire;
            }
        }
        return null;
    }

    public boolean hasQuestionnaireData() {
        return (questionnaireDataList.size() > 0);
    }

    /**
     * Ignores case, so "Intake" is found here for an entry named "intake", though
     * getQuestionnaireData would not return it.
     */
    public boolean hasQuestionnaireDataFor(String questionnaireName) {
        // An empty list skips the scan and gives false; a null list throws.
        if (questionnaireDataList.size() > 0) {
            for (QuestionnaireData questionnaireData : questionnaireDataList) {
                if (questionnaireData.getQuestionnaireName().equalsIgnoreCase(questionnaireName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void set_rev(String _rev) {
        this._rev = _rev;
    }

    public void setQuestionnaireDataList(List<QuestionnaireData> questionnaireDataList) {
        this.questionnaireDataList = questionnaireDataList;
    }

    public void addQuestionnaireData(QuestionnaireData questionnaireData) {
        // Appends without checking names, so two entries may share a name, and
        // getQuestionnaireData then returns the earlier one.
        questionnaireDataList.add(questionnaireData);
    }

}
