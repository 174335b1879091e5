/*
 * Storage contract used by KnowledgeBase. It lists database names, creates the current user's
 * database, and reads, creates or replaces three documents: the user, interaction and
 * questionnaire models. The parameterless getters and the create and store methods act on the user
 * the implementation was built for. getUserModel(accountId, userId) is the one method that names a
 * user, and any method may fail with DatabaseException or IOException.
 */
package gr.valvorix.msa.goalmainapp.agent.knowledgebase.data;

import gr.valvorix.msa.goalmainapp.agent.exception.DatabaseException;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.InteractionModel;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.QuestionnaireModel;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.UserModel;

import java.io.IOException;
import java.util.List;

public interface DataController {

    /* databases */
    public String[] getAvailableDatabases() throws DatabaseException, IOException;
    /**
     * KnowledgeBase calls this before creating the user and interaction model documents.
     */
    public void createDatabaseForUser() throws DatabaseException, IOException;

    /* user model */
    public List<AccountUser> getAccountUsers() throws DatabaseException, IOException;
    public UserModel getUserModel() throws DatabaseException, IOException;
    /**
     * Looks up the profile of an explicitly named account and user rather than the bound one.
     */
    public UserModel getUserModel(String accountId, String userId) throws DatabaseException, IOException;
    public void createNewUserModelDocument(UserModel document) throws DatabaseException, IOException;
    public void storeUserModel(UserModel userModel) throws DatabaseException, IOException;

    /* interaction model */
    public InteractionModel getInteractionModel() throws DatabaseException, IOException;
    public void createNewInteractionModelDocument(InteractionModel document) throws DatabaseException, IOException;
    public void storeInteractionModel(InteractionModel interactionModel) throws DatabaseException, IOException;

    /* questionnaire model */
    public QuestionnaireModel getQuestionnaireModel() throws DatabaseException, IOException;
    public void createNewQuestionnaireModelDocument(QuestionnaireModel document) throws DatabaseException, IOException;
    public void storeQuestionnaireModel(QuestionnaireModel questionnaireModel) throws DatabaseException, IOException;

}
