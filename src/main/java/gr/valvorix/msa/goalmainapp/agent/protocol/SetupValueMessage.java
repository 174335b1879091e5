package gr.valvorix.msa.goalmainapp.agent.protocol;

/**
 * Carries one variable assignment for a user, with the value always held as a string. The fields
 * are package-private, so classes in this package can bypass the accessors. The empty constructor
 * leaves all three fields null.
 */
public class SetupValueMessage {

    String userId;
    String variable;
    String value;

    /**
     * Empty Constructor.
     */
    public SetupValueMessage() {

    }

    /**
     * Constructor.
     *
     * @param userId   userId
     * @param variable variable
     * @param value    value
     */
    public SetupValueMessage(final String userId, final String variable, final String value) {
        this.userId = userId;
        this.variable = variable;
        this.value = value;
    }


    /**
     * @return userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @return variable
     */
    public String getVariable() {
        return variable;
    }

    /**
     * @return value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param userId userId
     */
    public void setUserId(final String userId) {
        this.userId = userId;
    }

    /**
     * @param variable variable
     */
    public void setVariable(final String variable) {
        this.variable = variable;
    }

    /**
     * @param value value
     */
    public void setValue(final String value) {
        this.value = value;
    }
}
