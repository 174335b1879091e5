package gr.valvorix.msa.goalmainapp.pojo;

/**
 * The JSON form of a task's winning metric, {"type":"Steps","target":"10000"}. The target is
 * text, as the user typed it.
 */
public class WinningMetric {

    private String type;
    private String target;

    public String getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }
}
