/*
 * Stores one application entry as an ObjectBox entity: its store and icon links, name,
 * identifiers, description, an intent name and a type. It can be built empty, directly from six of
 * the strings, or from a GoalApplicationResponse. GoalApplicationCursor reads every field back
 * through the getters when the entry is put.
 */
package gr.valvorix.msa.goalmainapp.entities;

import gr.valvorix.msa.goalmainapp.retrofit.pojo.GoalApplicationResponse;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class GoalApplication {

    /**
     * Left at zero until stored; the cursor sets the assigned id after a put.
     */
    @Id
    private long id;
    private String iconUrl;
    private String googlePlayUrl;
    private String name;
    private String applicationId;
    private String applicationToken;
    private String description;
    /**
     * Only the GoalApplicationResponse constructor and setIntentName fill this field; the
     * constructor takes the response's Android package name.
     */
    private String intentName;
    private String type;

    /**
     * Required by ObjectBox to rebuild instances on reads; every field starts null and the id
     * starts at zero.
     */
    public GoalApplication() {
    }

    /**
     * Leaves intentName and type null, so GoalApplicationCursor.put skips those two properties for
     * objects made here unless the setters fill them later. The parameter order puts googlePlayUrl
     * before iconUrl, which is the reverse of the field order.
     */
    public GoalApplication(String googlePlayUrl, String iconUrl, String name, String applicationId, String applicationToken, String description) {
        this.googlePlayUrl = googlePlayUrl;
        this.iconUrl = iconUrl;
        this.name = name;
        this.applicationId = applicationId;
        this.applicationToken = applicationToken;
        this.description = description;
    }

    /**
     * Copies all eight string fields from the response, taking the Google Play image URL as
     * iconUrl and the Android package name as intentName. The id stays zero, so the object counts
     * as new to the store.
     */
    public GoalApplication(GoalApplicationResponse goalApplicationResponse) {
        this.iconUrl = goalApplicationResponse.getGooglePlayImageUrl();
        this.googlePlayUrl =  goalApplicationResponse.getGooglePlayUrl();
        this.name = goalApplicationResponse.getName();
        this.applicationId = goalApplicationResponse.getApplicationId();
        this.applicationToken = goalApplicationResponse.getApplicationToken();
        this.description = goalApplicationResponse.getDescription();
        this.intentName = goalApplicationResponse.getAndroidPackageName();
        this.type = goalApplicationResponse.getType();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIntentName() {
        return intentName;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public String getGooglePlayUrl() {
        return googlePlayUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApplicationToken() {
        return applicationToken;
    }

    public String getDescription() {
        return description;
    }

    public void setGooglePlayUrl(String googlePlayUrl) {
        this.googlePlayUrl = googlePlayUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setApplicationToken(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Lists all ten fields in a fixed order that differs from the declaration order, with
        // iconUrl after googlePlayUrl and intentName before name.
        return "GoalApplication{" +
                "id=" + id +
                ", googlePlayUrl='" + googlePlayUrl + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", intentName='" + intentName + '\'' +
                ", name='" + name + '\'' +
                ", applicationId='" + applicationId + '\'' +
                ", applicationToken='" + applicationToken + '\'' +
                ", description='" + description + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
