package gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.type;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class provides all the extra details for the available languages
 * for dialogue.
 * The list can be extended.
 */
public class LanguageStrings {

    /**
     * Map to contain the shortnames of languages.
     */
    public static final Map<Language, String> shortNames;
    static {
        // Built mutable, then wrapped, so a caller's put on shortNames throws
        // UnsupportedOperationException.
        Map<Language, String> map = new HashMap<>();
        map.put(Language.DANISH, "da");
        map.put(Language.DUTCH, "nl");
        map.put(Language.ENGLISH, "en");
        map.put(Language.FRENCH, "fr");
        map.put(Language.SPANISH, "es");
        shortNames = Collections.unmodifiableMap(map);
    }

    /**
     * Map to contain the full Locale names of languages.
     */
    public static final Map<Language, String> localeNames;
    static {
        // These strings must match getLanguageFromLocaleName exactly, or a round trip returns
        // null.
        Map<Language, String> map = new HashMap<>();
        map.put(Language.DANISH, "da_DK");
        map.put(Language.DUTCH, "nl_NL");
        map.put(Language.ENGLISH, "en_EN");
        map.put(Language.FRENCH, "fr_FR");
        map.put(Language.SPANISH, "es_ES");
        localeNames = Collections.unmodifiableMap(map);
    }

    /**
     * Map to contain the full descriptions of languages.
     */
    public static final Map<Language, String> descriptions;
    static {
        Map<Language, String> map = new HashMap<>();
        map.put(Language.DANISH, "Dansk");
        map.put(Language.DUTCH, "Nederlands");
        map.put(Language.ENGLISH, "English");
        map.put(Language.FRENCH, "Français");
        map.put(Language.SPANISH, "Español");
        descriptions = Collections.unmodifiableMap(map);
    }

    /**
     * Returns the shortname of a language.
     *
     * @param language        The language to refer to
     * @return                The shortname of the language
     */
    public static String getShortName(Language language) {
        // Returns null for a null language or one with no entry in the map.
        return shortNames.get(language);
    }

    /**
     * Returns the locale name of a language.
     *
     * @param language        The language to refer to
     * @return                The locale name of the language
     */
    public static String getLocaleName(Language language) {
        return localeNames.get(language);
    }

    /**
     * Returns the description of a language.
     *
     * @param language        The language to refer to
     * @return                The description of the language
     */
    public static String getDescription(Language language) {
        return descriptions.get(language);
    }

    /**
     * Returns language based on a given shortname.
     *
     * @param shortName       The shortname to use
     * @return                The corresponding language
     */
    public static Language getLanguageFromShortName(String shortName) {
        // shortName must not be null, since equals is called on it. Matching is case-sensitive, so
        // "EN" returns null. Keep these strings in step with shortNames.
        if (shortName.equals("da")) {
            return Language.DANISH;
        } else if (shortName.equals("nl")) {
            return Language.DUTCH;
        } else if (shortName.equals("en")) {
            return Language.ENGLISH;
        } else if (shortName.equals("fr")) {
            return Language.FRENCH;
        } else if (shortName.equals("es")) {
            return Language.SPANISH;
        } else {
            return null;
        }
    }

    /**
     * Returns language based on a given locale name.
     *
     * @param localeName       The locale name to use
     * @return                 The corresponding language
     */
    public static Language getLanguageFromLocaleName(String localeName) {
        // localeName must not be null. Matching is exact and case-sensitive: "fr_fr" returns null.
        // Keep these strings in step with localeNames.
        if (localeName.equals("da_DK")) {
            return Language.DANISH;
        } else if (localeName.equals("nl_NL")) {
            return Language.DUTCH;
        } else if (localeName.equals("en_EN")) {
            return Language.ENGLISH;
        } else if (localeName.equals("fr_FR")) {
            return Language.FRENCH;
        } else if (localeName.equals("es_ES")) {
            return Language.SPANISH;
        } else {
            return null;
        }
    }

}
