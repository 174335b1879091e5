package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Logs a user in to the session; for User/ChangeLoginCredentials the password is the new one.
 */
public class UserLoginRequest {

    @SerializedName("Email")
    private String email;

    @SerializedName("Password")
    private String password;

    public UserLoginRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
