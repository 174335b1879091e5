/*
 * Describes a failed call with three final strings: a message, a reason and the tag naming the
 * calling method. All three are set in the constructor.
 */
package gr.valvorix.msa.goalmainapp.eventbus;

public class ErrorEvent {

    // error message
    private final String message;
    private final String reason;
    // method's identity that performed the unsuccessful call
    private final String tag;

    public ErrorEvent(String message, String reason, String tag) {
        this.message = message;
        this.reason = reason;
        this.tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public String getReason() {
        return reason;
    }

    public String getTag() {
        return tag;
    }
}
