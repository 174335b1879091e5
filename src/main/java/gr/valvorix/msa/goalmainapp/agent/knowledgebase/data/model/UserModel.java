/*
 * Holds a user's profile as a Jackson-mapped document: name, gender, language, age, completed
 * dialogue ids, two strategy dialogue ids, an open map of project variables and a list of named
 * user variables. The add methods keep completed dialogues and user variables unique by
 * case-insensitive name. The setters replace whole collections without checks. Project and user
 * variables start empty, the other references null and age 0.
 */
package gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.type.Gender;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.type.Language;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.type.UserVariable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserModel {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String _rev;
    private String firstName;
    private String lastName;
    private Gender gender;
    private Language language;
    private int age;
    /*
    Completed dialogues stores the ids of all dialogues that were completed
    by the user.
     */
    private List<String> completedDialogues;
    private String strategyDialogue1;
    private String strategyDialogue2;
    /*
    Project-specific variables can be added to the user's profile.
    The property values for each such variable are kept in a map, attached to the
    user model.
     */
    private Map<String, Object> projectVariables = new LinkedHashMap<String, Object>();
    private List<UserVariable> userVariables = new ArrayList<UserVariable>();

    public String get_rev() {
        return _rev;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Gender getGender() {
        return gender;
    }

    public Language getLanguage() {
        return language;
    }

    public int getAge() {
        return age;
    }

    public List<String> getCompletedDialogues() {
        return completedDialogues;
    }

    public String getStrategyDialogue1() {
        return strategyDialogue1;
    }

    public String getStrategyDialogue2() {
        return strategyDialogue2;
    }

    public List<UserVariable> getUserVariables() {
        return userVariables;
    }

    /**
     * Scans the whole list with no early exit, so when several names match ignoring case the last
     * one wins: for [Mood, mood] and "MOOD" it returns the second. It returns null if nothing
     * matches.
     */
    public UserVariable getUserVariable(String name) {
        UserVariable variable = null;
        for (UserVariable userVariable : userVariables) {
            if (userVariable.getUserVariableName().equalsIgnoreCase(name)) {
                variable = userVariable;
            }
        }
        return variable;
    }

    public void set_rev(String _rev) {
        this._rev = _rev;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setCompletedDialogues(ArrayList<String> completedDialogues) {
        this.completedDialogues = completedDialogues;
    }

    public void addCompletedDialogue(String completedDialogueId) {
        // Created on first use because the field has no initializer.
        if (completedDialogues == null) {
            completedDialogues = new ArrayList<String>();
        }
        // check if dialogue id already included in list
        boolean duplicationFound = false;
        if (completedDialogues.size() > 0) {
            for (String completedDialogue : completedDialogues) {
                // The comparison ignores case: adding "intro" after "Intro" leaves the list
                // unchanged, keeping the first spelling.
                if (completedDialogue.equalsIgnoreCase(completedDialogueId)) {
                    duplicationFound = true;
                }
            }
        }
        if (!duplicationFound) {
            completedDialogues.add(completedDialogueId);
        }
    }

    public void setStrategyDialogue1(String strategyDialogue1) {
        this.strategyDialogue1 = strategyDialogue1;
    }

    public void setStrategyDialogue2(String strategyDialogue2) {
        this.strategyDialogue2 = strategyDialogue2;
    }

    public Map<String, Object> getProjectVariables() {
        return projectVariables;
    }

    public void setProjectVariables(Map<String, Object> projectVariables) {
        this.projectVariables = projectVariables;
    }

    public Object getProjectVariable(String varname) {
        return projectVariables.get(varname);
    }

    public void setProjectVariable(String varname, Object value) {
        projectVariables.put(varname, value);
    }

    public void setUserVariables(List<UserVariable> userVariables) {
        this.userVariables = userVariables;
    }

    public void addUserVariable(UserVariable userVariable) {
        // The list can be null after setUserVariables(null) or a JSON null, so it is recreated
        // here.
        if (userVariables == null) {
            userVariables = new ArrayList<UserVariable>();
        }
        // check if variable already included in list
        boolean duplicationFound = false;
        if (userVariables.size() > 0) {
            for (UserVariable existingUserVariable : userVariables) {
                if (existingUserVariable.getUserVariableName().equalsIgnoreCase(userVariable.getUserVariableName())) {
                    // Updates the stored entry in place. If the list holds ("mood", "low") and
                    // ("Mood", "high") is added, that entry's value becomes "high", its name stays
                    // "mood" and the list keeps its length.
                    getUserVariable(userVariable.getUserVariableName()).setUserVariableValue(userVariable.userVariableValue);
                    duplicationFound = true;
                }
            }
        }
        // A new name is appended at the end of the list.
        if (!duplicationFound) {
            userVariables.add(userVariable);
        }
    }

    @Override
    public String toString() {
        // Prints only gender, age and names; revision, language, dialogues and variables are left
        // out.
        return "UserModel {" +
                "gender=" + gender +
                ", age=" + age +
                ", firstName=" + firstName +
                ", lastName=" + lastName +
                "}";
    }

}
