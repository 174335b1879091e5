package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * One coin transaction of the session's user. Amount is signed: positive for coins received,
 * negative for coins given. DateTime is the server's text ("yyyy-MM-dd'T'HH:mm:ss").
 */
public class CoinTransactionsResponse {

    @SerializedName("OtherPartyId")
    private String otherPartyId;

    @SerializedName("Amount")
    private double amount;

    @SerializedName("DateTime")
    private String dateTime;

    @SerializedName("Reason")
    private String reason;

    public String getOtherPartyId() {
        return otherPartyId;
    }

    public double getAmount() {
        return amount;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getReason() {
        return reason;
    }
}
