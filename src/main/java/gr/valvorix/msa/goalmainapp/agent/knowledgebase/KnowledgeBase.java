/*
 * Keeps one user's profile and logged dialogue turns in step with a DataController and a
 * YarnVariableStore. On construction it looks for a database named account_user. If none is found,
 * it creates one and seeds an empty UserModel with English as the language, plus an
 * InteractionModel with an empty log. Otherwise it reads both models and copies the stored user
 * variables into the variable store. The logging methods reload the interaction model, append one
 * entry and write it back. As an Observer it saves each reported variable change as a user
 * variable, and subclasses supply dialogue selection.
 */
package gr.valvorix.msa.goalmainapp.agent.knowledgebase;

import gr.valvorix.msa.goalmainapp.agent.exception.DatabaseException;
import gr.valvorix.msa.goalmainapp.agent.execution.YarnVariableStore;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.DataController;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.InteractionModel;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.LoggedInteraction;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.UserModel;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.type.Language;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.type.MessageSource;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.type.UserVariable;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.reasoning.LoadUserVariablesIntoVariableStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class KnowledgeBase implements Observer {

    private static final Logger logger = LoggerFactory.getLogger(KnowledgeBase.class);

    private String accountId;
    private String userId;
    /**
     * All reads and writes of the models go through this controller, which subclasses share.
     */
    protected DataController dataController;
    protected YarnVariableStore variableStore;
    /**
     * Records whether the database was found at construction time, before any creation, so it
     * stays false for a user whose database was just created.
     */
    protected boolean databaseExists;
    /**
     * Cached copy that loadUserModel replaces; it may differ from storage until reloaded or saved.
     */
    protected UserModel userModel;
    protected InteractionModel interactionModel;

    public KnowledgeBase(String account,
                         String user,
                         YarnVariableStore variableStore,
                         DataController dataController) throws DatabaseException, IOException {
        this.accountId = account;
        this.userId = user;
        this.dataController = dataController;
        this.variableStore = variableStore;
        // Must run after dataController is assigned above, because databaseExists reads that
        // field.
        databaseExists = databaseExists(account, user);
        if (!databaseExists) {
            logger.info("No database found for user '" + user
                    + "' on account '" + account + "', creating database");
            // The database is created before the model documents are written into it.
            this.dataController.createDatabaseForUser();
            logger.info("No UserModel exists yet for user '" + user
                    + "' on account '" + account + "', initializing UserModel.");
            userModel = new UserModel();  // initializes with nulls (empty)
            // Language is the only profile field set here; the list of user variables is already
            // empty from UserModel's initializer, so nothing is copied into the variable store for
            // a new user.
            userModel.setLanguage(Language.ENGLISH);
            this.dataController.createNewUserModelDocument(userModel);

            logger.info("No InteractionModel exists yet for user '" + user
                    + "' on account '" + account + "', initializing InteractionModel.");
            interactionModel = new InteractionModel();
            // The log list must be non-null because addLoggedInteraction appends to it directly.
            interactionModel.setLoggedInteractions(new ArrayList<LoggedInteraction>());
            this.dataController.createNewInteractionModelDocument(interactionModel);
        } else {
           // Reached only when the database was found; both models are read from storage rather
           // than created.
           if (databaseExists) {
                userModel = this.dataController.getUserModel();
                interactionModel = this.dataController.getInteractionModel();
                // load the user model's user variables into the variable store
                new LoadUserVariablesIntoVariableStore(userModel, this.variableStore).load();
            }
        }
    }

    public String getAccountId() {
        return accountId;
    }

    public String getUserId() {
        return userId;
    }

    public DataController getDataController() {
        return dataController;
    }

    /*
    Databases are named <accountName>_<username> of the user.
    Returns TRUE if a database exists for this user and account, FALSE if not.
    */
    public boolean databaseExists(String account, String user) throws DatabaseException, IOException {
        // Compares each name exactly and case-sensitively with account + "_" + user: account
        // "acme" and user "bob" match only "acme_bob". The loop scans every entry, and an empty
        // list gives false.
        String[] databases = dataController.getAvailableDatabases();
        boolean found = false;
        for (int i = 0; i < databases.length; i++) {
            if (databases[i].equals(account + "_" + user)) {
                logger.info("Database found for user '" + user
                        + "' on account '" + account + "'.");
                found = true;
            }
        }
        return found;
    }

    public void loadInteractionModel() throws DatabaseException, IOException {
        // Replaces the cached model with whatever the controller currently holds.
        interactionModel = dataController.getInteractionModel();
    }

    public InteractionModel getInteractionModel() {
        return interactionModel;
    }

    public void loadUserModel() throws DatabaseException, IOException {
        // Replaces the cached profile with the stored one, discarding unsaved changes to the
        // cached copy.
        userModel = dataController.getUserModel();
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public YarnVariableStore getVariableStore() {
        return variableStore;
    }

    public void setVariableStore(YarnVariableStore variableStore) {
        this.variableStore = variableStore;
    }

    public void saveUserModel() throws DatabaseException, IOException {
        // Writes the cached model as a whole, so every change made since the last load is
        // persisted.
        dataController.storeUserModel(userModel);
    }

    public void saveInteractionModel() throws DatabaseException, IOException {
        dataController.storeInteractionModel(interactionModel);
    }

    /*
    Adds a new interaction, and saves it to the database.
     */
    public void addLoggedAgentInteraction(long timestamp,
                                          String dialogueId,
                                          String nodeId,
                                          String statement) throws DatabaseException, IOException {
        // Reloading first appends the entry to the latest stored log rather than to a possibly
        // stale cached copy; the whole model is then written back.
        loadInteractionModel();
        interactionModel.addLoggedInteraction(
                new LoggedInteraction(
                        timestamp,
                        MessageSource.AGENT,
                        dialogueId,
                        nodeId,
                        statement,
                        -1)); // no replyId because agent statement, not user response
        saveInteractionModel();
    }

    /*
    Adds a new interaction, and saves it to the database.
     */
    public void addLoggedUserInteraction(long timestamp,
                                          String dialogueId,
                                          String nodeId,
                                          String statement,
                                          int replyId) throws DatabaseException, IOException {
        // Same reload, append and save sequence as the agent variant; here the caller's replyId is
        // kept with the user's statement.
        loadInteractionModel();
        interactionModel.addLoggedInteraction(
                new LoggedInteraction(
                        timestamp,
                        MessageSource.USER,
                        dialogueId,
                        nodeId,
                        statement,
                        replyId));
        saveInteractionModel();
    }

    /*
    This will reset the user profile only, but not the application data
    nor the logged interactions nor the questionnaire data.
     */
    public void resetUserProfile() throws DatabaseException, IOException {
        // Only the revision is taken from the stored profile. Every other field of the new model
        // keeps its default: null names, age 0 and an empty variable list. The cached userModel
        // field is not changed, so getUserModel returns the old profile until loadUserModel runs.
        String rev = dataController.getUserModel().get_rev();  // maintain _rev
        UserModel userModel = new UserModel();
        userModel.set_rev(rev);
        dataController.storeUserModel(userModel);
    }


    @Override
    public void update(Observable observable, Object o) {
        // The logger is named after the concrete subclass, so messages show which knowledge base
        // handled the update.
        Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
        try {
            // Reloads before adding, so the variable merges into the stored list rather than into
            // a stale cached one.
            loadUserModel();
            // The argument must be a StringVariable; any other type throws ClassCastException,
            // which these catch clauses do not handle.
            YarnVariableStore.StringVariable var = (YarnVariableStore.StringVariable) o;
            System.out.println(var);
            // An entry whose name matches ignoring case has its value replaced; otherwise the
            // variable is appended.
            userModel.addUserVariable(new UserVariable(var.getVariableName(), var.getVariableValue()));
            saveUserModel();
        } catch (DatabaseException e) {
            logger.error("Database error at observable update: " + e.getMessage(), e);
        } catch (IOException e) {
            logger.error("Connection error at observable update: " + e.getMessage(), e);
        }
    }

    public abstract List<String> getAvailableDialogues() throws DatabaseException, IOException;

    public abstract String getNextDialogue() throws DatabaseException, IOException;

}
