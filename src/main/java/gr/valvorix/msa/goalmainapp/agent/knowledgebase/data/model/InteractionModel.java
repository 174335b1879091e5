/*
 * Jackson-mapped document holding a user's log of dialogue turns plus a revision string. Unknown
 * JSON properties are ignored, and the revision is omitted when null.
 */
package gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class InteractionModel {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String _rev;
    private List<LoggedInteraction> loggedInteractions;

    public String get_rev() {
        return _rev;
    }

    public List<LoggedInteraction> getLoggedInteractions() {
        return loggedInteractions;
    }

    public void set_rev(String _rev) {
        this._rev = _rev;
    }

    public void setLoggedInteractions(List<LoggedInteraction> loggedInteractions) {
        this.loggedInteractions = loggedInteractions;
    }

    public void addLoggedInteraction(LoggedInteraction interaction) {
        // The list is null until setLoggedInteractions is called, so appending before then throws
        // NullPointerException.
        loggedInteractions.add(interaction);
    }

    public boolean hasLoggedInteractions() {
        // Same precondition: the list must be set, and an empty list gives false.
        return (loggedInteractions.size() > 0);
    }

}
