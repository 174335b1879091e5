package gr.valvorix.msa.goalmainapp.agent;

import gr.valvorix.msa.goalmainapp.agent.exception.DatabaseException;
import gr.valvorix.msa.goalmainapp.agent.exception.YarnUnknownVariableException;
import gr.valvorix.msa.goalmainapp.agent.execution.ActiveYarnDialogue;
import gr.valvorix.msa.goalmainapp.agent.execution.DefaultYarnVariableStore;
import gr.valvorix.msa.goalmainapp.agent.execution.YarnVariableStore;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.KnowledgeBase;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.DataController;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.type.LanguageStrings;
import gr.valvorix.msa.goalmainapp.agent.model.YarnDialogue;
import gr.valvorix.msa.goalmainapp.agent.model.YarnDialogueDescription;
import gr.valvorix.msa.goalmainapp.agent.model.YarnNode;
import gr.valvorix.msa.goalmainapp.agent.model.nodepointer.YarnNodePointer;
import gr.valvorix.msa.goalmainapp.agent.model.nodepointer.YarnNodePointerExternal;
import gr.valvorix.msa.goalmainapp.agent.model.nodepointer.YarnNodePointerInternal;
import gr.valvorix.msa.goalmainapp.agent.protocol.AgentMessage;
import gr.valvorix.msa.goalmainapp.agent.protocol.AgentMessageFactory;
import gr.valvorix.msa.goalmainapp.agent.protocol.SettingsMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encapsulates the logic for a particular GoalChatAgent.
 *
 * This class starts new dialogues, progresses running dialogues and prepares the agent message
 */
public class Agent {

    /**
     * The logger for this class.
     */
    private static final Logger logger = LoggerFactory.getLogger(Agent.class);

    /**
     * The account id used to persist the agent state and to instantiate the correct knowledge base.
     */
    private String accountId;

    /**
     * The id of the user that is conversing with this agent instance.
     */
    private String userId;

    /**
     * The agent manager that is managing this agent instance (could be the same one that managed the creation of it).
     */
    private AgentManager agentManager;

    /**
     * The variable store used for Yarn variable management
     */
    private YarnVariableStore variableStore;

    /**
     * The knowledge base that stores agent data.
     */
    private KnowledgeBase knowledgeBase;

    /**
     * The Yarn dialogue that is currently running.
     */
    private ActiveYarnDialogue activeYarnDialogue;

    /**
     * Construct a new Agent for the given account and user ids. The knowledge base will try to refer to already existing
     * data for the agent with the given account id (if there is any).
     *
     * @param accountId The id of the account.
     * @param userId    The id of the user that is conversing with this agent instance.
     */
    public Agent(String accountId, String userId, AgentManager agentManager, DataController dataController) throws DatabaseException, IOException {
        // The store is created before the knowledge base because the factory receives it.
        this.accountId = accountId;
        this.userId = userId;
        this.agentManager = agentManager;
        // set up variable store
        this.variableStore = new DefaultYarnVariableStore();
        // Requires AgentConfig to hold a knowledge base factory before any Agent is constructed.
        this.knowledgeBase = AgentConfig.getInstance().getKnowledgeBaseFactory().create(accountId, userId, variableStore, dataController);
        // Registers the knowledge base to observe the variable store, so it is notified when Yarn
        // variables change.
        variableStore.addObserver(knowledgeBase);
    }

    /**
     * returns the id of the account for which this Agent instance was created. This is used when persisting the agent state and when instantiating the knowledge base.
     *
     * @return the agent account id.
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * returns the user id of the user that is conversing with this agent. This is used to map multiple chat windows to the correct agent.
     *
     * @return the user id.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Returns the agent manager that is managing the creation of this agent instance.
     *
     * @return the agent manager
     */
    public AgentManager getAgentManager() {
        return agentManager;
    }

    /**
     * Returns the knowledge base used to store data relevant to the agent.
     *
     * @return the knowledge base
     */
    public KnowledgeBase getKnowledgeBase() {
        return knowledgeBase;
    }

