/*
 * Stores one coin transaction as an ObjectBox entity, built from a server response by copying its
 * fields and turning its date text into a Date.
 */
package gr.valvorix.msa.goalmainapp.entities;

import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.CoinTransactionsResponse;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Date;

/**
 * One coin transaction of the user. A positive amount is income, a negative one an expense.
 */
@Entity
public class CoinTransaction {

    @Id
    private long id;
    private Date timestamp;
    private String otherPartyId;
    private double amount;
    private String reason;

    public CoinTransaction() {
    }

    public CoinTransaction(CoinTransactionsResponse coinTransactionsResponse) {
        // The response's date text is parsed with this pattern, which has no zone offset, e.g.
        // 2024-03-05T12:00:10.
        this.timestamp = Utils.stringToDate(coinTransactionsResponse.getDateTime(), "yyyy-MM-dd'T'HH:mm:ss");
        this.otherPartyId = coinTransactionsResponse.getOtherPartyId();
        // The amount is copied unchanged, so its sign still tells income from expense, e.g. -5 is
        // five coins spent.
        this.amount = coinTransactionsResponse.getAmount();
        this.reason = coinTransactionsResponse.getReason();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getOtherPartyId() {
        return otherPartyId;
    }

    public double getAmount() {
        return amount;
    }

    public String getReason() {
        return reason;
    }
}
