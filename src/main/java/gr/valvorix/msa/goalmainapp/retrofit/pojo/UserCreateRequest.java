package gr.valvorix.msa.goalmainapp.retrofit.pojo;

/**
 * Registers a user. Registering also opens a session with the user logged in, so the request
 * carries what Session/CreateUserLogin's does: the application credentials and the user's.
 */
public class UserCreateRequest extends SessionCreateUserLoginRequest {

    public UserCreateRequest(String applicationId, String applicationToken, String email, String password) {
        super(applicationId, applicationToken, email, password);
    }
}
