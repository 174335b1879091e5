package gr.valvorix.msa.goalmainapp.retrofit.pojo;

/**
 * A new session with the user logged in to it.
 */
public class SessionCreateUserLoginResponse extends SessionCreateResponse {
}
