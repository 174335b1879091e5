package gr.valvorix.msa.goalmainapp.agent;

import gr.valvorix.msa.goalmainapp.agent.knowledgebase.KnowledgeBaseFactory;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.DataControllerFactory;
import gr.valvorix.msa.goalmainapp.agent.model.YarnDialogueDescription;

import java.util.Map;

/**
 * The configuration for GoalChatAgent. Needs to be set up in any client application before using GoalChatAgent Agent,
 * AgentManager or KnowledgeBase.
 * <p>
 * The configuration is a singleton. Access it using {@link #getInstance()}
 */
public class AgentConfig {

    /**
     * Created lazily on first use. The factories and dialogue map must be set before an
     * AgentManager or Agent is created.
     */
    private static AgentConfig instance = null;
    private static final Object LOCK = new Object();

    /**
     * Returns the AgentConfig singleton
     *
     * @return the singleton instance.
     */
    public static AgentConfig getInstance() {
        // The lock makes concurrent first calls share a single instance.
        synchronized (LOCK) {
            instance = instance == null  ? new AgentConfig() : instance;
            return instance;
        }
    }

    /**
     * Indicates what kind of data controller is used.
     */
    private DataControllerFactory dataControllerFactory;

    /**
     * Indicates what kind of knowledge base is used.
     */
    private KnowledgeBaseFactory knowledgeBaseFactory;

    /**
     * A map that associates dialogue names with YarnDialogueDescriptions.
     */
    private Map<String, YarnDialogueDescription> dialogueNameMap;

    /**
     * returns the data controller factory, a factory that says which data controller is used.
     *
     * @return the data controller factory.
     */
    public DataControllerFactory getDataControllerFactory() {
        return dataControllerFactory;
    }


    /**
     * sets the data controller factory, a factory that says which data controller is used.
     *
     * @param dataControllerFactory the data controller factory.
     */
    public void setDataControllerFactory(DataControllerFactory dataControllerFactory) {
        this.dataControllerFactory = dataControllerFactory;
    }

    /**
     * returns the knowledge base factory, a factory that says which knowledge base is being used.
     *
     * @return the knowledge base factory.
     */
    public KnowledgeBaseFactory getKnowledgeBaseFactory() {
        return knowledgeBaseFactory;
    }

    /**
     * sets the knowledge base factory, a factory that says which knowledge base is being used.
     *
     * @param knowledgeBaseFactory the knowledge base factory.
     */
    public void setKnowledgeBaseFactory(KnowledgeBaseFactory knowledgeBaseFactory) {
        this.knowledgeBaseFactory = knowledgeBaseFactory;
    }

    /**
     * AgentManager reads this map in its constructor and iterates over it, so it must be set
     * before then.
     */
    public Map<String, YarnDialogueDescription> getDialogueNameMap() { return dialogueNameMap; }

    public void setDialogueNameMap(Map<String, YarnDialogueDescription> dialogueNameMap) { this.dialogueNameMap = dialogueNameMap; }

}
