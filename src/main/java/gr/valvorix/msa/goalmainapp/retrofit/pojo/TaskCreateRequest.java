/*
 * Holds the fields of a task-creation payload and maps each one to a JSON key through Gson's
 * @SerializedName, so the Java field names can change without changing the keys sent. Callers fill
 * it through the setters and read it back through the getters. Nothing is validated or defaulted,
 * so any field that is never set stays null.
 */
package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskCreateRequest {
	@SerializedName("Description")
	private String description;
	
	/**
	 * The JSON key is the singular "Prize", but the field holds a list of integers; changing the
	 * annotation value changes the key that is sent.
	 */
	@SerializedName("Prize")
	private List<Integer> prizes;
	
	@SerializedName("Completion")
	private String completion;
	
	@SerializedName("WinningMetric")
	private String winningMetric;
	
	/**
	 * The start and end times are plain strings; nothing here parses or checks their format or
	 * their order.
	 */
	@SerializedName("StartDateTime")
	private String startDateTime;
	
	@SerializedName("EndDateTime")
	private String endDateTime;
	
	@SerializedName("AudienceCircles")
	private List<String> audienceCircles;
	
	@SerializedName("AudienceUsers")
	private List<String> audienceUsers;
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public List<Integer> getPrizes() {
		return prizes;
	}
	public void setPrizes(List<Integer> prizes) {
		this.prizes = prizes;
	}
	public String getCompletion() {
		return completion;
	}
	public void setCompletion(String completion) {
		this.completion = completion;
	}
	public String getWinningMetric() {
		return winningMetric;
	}
	public void setWinningMetric(String winningMetric) {
		this.winningMetric = winningMetric;
	}
	public String getStartDateTime() {
		return startDateTime;
	}
	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}
	public String getEndDateTime() {
		return endDateTime;
	}
	public void setEndDateTime(String endDateTime) {
		this.endDateTime = endDateTime;
	}
	public List<String> getAudienceCircles() {
		return audienceCircles;
	}
	public void setAudienceCircles(List<String> audienceCircles) {
		this.audienceCircles = audienceCircles;
	}
	public List<String> getAudienceUsers() {
		return audienceUsers;
	}
	public void setAudienceUsers(List<String> audienceUsers) {
		this.audienceUsers = audienceUsers;
	}
	@Override
	public String toString() {
		// String fields are wrapped in single quotes and lists are printed through their own
		// toString, so an unset description prints as 'null' while an unset list prints as bare
		// null.
		return "TaskCreateRequest{description='" + description + "', prizes=" + prizes + ", completion='" + completion
				+ "', winningMetric='" + winningMetric + "', startDateTime='" + startDateTime + "', endDateTime='"
				+ endDateTime + "', audienceCircles=" + audienceCircles + ", audienceUsers=" + audienceUsers + "}";
	}
}
