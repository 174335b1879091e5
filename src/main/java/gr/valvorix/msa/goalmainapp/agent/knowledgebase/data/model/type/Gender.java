package gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.type;

/**
 * This enumeration provides all the available gender options for a dialogue.
 * The list can be extended.
 */
public enum Gender {
    /**
     * Plain constants with no data; adding one changes nothing else here.
     */
    MALE, FEMALE, UNKNOWN;
}
