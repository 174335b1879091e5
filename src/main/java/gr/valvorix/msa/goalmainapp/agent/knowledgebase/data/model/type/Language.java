package gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.type;

/**
 * This enumeration provides all the available languages for dialogue.
 * The list can be extended.
 */
public enum Language {

    /**
     * Each value needs an entry in every LanguageStrings map and reverse lookup.
     */
    DANISH,
    DUTCH,
    ENGLISH,
    FRENCH,
    SPANISH;
}
