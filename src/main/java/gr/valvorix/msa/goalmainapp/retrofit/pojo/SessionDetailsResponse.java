package gr.valvorix.msa.goalmainapp.retrofit.pojo;

/**
 * The current session; UserId is null while no user is logged in to it.
 */
public class SessionDetailsResponse extends SessionCreateResponse {
}
