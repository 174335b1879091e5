/*
 * Holds one questionnaire's record in a form Jackson reads and writes: a name, start and end
 * dates, and four name-keyed lists of replies, scores, extra integers and extra strings. Lookups
 * scan a list, match names ignoring case, and return the first match, or null or -1 when nothing
 * matches. The add methods use the same matching to update an existing entry in place or append a
 * new one. Names therefore stay unique, ignoring case, as long as entries come in only through the
 * add methods. Unknown JSON properties are ignored when reading.
 */
package gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.questionnaire;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class provides the structures and methods for manipulating all the
 * questionnaire data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionnaireData {

    /**
     * Left out of written JSON while null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String _rev;

    private String questionnaireName;
    private Date questionnaireStartDate;
    /**
     * No constructor sets this; it stays null until setQuestionnaireEndDate is called.
     */
    private Date questionnaireEndDate;
    private List<QuestionnaireReply> replies;
    private List<QuestionnaireScore> scores;

    private List<QuestionnaireExtraInt> extraIntVariables;
    private List<QuestionnaireExtraString> extraStringVariables;

    /**
     * Leaves every list null, so the lookup methods throw NullPointerException until the lists are
     * set or deserialized, while each add method creates its own list on first use.
     */
    public QuestionnaireData() {
    }

    /**
     * Stamps the start with the current time and starts all four lists empty, so lookups work at
     * once and return their not-found value.
     */
    public QuestionnaireData(String questionnaireName) {
        this.questionnaireName = questionnaireName;
        this.questionnaireStartDate = new Date();
        this.replies = new ArrayList<>();
        this.scores = new ArrayList<>();
        this.extraIntVariables = new ArrayList<>();
        this.extraStringVariables = new ArrayList<>();
    }

    public String get_rev() {
        return _rev;
    }

    public String getQuestionnaireName() {
        return questionnaireName;
    }

    public Date getQuestionnaireStartDate() {
        return questionnaireStartDate;
    }

    public Date getQuestionnaireEndDate() {
        return questionnaireEndDate;
    }

    public List<QuestionnaireReply> getReplies() {
        return replies;
    }

    /**
     * A linear scan with a case-insensitive name match, where the first match wins; a stored reply
     * whose name is null makes the scan throw NullPointerException.
     */
    public QuestionnaireReply getReply(String replyName) {
        for (QuestionnaireReply reply : replies) {
            if (reply.getReplyName().equalsIgnoreCase(replyName)) {
                return reply;
            }
        }
        return null;
    }

    /**
     * Returns -1 when no name matches, the same value a reply stored with id -1 would give.
     */
    public int getReplyId(String replyName) {
        for (QuestionnaireReply reply : replies) {
            if (reply.getReplyName().equalsIgnoreCase(replyName)) {
                return reply.getReplyId();
            }
        }
        return -1;
    }

    public List<QuestionnaireScore> getScores() {
        return scores;
    }

    public QuestionnaireScore getScore(String scoreName) {
        for (QuestionnaireScore score : scores) {
            if (score.getScoreName().equalsIgnoreCase(scoreName)) {
                return score;
            }
        }
        return null;
    }

    /**
     * Returns -1 when no name matches, so -1 is also what a stored score of -1 looks like.
     */
    public int getScoreValue(String scoreName) {
        for (QuestionnaireScore score : scores) {
            if (score.getScoreName().equalsIgnoreCase(scoreName)) {
                return score.getScoreValue();
            }
        }
        return -1;
    }

    public List<QuestionnaireExtraInt> getExtraIntVariables() {
        return extraIntVariables;
    }

    public QuestionnaireExtraInt getExtraIntVariable(String extraIntName) {
        for (QuestionnaireExtraInt questionnaireExtraInt : extraIntVariables) {
            if (questionnaireExtraInt.getExtraIntName().equalsIgnoreCase(extraIntName)) {
                return questionnaireExtraInt;
            }
        }
        return null;
    }

    /**
     * Returns -1 when no name matches, as getScoreValue does.
     */
    public int getExtraIntVariableValue(String extraIntName) {
        for (QuestionnaireExtraInt questionnaireExtraInt : extraIntVariables) {
            if (questionnaireExtraInt.getExtraIntName().equalsIgnoreCase(extraIntName)) {
                return questionnaireExtraInt.getExtraIntValue();
            }
        }
        return -1;
    }

    public List<QuestionnaireExtraString> getExtraStringVariables() {
        return extraStringVariables;
    }

    public QuestionnaireExtraString getExtraStringVariable(String extraStringName) {
        for (QuestionnaireExtraString questionnaireExtraString : extraStringVariables) {
            if (questionnaireExtraString.getExtraStringName().equalsIgnoreCase(extraStringName)) {
                return questionnaireExtraString;
            }
        }
        return null;
    }

    /**
     * Returns null both when no name matches and when the matching entry holds a null value.
     */
    public String getExtraStringVariableValue(String extraStringName) {
        for (QuestionnaireExtraString questionnaireExtraString : extraStringVariables) {
            if (questionnaireExtraString.getExtraStringName().equalsIgnoreCase(extraStringName)) {
                return questionnaireExtraString.getExtraStringValue();
            }
        }
        return null;
    }

    public void set_rev(String _rev) {
        this._rev = _rev;
    }

    public void setQuestionnaireName(String questionnaireName) {
        this.questionnaireName = questionnaireName;
    }

    public void setQuestionnaireStartDate(Date questionnaireStartDate) {
        this.questionnaireStartDate = questionnaireStartDate;
    }

    public void setQuestionnaireEndDate(Date questionnaireEndDate) {
        this.questionnaireEndDate = questionnaireEndDate;
    }

    /**
     * Stores the reference as given; a null list makes the lookups throw until addReply creates a
     * new one.
     */
    public void setReplies(List<QuestionnaireReply> replies) {
        this.replies = replies;
    }

    /**
     * Works as an upsert. A reply whose name matches ignoring case gets its id overwritten and
     * keeps its stored spelling; otherwise a new reply is appended. For example, addReply("Q1", 2)
     * then addReply("q1", 4) leaves one reply named "Q1" with id 4.
     */
    public void addReply(String replyName, int replyId) {
        // Creates the list when the object came from the no-arg constructor or was given a null
        // list.
        if (replies == null) {
            replies = new ArrayList<>();
        }
        boolean found = false;
        if (replies.size() > 0) {
            for (QuestionnaireReply reply : replies) {
                if (reply.getReplyName().equalsIgnoreCase(replyName)) {
                    // getReply returns the first case-insensitive match, which is the entry this
                    // loop iteration just found unless earlier duplicates exist.
                    getReply(replyName).setReplyId(replyId);
                    found = true;
                }
            }
        }
        // Appends only when the scan found no match.
        if (!found) {
            replies.add(new QuestionnaireReply(replyName, replyId));
        }
    }

    public void setScores(List<QuestionnaireScore> scores) {
        this.scores = scores;
    }

    /**
     * Works as the same upsert as addReply, applied to scores. For example, addScore("Total", 5)
     * then addScore("total", 7) leaves one score named "Total" with value 7.
     */
    public void addScore(String scoreName, int scoreValue) {
        if (scores == null) {
            scores = new ArrayList<>();
        }
        boolean found = false;
        if (scores.size() > 0) {
            for (QuestionnaireScore score : scores) {
                if (score.getScoreName().equalsIgnoreCase(scoreName)) {
                    getScore(scoreName).setScoreValue(scoreValue);
                    found = true;
                }
            }
        }
        if (!found) {
            scores.add(new QuestionnaireScore(scoreName, scoreValue));
        }
    }


    public void setExtraIntVariables(List<QuestionnaireExtraInt> extraIntVariables) {
        this.extraIntVariables = extraIntVariables;
    }

    /**
     * Works as the same upsert as addReply: it overwrites the value of a case-insensitive name
     * match or appends a new entry, creating the list first if it is null.
     */
    public void addExtraIntVariable(String extraIntName, int extraIntValue) {
        if (extraIntVariables == null) {
            extraIntVariables = new ArrayList<>();
        }
        boolean found = false;
        if (extraIntVariables.size() > 0) {
            for (QuestionnaireExtraInt questionnaireExtraInt : extraIntVariables) {
                if (questionnaireExtraInt.getExtraIntName().equalsIgnoreCase(extraIntName)) {
                    getExtraIntVariable(extraIntName).setExtraIntValue(extraIntValue);
                    found = true;
                }
            }
        }
        if (!found) {
            extraIntVariables.add(new QuestionnaireExtraInt(extraIntName, extraIntValue));
        }
    }

    public void setExtraStringVariables(List<QuestionnaireExtraString> extraStringVariables) {
        this.extraStringVariables = extraStringVariables;
    }

    /**
     * Works as the same upsert for string values, and a null value is stored as given.
     */
    public void addExtraStringVariable(String extraStringName, String extraStringValue) {
        if (extraStringVariables == null) {
            extraStringVariables = new ArrayList<>();
        }
        boolean found = false;
        if (extraStringVariables.size() > 0) {
            for (QuestionnaireExtraString questionnaireExtraString : extraStringVariables) {
                if (questionnaireExtraString.getExtraStringName().equalsIgnoreCase(extraStringName)) {
                    getExtraStringVariable(extraStringName).setExtraStringValue(extraStringValue);
                    found = true;
                }
            }
        }
        if (!found) {
            extraStringVariables.add(new QuestionnaireExtraString(extraStringName, extraStringValue));
        }
    }

}
