/*
 * Implements KnowledgeBaseFactory by building a new KnowledgeBaseGoal on every create call and
 * forwarding the account, user, variable store and data controller unchanged.
 */
package gr.valvorix.msa.goalmainapp.agent.android;

import gr.valvorix.msa.goalmainapp.agent.exception.DatabaseException;
import gr.valvorix.msa.goalmainapp.agent.execution.YarnVariableStore;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.KnowledgeBase;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.KnowledgeBaseFactory;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.DataController;

import java.io.IOException;

public class KnowledgeBaseGoalFactory implements KnowledgeBaseFactory {
    @Override
    public KnowledgeBase create(String account, String user, YarnVariableStore variableStore, DataController dataController) throws DatabaseException, IOException {
        // A DatabaseException or IOException from building the knowledge base propagates to the
        // caller, since nothing is caught here.
        return new KnowledgeBaseGoal(account, user, variableStore, dataController);
    }
}
