package gr.valvorix.msa.goalmainapp.agent.protocol;

/**
 * The user interface settings of an agent. The language is a locale name such as "en_EN", or null
 * when none is set.
 */
public class SettingsMessage {

    private String language;

    /**
     * Empty Constructor.
     */
    public SettingsMessage() {
    }

    /**
     * @return language locale name
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @param language language locale name
     */
    public void setLanguage(final String language) {
        this.language = language;
    }
}
