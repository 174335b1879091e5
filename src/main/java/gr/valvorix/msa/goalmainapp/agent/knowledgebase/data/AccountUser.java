package gr.valvorix.msa.goalmainapp.agent.knowledgebase.data;

/**
 * A user of an account, as named by one of the account's databases.
 */
public class AccountUser {

    private String accountId;
    private String userId;

    public AccountUser(String accountId, String userId) {
        this.accountId = accountId;
        this.userId = userId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getUserId() {
        return userId;
    }

}
