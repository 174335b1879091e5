/*
 * Holds one named string value. Both fields are public and are also reachable through the getters
 * and setters, so either route reads and changes the same state. The no-arg constructor leaves
 * both fields null until they are set.
 */
package gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.type;

/**
 * This class provides the structures and methods for manipulating all the
 * extra information of a dialogue.
 */
public class UserVariable {

    public String userVariableName;
    public String userVariableValue;

    public UserVariable() {
    }

    public UserVariable(String userVariableName, String userVariableValue) {
        this.userVariableName = userVariableName;
        this.userVariableValue = userVariableValue;
    }

    public String getUserVariableName() {
        return userVariableName;
    }

    public String getUserVariableValue() {
        return userVariableValue;
    }

    public void setUserVariableName(String userVariableName) {
        this.userVariableName = userVariableName;
    }

    public void setUserVariableValue(String userVariableValue) {
        this.userVariableValue = userVariableValue;
    }
}
