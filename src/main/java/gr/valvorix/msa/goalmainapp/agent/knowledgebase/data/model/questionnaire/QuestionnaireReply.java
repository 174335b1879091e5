/*
 * Links a reply name to an integer id. QuestionnaireData looks the reply up by name ignoring case
 * and replaces the id in place when that name is added again. The no-arg constructor leaves the
 * name null and the id 0.
 */
package gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.questionnaire;

/**
 * A named reply of a questionnaire.
 */
public class QuestionnaireReply {

    String replyName;
    int replyId;

    public QuestionnaireReply() {
    }

    public QuestionnaireReply(String replyName, int replyId) {
        this.replyName = replyName;
        this.replyId = replyId;
    }

    public String getReplyName() {
        return replyName;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }


}
