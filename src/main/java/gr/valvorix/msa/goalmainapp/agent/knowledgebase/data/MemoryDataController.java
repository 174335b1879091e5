/*
 * Holds the database names and the three model documents in fields of this object, with no
 * persistence beyond its lifetime, for one account and user fixed at construction. Create and
 * store methods replace the held reference and getters return it, so callers share the same
 * objects. The model fields start null, so each getter returns null until its create or store
 * method has run.
 */
package gr.valvorix.msa.goalmainapp.agent.knowledgebase.data;

import gr.valvorix.msa.goalmainapp.agent.exception.DatabaseException;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.InteractionModel;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.QuestionnaireModel;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.UserModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MemoryDataController implements DataController {

    /**
     * Names of the form account_user; only createDatabaseForUser adds to it.
     */
    private List<String> databases = new ArrayList<String>();
    private UserModel userModel = null;
    private InteractionModel interactionModel = null;
    private QuestionnaireModel questionnaireModel = null;
    private String accountId;
    private String userId;

    public MemoryDataController(String accountId, String userId) {
        this.accountId = accountId;
        this.userId = userId;
    }

    @Override
    public String[] getAvailableDatabases() {
        // Returns a new array each call, so changing it does not alter the held list.
        return databases.toArray(new String[databases.size()]);
    }

    @Override
    public List<AccountUser> getAccountUsers() throws DatabaseException, IOException {
        String[] databases = getAvailableDatabases();
        List<AccountUser> accountUsers = new ArrayList<AccountUser>();
        for (String database : databases) {
            // Splits each name at its first underscore; the part after it becomes the user, while
            // the account is this controller's own accountId. For example, "acme_bob" gives
            // (accountId, "bob"), and "acme_" or "acme" give nothing.
            int index = database.indexOf('_');
            if (index != -1) {
                // place pointer after underscore
                index += 1;
                String user = database.substring(index);
                // simple validation of properly formed database string
                if ((accountId.length() != 0) && (user.length() != 0)) {
                    accountUsers.add(new AccountUser(accountId, user));
                }
            }

        }
        return accountUsers;
    }

    @Override
    public UserModel getUserModel(String accountId, String userId) throws DatabaseException, IOException {
        // Returns the held model only when both ids equal this controller's own; any other pair
        // gives null.
        if ((accountId.equals(this.accountId))
                && (userId.equals(this.userId))) {
            return userModel;
        } else {
            return null;
        }
    }

    @Override
    public void createDatabaseForUser() {
        String name = accountId + "_" + userId;
        // The contains check makes repeated calls add the name only once.
        if (!databases.contains(name)) {
            databases.add(name);
        }
    }

    @Override
    public UserModel getUserModel() {
        return userModel;
    }

    @Override
    public InteractionModel getInteractionModel() {
        return interactionModel;
    }

    @Override
    public QuestionnaireModel getQuestionnaireModel() {
        return questionnaireModel;
    }

    @Override
    public void createNewUserModelDocument(UserModel document) {
        // Create and store both just replace the held reference, so in memory there is no
        // difference between them.
        userModel = document;
    }

    @Override
    public void createNewInteractionModelDocument(InteractionModel document) {
        interactionModel = document;
    }

    @Override
    public void createNewQuestionnaireModelDocument(QuestionnaireModel document) {
        questionnaireModel = document;
    }

    @Override
    public void storeUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    @Override
    public void storeInteractionModel(InteractionModel interactionModel) {
        this.interactionModel = interactionModel;
    }

    @Override
    public void storeQuestionnaireModel(QuestionnaireModel questionnaireModel) {
        this.questionnaireModel = questionnaireModel;
    }

}
