/*
 * Copies every score, extra integer and extra string of each questionnaire entry from a
 * questionnaire model into a Yarn variable store, tagging each value as coming from an external
 * source. The constructor only keeps the model and the store, and nothing is written until load()
 * is called. Integer values are turned into decimal strings before storing, because setValue is
 * given a string here. A null list, whether the outer list of entries or any inner list, is
 * skipped and not treated as an error.
 */
package gr.valvorix.msa.goalmainapp.agent.knowledgebase.reasoning;

import gr.valvorix.msa.goalmainapp.agent.execution.YarnVariableStore;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.QuestionnaireModel;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.questionnaire.QuestionnaireData;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.questionnaire.QuestionnaireExtraInt;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.questionnaire.QuestionnaireExtraString;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.questionnaire.QuestionnaireScore;

/**
 * Variables Loader to store questionnaire scores / variables from knowledge base into YARN variable store
 * */
public class LoadQuestionnaireVariablesIntoVariableStore {

    QuestionnaireModel questionnaireModel;
    YarnVariableStore variableStore;

    public LoadQuestionnaireVariablesIntoVariableStore(QuestionnaireModel questionnaireModel, YarnVariableStore variableStore) {
        this.questionnaireModel = questionnaireModel;
        this.variableStore = variableStore;
    }

    /**
     * Goes through the entries in list order and, within each entry, writes scores first, then
     * extra integers, then extra strings; an empty list simply writes nothing.
     */
    public void load() {
        /*Loading Questionnaire data into variable storage */
        if (this.questionnaireModel.getQuestionnaireDataList() != null) {
            for (QuestionnaireData questionnaireData : questionnaireModel.getQuestionnaireDataList()) {
                // scores
                if (questionnaireData.getScores() != null) {
                    for (QuestionnaireScore score : questionnaireData.getScores()) {
                        // The score name becomes the variable name, and the value is stored as
                        // text, for example a score of 7 becomes the string "7".
                        variableStore.setValue(score.getScoreName(), Integer.toString(score.getScoreValue()), YarnVariableStore.VariableSource.EXTERNAL);
                    }
                }

                // extra integer variables
                if (questionnaireData.getExtraIntVariables() != null) {
                    for (QuestionnaireExtraInt questionnaireExtraInt : questionnaireData.getExtraIntVariables()) {
                        variableStore.setValue(questionnaireExtraInt.getExtraIntName(), Integer.toString(questionnaireExtraInt.getExtraIntValue()), YarnVariableStore.VariableSource.EXTERNAL);
                    }
                }

                // extra string variables
                if (questionnaireData.getExtraStringVariables() != null) {
                    for (QuestionnaireExtraString questionnaireExtraString : questionnaireData.getExtraStringVariables()) {
                        // String values go to the store unchanged, so a null value is passed
                        // through as it is.
                        variableStore.setValue(questionnaireExtraString.getExtraStringName(), questionnaireExtraString.getExtraStringValue(), YarnVariableStore.VariableSource.EXTERNAL);
                    }
                }
            }
        }

    }
}
