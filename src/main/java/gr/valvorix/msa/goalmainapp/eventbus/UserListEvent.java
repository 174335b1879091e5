/*
 * Carries a list of UserListResponse objects plus a tag string. The fields are final and the list
 * reference is kept as passed.
 */
package gr.valvorix.msa.goalmainapp.eventbus;

import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserListResponse;

import java.util.List;

public class UserListEvent {

    private final List<UserListResponse> userListResponses;
    private final String tag;

    public UserListEvent(List<UserListResponse> userListResponses, String tag) {
        this.userListResponses = userListResponses;
        this.tag = tag;
    }

    public List<UserListResponse> getUserListResponses() {
        return userListResponses;
    }

    public String getTag() {
        return tag;
    }

}
