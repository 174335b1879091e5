/*
 * Wraps one UI event for AdminApiInterface.postEvent, copying its date and event name from a
 * UiEvent when constructed; Gson writes them under the keys reportDate and eventType.
 */
package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

import gr.valvorix.msa.goalmainapp.entities.UiEvent;

import java.util.Date;

public class EventRequest {

    @SerializedName("reportDate")
    private Date reportDate;
    @SerializedName("eventType")
    private String eventType;

    /**
     * A null uiEvent throws NullPointerException here, and the values are taken once, so later
     * changes to the UiEvent do not reach this request.
     */
    public EventRequest(UiEvent uiEvent) {
        this.reportDate = uiEvent.getDate();
        this.eventType = uiEvent.getEvent();
    }

    public Date getDate() {
        return reportDate;
    }

    public void setDate(Date reportDate) {
        this.reportDate = reportDate;
    }

    public String getEvent() {
        return eventType;
    }

    public void setEvent(String eventType) {
        this.eventType = eventType;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EventRequest{");
        sb.append("reportDate=").append(reportDate);
        sb.append(", eventType='").append(eventType).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
