/*
 * Builds a DataController bound to one account and user id.
 */
package gr.valvorix.msa.goalmainapp.agent.knowledgebase.data;

import java.io.IOException;

public interface DataControllerFactory {

    DataController create(String accountId, String userId) throws IOException;

}
