/*
 * Keeps another user's public profile as an ObjectBox entity, filled either from an id alone or
 * from a server user-list entry. Identity rests on userId only. equals and hashCode ignore both
 * the store id and every profile field. So a profile fetched again matches the stored one, and
 * sets or maps treat the two copies as one user.
 */
package gr.valvorix.msa.goalmainapp.entities;

import gr.valvorix.msa.goalmainapp.Utils;
import gr.valvorix.msa.goalmainapp.retrofit.pojo.UserListResponse;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Date;

/**
 * What the app knows of another user (or of the user as others see them). Two PublicUsers are
 * the same user when their userIds are equal.
 */
@Entity
public class PublicUser {

    @Id
    private long id;
    private String userId;
    private Date birthday;
    private String gender;
    private String firstName;
    private String lastName;
    private String nickname;
    private String pictureUrl;

    public PublicUser() {
    }

    /**
     * A user of whom only the id is known.
     */
    public PublicUser(String userId) {
        // All other fields stay null, so code reading this profile must handle a user with no
        // name, birthday, gender or picture.
        this.userId = userId;
    }

    /**
     * A user from the server's user list, whose birthday is "yyyy-MM-dd" text.
     */
    public PublicUser(UserListResponse userListResponse) {
        this.userId = userListResponse.getUserId();
        // The birthday is parsed only when the server sent one, and a missing birthday stays null
        // instead of reaching the parser.
        if (userListResponse.getBirthday() != null) {
            // The text must match the pattern, e.g. 2024-03-05; the result is whatever
            // Utils.stringToDate returns for it.
            this.birthday = Utils.stringToDate(userListResponse.getBirthday(), "yyyy-MM-dd");
        }
        this.gender = userListResponse.getGender();
        this.firstName = userListResponse.getFirstName();
        this.lastName = userListResponse.getLastName();
        this.nickname = userListResponse.getNickname();
        this.pictureUrl = userListResponse.getPictureUrl();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses, and a null argument fails this test and gives false.
        if (!(o instanceof PublicUser)) return false;
        PublicUser other = (PublicUser) o;
        // Two users whose userIds are both null count as equal, e.g. two objects made with
        // PublicUser(), whatever their ids.
        return userId != null ? userId.equals(other.userId) : other.userId == null;
    }

    @Override
    public int hashCode() {
        // The hash rests on userId alone, as equals does, and is 0 when userId is null, so equal
        // users always share a hash.
        return userId != null ? userId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "PublicUser{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", birthday=" + birthday +
                ", gender='" + gender + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", nickname='" + nickname + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                '}';
    }
}
