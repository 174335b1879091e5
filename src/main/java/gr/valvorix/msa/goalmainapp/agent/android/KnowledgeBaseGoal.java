/*
 * Specialises KnowledgeBase for the goal app: construction is passed straight to the parent, the
 * available dialogues are a fresh single-entry list on each call, and getNextDialogue returns null
 * on every call.
 */
package gr.valvorix.msa.goalmainapp.agent.android;

import gr.valvorix.msa.goalmainapp.agent.exception.DatabaseException;
import gr.valvorix.msa.goalmainapp.agent.execution.YarnVariableStore;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.KnowledgeBase;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.DataController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KnowledgeBaseGoal extends KnowledgeBase {


    public KnowledgeBaseGoal(String account, String user, YarnVariableStore variableStore, DataController dataController) throws DatabaseException, IOException {
        super(account, user, variableStore, dataController);

    }

    @Override
    public List<String> getAvailableDialogues() {
         List<String> res = new ArrayList<>();
         // A new list is built per call, so a caller can change it without affecting later calls.
         res.add("default-dialogue");
         return res;
    }

    @Override
    public String getNextDialogue() {
        return null;
    }
}