    /**
     * Returns the active Yarn dialogue, or null if no dialogue has been started yet.
     *
     * @return the active Yarn dialogue or null if there is no active one
     */
    public ActiveYarnDialogue getActiveYarnDialogue() {
        return activeYarnDialogue;
    }

    /**
     * Returns a map of all the available dialogues to the user on this account
     *
     * @return the map with the available dialogues
     */
    public Map<String, String> getAvailableDialogues() throws DatabaseException, IOException {
        Map<String, String> dialogueMap = new HashMap<>();

        List<String> availableDialogues = knowledgeBase.getAvailableDialogues();
        Map<String, YarnDialogueDescription> dialogueNames = agentManager.getDialogueNames();

        for (String dialogue : availableDialogues) {
            // Every dialogue the knowledge base lists must have an entry in the manager's name
            // map. The result maps dialogue id to screen name.
            dialogueMap.put(dialogue, dialogueNames.get(dialogue).getScreenName());
        }

        return dialogueMap;
    }

    public YarnVariableStore getVariableStore() { return variableStore; }

    /**
     * Starts the dialogue of the given type and returns the first message of the agent.
     *
     * @param dialogueType the dialogue identifier of the dialogue selected by the user.
     * @return the message from the agent, or null if the dialogue type is unknown.
     */
    public AgentMessage startDialogue(String dialogueType) throws DatabaseException, IOException {
        // Replaces any dialogue that is already running.
        logger.info("User '" + getUserId() + "' is starting dialogue of type '" + dialogueType + "' with an agent on account '" + getAccountId() + "', generating response...");

        YarnNode personRespondingNode = null;
        YarnDialogue yarnDialogue = getAgentManager().getDialogueDefinition(dialogueType);

        // If dialogue type is unknown, then return null.
        if (yarnDialogue == null) {
            return null;
        }

        // If dialogue has been loaded we can start executing it
        activeYarnDialogue = new ActiveYarnDialogue(yarnDialogue);
        // Every dialogue this agent runs shares one variable store, so variables set in one
        // dialogue are seen by the next.
        activeYarnDialogue.setYarnVariableStore(variableStore);

        try {
            // Compute first responding node of agent.
            personRespondingNode = activeYarnDialogue.startDialogue();
        } catch (YarnUnknownVariableException e) {
            // An unknown variable is only printed. The node then stays null and is still passed on
            // to build the message.
            e.printStackTrace();
        }

        AgentMessage message = AgentMessageFactory.generateAgentMessage(personRespondingNode);
        message.setSpeakersInDialogue(activeYarnDialogue.getDialogueDefinition().getSpeakersList());

        // Logged after starting so the title is that of the first node the agent speaks from.
        knowledgeBase.addLoggedAgentInteraction(System.currentTimeMillis(), activeYarnDialogue.getDialogueName(), activeYarnDialogue.getCurrentNode().getTitle(), message.getStatement());

        return message;
    }

