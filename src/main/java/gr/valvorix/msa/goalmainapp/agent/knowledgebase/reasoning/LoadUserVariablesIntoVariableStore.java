/*
 * Writes a user model's first name, last name, age and custom user variables into a Yarn variable
 * store, each tagged as coming from an external source. The model and store are kept by the
 * constructor and written only when load() runs.
 */
package gr.valvorix.msa.goalmainapp.agent.knowledgebase.reasoning;

import gr.valvorix.msa.goalmainapp.agent.execution.YarnVariableStore;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.UserModel;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.model.type.UserVariable;

/**
 * Utility class to load user variables from model into GOAL variable store
 */
public class LoadUserVariablesIntoVariableStore {


    UserModel userModel;
    YarnVariableStore variableStore;

    public LoadUserVariablesIntoVariableStore(UserModel userModel, YarnVariableStore variableStore) {
        this.userModel = userModel;
        this.variableStore = variableStore;
    }

    /**
     * The three fixed fields are stored under the names UserFirstName, UserLastName and UserAge,
     * and each custom variable is stored under its own name afterwards.
     */
    public void load() {
        /*Loading first and last names into given variables */
        if (this.userModel.getFirstName() != null) {
            this.variableStore.setValue("UserFirstName", this.userModel.getFirstName(), YarnVariableStore.VariableSource.EXTERNAL);
        }
        if (this.userModel.getLastName() != null) {
            this.variableStore.setValue("UserLastName", this.userModel.getLastName(), YarnVariableStore.VariableSource.EXTERNAL);
        }
        // An age of 0 counts as unset and is not written, while any other value, even a negative
        // one, is stored as a decimal string.
        if (this.userModel.getAge() != 0) {
            this.variableStore.setValue("UserAge", Integer.toString(userModel.getAge()), YarnVariableStore.VariableSource.EXTERNAL);
        }
        if (this.userModel.getUserVariables() != null) {
            for (UserVariable userVariable:this.userModel.getUserVariables()) {
                this.variableStore.setValue(userVariable.getUserVariableName(),userVariable.getUserVariableValue(), YarnVariableStore.VariableSource.EXTERNAL);
            }
        }

    }
}
