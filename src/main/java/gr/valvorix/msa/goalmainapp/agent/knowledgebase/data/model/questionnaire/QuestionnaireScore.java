/*
 * Pairs a score's name with a whole-number value, which can be read back and replaced through
 * plain getters and setters.
 */
package gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.questionnaire;

/**
 * A named score of a questionnaire.
 */
public class QuestionnaireScore {

    String scoreName;
    int scoreValue;

    /**
     * Leaves the name null and the value 0 until the setters fill them in.
     */
    public QuestionnaireScore() {
    }

    public QuestionnaireScore(String scoreName, int scoreValue) {
        this.scoreName = scoreName;
        this.scoreValue = scoreValue;
    }

    public String getScoreName() {
        return scoreName;
    }

    public int getScoreValue() {
        return scoreValue;
    }

    public void setScoreName(String scoreName) {
        this.scoreName = scoreName;
    }

    public void setScoreValue(int scoreValue) {
        this.scoreValue = scoreValue;
    }

}
