package gr.valvorix.msa.goalmainapp.agent;

import gr.valvorix.msa.goalmainapp.agent.exception.DatabaseException;
import gr.valvorix.msa.goalmainapp.agent.exception.YarnInvalidNodeLinkException;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.DataController;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.DataControllerFactory;
import gr.valvorix.msa.goalmainapp.agent.model.YarnDialogue;
import gr.valvorix.msa.goalmainapp.agent.model.YarnDialogueDescription;
import gr.valvorix.msa.goalmainapp.agent.parser.YarnParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads every configured dialogue definition once, and keeps one Agent per account and user pair.
 */
public class AgentManager {

    private static final Logger logger = LoggerFactory.getLogger(AgentManager.class);

    private Map<String, YarnDialogue> dialogueDefinitionRepository;

    private Map<String, YarnDialogueDescription> dialogueNames;

    /**
     * Maps each account id to its agents, one per user id.
     */
    private Map<String, List<Agent>> activeAgents;

    public AgentManager() {
        logger.info("Initializing AgentManager.");
        long timerStart = System.currentTimeMillis();

        activeAgents = new HashMap<>();
        dialogueDefinitionRepository = new HashMap<>();
        // The same map is kept here, so later changes to it through AgentConfig are seen by
        // getDialogueNames.
        dialogueNames = AgentConfig.getInstance().getDialogueNameMap();

        for(String dialogueName : dialogueNames.keySet()) {
            logger.info("Attempting to load dialogue definition '" + dialogueName + "'.");
            YarnDialogue yarnDialogue;
            try {
                yarnDialogue = loadDialogueDefinition(dialogueNames.get(dialogueName));
                dialogueDefinitionRepository.put(dialogueName, yarnDialogue);
                logger.info("Succesfully loaded dialogue definition '" + dialogueName + "'.");
            } catch (YarnInvalidNodeLinkException e) {
                logger.error("Failed to load dialogue '" + dialogueName + "'.", e);
            }
        }

        long timerEnd = System.currentTimeMillis();
        long timerTotal = timerEnd - timerStart;
        logger.info("AgentManager initialized in " + timerTotal + "ms.");
    }

    public Map<String, YarnDialogueDescription> getDialogueNames() { return dialogueNames; }

    /**
     * Returns the active Agent for the given account id (that was previously registered with {@link
     * #getActiveAgent(String, String)}) for which the user id matches the given user id. If there is no active agent
     * for the given ids, an active one will be created and added to the active agents.
     *
     * @param accountId The id of the account.
     * @param userId    the id of the user that is conversing with the agent.
     * @return the active agent.
     */
    public Agent getActiveAgent(String accountId, String userId) throws DatabaseException, IOException {
        // Finds an existing agent by linear search over that account's list, matching on user id.
        if (activeAgents.keySet().contains(accountId)) {
            List<Agent> accountAgents = activeAgents.get(accountId);
            for (Agent agent : accountAgents) {
                if (agent.getUserId().equals(userId)) {
                    return agent;
                }
            }
        }
        // if we get here, then we need to instantiate a new active Agent for the given account id.
        logger.info("No active Agent for account '" + accountId + "' and userId '" + userId + "' creating Agent instance.");

        DataControllerFactory dataControllerFactory = AgentConfig.getInstance().getDataControllerFactory();
        DataController dataController = null;
        try {
            dataController = dataControllerFactory.create(accountId, userId);
        } catch (IOException e) {
            String errorMessage = "Can't create data controller: " + e.getMessage();
            logger.error(errorMessage, e);
            // Data controller failures are rethrown unchecked. Exceptions from the Agent
            // constructor propagate as declared.
            throw new RuntimeException(errorMessage, e);
        }
        Agent newAgent = new Agent(accountId, userId, this, dataController);
        if (activeAgents.keySet().contains(accountId)) {
            activeAgents.get(accountId).add(newAgent);
        } else {
            // If agent does not have an active agent with the given account id, create an entry for it and add the agent to it.
            List<Agent> agentsList = new ArrayList<>();
            agentsList.add(newAgent);
            activeAgents.put(accountId, agentsList);
        }
        return newAgent;
    }

    /**
     * Removes the agent from the internal map. This means that it can't be continued on the next interaction. It also
     * means that a memory leak may occur if this method is not called when removing a chat window.
     *
     * @param agent the previously active agent that will be removed from the map and can be garbage collected.
     * @return true if the agent has been removed successfully, false otherwise.
     */
    public boolean removeAgent(Agent agent) {
        if (!activeAgents.keySet().contains(agent.getAccountId())) {
            return false;
        }
        List<Agent> agents = activeAgents.get(agent.getAccountId());

        if (!agents.contains(agent)) {
            return false;
        }

        // The account's list stays in the map even when it becomes empty.
        activeAgents.get(agent.getAccountId()).remove(agent);
        return true;
    }

    protected YarnDialogue loadDialogueDefinition(YarnDialogueDescription dialogueDescription) throws YarnInvalidNodeLinkException {
        // Path pattern: project "p", language "en" and file "intro" give
        // "dialogues/p/en/intro.yarn.txt" on the classpath. A missing resource yields a null
        // stream.
        InputStream inputStream = getClass().getClassLoader().getResourceAsStream("dialogues/" + dialogueDescription.getProject() +  "/" + dialogueDescription.getLanguage() + "/" + dialogueDescription.getFileName() + ".yarn.txt");
        YarnParser yp = new YarnParser();

        return yp.createYarnDialogue(inputStream, dialogueDescription.getFileName());
    }

    public YarnDialogue getDialogueDefinition(String dialogueName) {
        return dialogueDefinitionRepository.get(dialogueName);
    }

}
