/*
 * Gives each call a new, empty in-memory controller; no state is shared between the controllers it
 * returns.
 */
package gr.valvorix.msa.goalmainapp.agent.knowledgebase.data;

import java.io.IOException;

public class MemoryDataControllerFactory implements DataControllerFactory {

    @Override
    public DataController create(String accountId, String userId) throws IOException {
        return new MemoryDataController(accountId, userId);
    }
}
