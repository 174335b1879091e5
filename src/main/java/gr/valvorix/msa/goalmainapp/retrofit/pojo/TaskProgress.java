/*
 * Carries one user's progress record for a task: a count, two time-like long values, a user id and
 * a status string. Unlike the request class, no field has @SerializedName, so any JSON mapping by
 * name depends on the field names themselves.
 */
package gr.valvorix.msa.goalmainapp.retrofit.pojo;

public class TaskProgress {
	
	/**
	 * A double, so fractional progress amounts are kept rather than truncated.
	 */
	private double count;
	/**
	 * Held as a raw long; nothing here fixes its unit or converts it to a date.
	 */
	private long dateReported;
	private long localDateStart;
	private String userId;
	private String userStatus;
	
	public double getCount() {
		return count;
	}
	public void setCount(double count) {
		this.count = count;
	}
	public long getDateReported() {
		return dateReported;
	}
	public void setDateReported(long dateReported) {
		this.dateReported = dateReported;
	}
	public long getLocalDateStart() {
		return localDateStart;
	}
	public void setLocalDateStart(long localDateStart) {
		this.localDateStart = localDateStart;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserStatus() {
		return userStatus;
	}
	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}
	@Override
	public String toString() {
		return "TaskProgress{count=" + count + ", dateReported=" + dateReported + ", localDateStart=" + localDateStart
				+ ", userId='" + userId + "', userStatus='" + userStatus + "'}";
	}
	
	
}
