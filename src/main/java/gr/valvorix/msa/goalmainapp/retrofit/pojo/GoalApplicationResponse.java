/*
 * Describes one application registered with the server, decoded by Gson from the JSON keys named
 * in @SerializedName: its id and token, its type, the users who manage it, its name and
 * description, and how to reach it on Android and iOS. Store links and store images come as plain
 * strings, each image both as a URL and as a data URI, and none of them is checked or parsed. Gson
 * writes the fields directly; the getters and setters only pass values through, and toString lists
 * every field.
 */
package gr.valvorix.msa.goalmainapp.retrofit.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Keys absent from the JSON leave their fields null, managingUsers included, so code reading the
 * array has to handle null as well as an empty array.
 */
public class GoalApplicationResponse {

    @SerializedName("ApplicationId")
    private String applicationId;

    @SerializedName("ApplicationToken")
    private String applicationToken;

    @SerializedName("Type")
    private String type;

    /**
     * getManagingUsers returns this same array, not a copy, so changing one of its elements
     * changes this object too.
     */
    @SerializedName("ManagingUsers")
    private String[] managingUsers;

    @SerializedName("Name")
    private String name;

    @SerializedName("Description")
    private String description;

    /**
     * AndroidPackageName and GooglePlayUrl describe the Android side, IOSUrlScheme and IOSStoreUrl
     * the iOS side; nothing here requires either pair to be filled.
     */
    @SerializedName("AndroidPackageName")
    private String androidPackageName;

    @SerializedName("GooglePlayUrl")
    private String googlePlayUrl;

    @SerializedName("IOSUrlScheme")
    private String iosUrlScheme;

    @SerializedName("IOSStoreUrl")
    private String iosStoreUrl;

    @SerializedName("GooglePlayImageUrl")
    private String googlePlayImageUrl;

    /**
     * Each store image is given twice, as a link and as a data URI string that embeds the image
     * itself; both are stored as received.
     */
    @SerializedName("GooglePlayImageDataUri")
    private String googlePlayImageDataUri;

    @SerializedName("IOSStoreImageUrl")
    private String iosStoreImageUrl;

    @SerializedName("IOSStoreImageDataUri")
    private String iosStoreImageDataUri;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationToken() {
        return applicationToken;
    }

    public void setApplicationToken(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String[] getManagingUsers() {
        return managingUsers;
    }

    /**
     * Stores the passed reference as it is, with no copy, so later changes to the caller's array
     * show through this object.
     */
    public void setManagingUsers(String[] managingUsers) {
        this.managingUsers = managingUsers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAndroidPackageName() {
        return androidPackageName;
    }

    public void setAndroidPackageName(String androidPackageName) {
        this.androidPackageName = androidPackageName;
    }

    public String getGooglePlayUrl() {
        return googlePlayUrl;
    }

    public void setGooglePlayUrl(String googlePlayUrl) {
        this.googlePlayUrl = googlePlayUrl;
    }

    public String getIosUrlScheme() {
        return iosUrlScheme;
    }

    public void setIosUrlScheme(String iosUrlScheme) {
        this.iosUrlScheme = iosUrlScheme;
    }

    public String getIosStoreUrl() {
        return iosStoreUrl;
    }

    public void setIosStoreUrl(String iosStoreUrl) {
        this.iosStoreUrl = iosStoreUrl;
    }

    public String getGooglePlayImageUrl() {
        return googlePlayImageUrl;
    }

    public void setGooglePlayImageUrl(String googlePlayImageUrl) {
        this.googlePlayImageUrl = googlePlayImageUrl;
    }

    public String getGooglePlayImageDataUri() {
        return googlePlayImageDataUri;
    }

    public void setGooglePlayImageDataUri(String googlePlayImageDataUri) {
        this.googlePlayImageDataUri = googlePlayImageDataUri;
    }

    public String getIosStoreImageUrl() {
        return iosStoreImageUrl;
    }

    public void setIosStoreImageUrl(String iosStoreImageUrl) {
        this.iosStoreImageUrl = iosStoreImageUrl;
    }

    public String getIosStoreImageDataUri() {
        return iosStoreImageDataUri;
    }

    public void setIosStoreImageDataUri(String iosStoreImageDataUri) {
        this.iosStoreImageDataUri = iosStoreImageDataUri;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the users as a bracketed list such as [a, b], or null when the
        // key was missing, rather than the array's identity hash.
        return "GoalApplicationResponse{" +
                "applicationId='" + applicationId + '\'' +
                ", applicationToken='" + applicationToken + '\'' +
                ", type='" + type + '\'' +
                ", managingUsers=" + Arrays.toString(managingUsers) +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", androidPackageName='" + androidPackageName + '\'' +
                ", googlePlayUrl='" + googlePlayUrl + '\'' +
                ", iosUrlScheme='" + iosUrlScheme + '\'' +
                ", iosStoreUrl='" + iosStoreUrl + '\'' +
                ", googlePlayImageUrl='" + googlePlayImageUrl + '\'' +
                ", googlePlayImageDataUri='" + googlePlayImageDataUri + '\'' +
                ", iosStoreImageUrl='" + iosStoreImageUrl + '\'' +
                ", iosStoreImageDataUri='" + iosStoreImageDataUri + '\'' +
                '}';
    }
}
