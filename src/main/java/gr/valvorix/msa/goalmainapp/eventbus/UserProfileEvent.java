/*
 * Carries one UserListResponse, not a list, plus a tag string. Both are held in final fields read
 * through getters.
 */
package gr.valvorix.msa.goalmainapp.eventbus;

import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserListResponse;

public class UserProfileEvent {

    private final UserListResponse userListResponse;
    private final String tag;

    public UserProfileEvent(UserListResponse userListResponse, String tag) {
        this.userListResponse = userListResponse;
        this.tag = tag;
    }

    public UserListResponse getUserListResponse() {
        return userListResponse;
    }

    public String getTag() {
        return tag;
    }
}