    /**
     * Tries to respond to the message with the dialogue model until the end of a node is reached.
     *
     * @param replyId the id of the selected reply in the previous node, for response calculation.
     * @return the message from the agent.
     */
    public AgentMessage progressDialogue(int replyId) throws DatabaseException, IOException {
        // Requires startDialogue to have run first, since the active dialogue is used without a
        // null check.
        YarnNode personRespondingNode = null;
        String userStatement = "";

        try {
            userStatement = activeYarnDialogue.getUserStatementFromReplyId(replyId);
        } catch (YarnUnknownVariableException e) {
            e.printStackTrace();
        }

        // The user reply is logged before moving on, so it records the node where the reply was
        // chosen.
        knowledgeBase.addLoggedUserInteraction(System.currentTimeMillis(), getActiveYarnDialogue().getDialogueName(), getActiveYarnDialogue().getCurrentNode().getTitle(), userStatement, replyId);

        // Calculate next node.
        YarnNodePointer yarnNodePointer = activeYarnDialogue.getNodePointer(replyId);

        // Check if reply node is part of active Yarn dialogue.
        if (yarnNodePointer instanceof YarnNodePointerInternal) {
            try {
                // Calculate next node.
                personRespondingNode = activeYarnDialogue.progressDialogue((YarnNodePointerInternal) yarnNodePointer);
            } catch (YarnUnknownVariableException e) {
                e.printStackTrace();
            }
        } else {
            // Mark the current dialogue as completed, then continue in the dialogue the pointer refers to.
            knowledgeBase.loadUserModel();
            knowledgeBase.getUserModel().addCompletedDialogue(activeYarnDialogue.getDialogueName());
            knowledgeBase.saveUserModel();

            String nextDialogue = ((YarnNodePointerExternal) yarnNodePointer).getDialogueId();
            String nextNodeId = ((YarnNodePointerExternal) yarnNodePointer).getNodeId();

            YarnDialogue nextYarnDialogue = getAgentManager().getDialogueDefinition(nextDialogue);
            // The next dialogue reuses the same variable store, so its variables carry over.
            activeYarnDialogue = new ActiveYarnDialogue(nextYarnDialogue);
            activeYarnDialogue.setYarnVariableStore(variableStore);

            try {
                personRespondingNode = activeYarnDialogue.startDialogue(nextNodeId);
            } catch (YarnUnknownVariableException e) {
                e.printStackTrace();
            }
        }

        AgentMessage message = AgentMessageFactory.generateAgentMessage(personRespondingNode);
        message.setSpeakersInDialogue(activeYarnDialogue.getDialogueDefinition().getSpeakersList());

        // Logged after a possible switch, so the dialogue name and node title belong to the
        // dialogue now running.
        knowledgeBase.addLoggedAgentInteraction(System.currentTimeMillis(), getActiveYarnDialogue().getDialogueName(), getActiveYarnDialogue().getCurrentNode().getTitle(), message.getStatement());

        return message;
    }

    /**
     * Requires an active dialogue.
     */
    public void storeReplyInput(int replyId, String input) {
        activeYarnDialogue.storeReplyInput(replyId, input);
    }

    /**
     * Logs the final reply and marks the dialogue completed. The active dialogue is left in place.
     */
    public void setDialogueEnded(int replyId) throws DatabaseException, IOException{
        String userStatement = "";
        try {
            userStatement = activeYarnDialogue.getUserStatementFromReplyId(replyId);
        } catch (YarnUnknownVariableException e) {
            e.printStackTrace();
        }

        knowledgeBase.addLoggedUserInteraction(System.currentTimeMillis(), getActiveYarnDialogue().getDialogueName(), getActiveYarnDialogue().getCurrentNode().getTitle(), userStatement, replyId);

        // Mark the active dialogue as completed.
        knowledgeBase.loadUserModel();
        knowledgeBase.getUserModel().addCompletedDialogue(activeYarnDialogue.getDialogueName());

        knowledgeBase.saveUserModel();
    }

    public void resetUserProfile() throws DatabaseException, IOException {
        knowledgeBase.resetUserProfile();
    }

    public SettingsMessage getUISettings() throws DatabaseException, IOException {
        SettingsMessage settings = new SettingsMessage();

        knowledgeBase.loadUserModel();

        // The language is left unset in the message when the user model has none.
        if(knowledgeBase.getUserModel().getLanguage() != null)
            settings.setLanguage(LanguageStrings.getLocaleName(knowledgeBase.getUserModel().getLanguage()));

        return settings;
    }

    public void setUISettings(SettingsMessage settings) throws DatabaseException, IOException {
        // The model is loaded first so the save writes the stored values with only the language
        // changed.
        knowledgeBase.loadUserModel();

        // A null language in the message leaves the stored language unchanged. The model is saved
        // either way.
        if(settings.getLanguage() != null)
            knowledgeBase.getUserModel().setLanguage(LanguageStrings.getLanguageFromLocaleName(settings.getLanguage()));

        knowledgeBase.saveUserModel();
    }
}
