package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sends amount coins from the user UserId to the user OtherPartyId.
 */
public class CoinTransactionsRequest {

    @SerializedName("UserId")
    private String userId;

    @SerializedName("OtherPartyId")
    private String otherPartyId;

    @SerializedName("Amount")
    private int amount;

    @SerializedName("DateTime")
    private String dateTime;

    @SerializedName("Reason")
    private String reason;

    /**
     * The date is sent in the form ReportActivityRequest uses, e.g. 2024-03-05T12:00:10+0100.
     */
    public CoinTransactionsRequest(String userId, String otherPartyId, int amount, Date dateTime, String reason) {
        this.userId = userId;
        this.otherPartyId = otherPartyId;
        this.amount = amount;
        this.dateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.US).format(dateTime);
        this.reason = reason;
    }
}
