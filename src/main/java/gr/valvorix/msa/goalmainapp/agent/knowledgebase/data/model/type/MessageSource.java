package gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.type;

/**
 * This enumeration provides all the available identities
 * to get or send a message in a dialogue.
 * The list can be extended.
 */
public enum MessageSource {
    /**
     * A message comes from exactly one of these two identities.
     */
    USER, AGENT
}
