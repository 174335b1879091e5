/*
 * Carries a list of CoinTransactionsResponse objects plus a tag string in final fields. The list
 * reference is stored as passed, not copied.
 */
package gr.valvorix.msa.goalmainapp.eventbus;

import gr.valvorix.msa.goalmainapp.retrofit.pojo.CoinTransactionsResponse;

import java.util.List;

public class CoinTransactionsReportEvent {

    private final List<CoinTransactionsResponse> coinTransactions;
    private final String tag;

    public CoinTransactionsReportEvent(List<CoinTransactionsResponse> coinTransactions, String tag) {
        this.coinTransactions = coinTransactions;
        this.tag = tag;
    }

    public List<CoinTransactionsResponse> getCoinTransactions() {
        return coinTransactions;
    }

    public String getTag() {
        return tag;
    }
}
