package gr.valvorix.msa.goalmainapp.retrofit.pojo;

/**
 * How many tasks the activity management server deleted. Like TaskProgress, the JSON key is the
 * field name.
 */
public class TaskProgressDeleteResponse {

    private long deleted;

    public long getDeleted() {
        return deleted;
    }
}
