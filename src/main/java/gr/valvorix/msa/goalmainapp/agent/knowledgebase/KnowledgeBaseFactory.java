/*
 * Builds a KnowledgeBase for one account and user from the given variable store and data
 * controller; construction can fail with a database or I/O error.
 */
package gr.valvorix.msa.goalmainapp.agent.knowledgebase;

import gr.valvorix.msa.goalmainapp.agent.exception.DatabaseException;
import gr.valvorix.msa.goalmainapp.agent.execution.YarnVariableStore;
import gr.valvorix.msa.goalmainapp.agent.knowledgebase.data.DataController;

import java.io.IOException;

public interface KnowledgeBaseFactory {

    KnowledgeBase create(String account,
                         String user,
                         YarnVariableStore variableStore,
                         DataController dataController)
            throws DatabaseException, IOException;

}
