/*
 * Gson mapping used both ways: profile and auth answers are read into it, and request bodies are
 * built through setters, where Gson leaves unset fields out of the JSON. Email, password, facebook
 * id, uuid, device name, the push and Facebook-login flags and the IP address have only setters,
 * while id and credits have only getters.
 */
package nl.ralnerel.pubhopper.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user; as a request body only the fields set are sent.
 */
public class User implements Serializable {

    /**
     * The app can't set the id, so only a User read from the server carries one.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("facebook_id")
    @Expose
    private String facebookId;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("nickname")
    @Expose
    private String nickname;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * The birthdate is kept as text, not as a Date, so no Gson date parsing applies and the format
     * is whatever the server sends or the caller sets.
     */
    @SerializedName("birthdate")
    @Expose
    private String birthdate;
    @SerializedName("avatar_image")
    @Expose
    private String avatarImage;
    /**
     * Credits has a getter but no setter, so the app only reads the value the server sends.
     */
    @SerializedName("credits")
    @Expose
    private Integer credits;
    /**
     * Interests travel as one String rather than as a list, so any joining or splitting is done
     * outside this class.
     */
    @SerializedName("personal_interests")
    @Expose
    private String personalInterests;
    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("device_name")
    @Expose
    private String deviceName;
    /**
     * push_notification and facebook_login are boxed Integers, not booleans; leaving them unset
     * omits the key instead of sending 0.
     */
    @SerializedName("push_notification")
    @Expose
    private Integer pushNotification;
    @SerializedName("facebook_login")
    @Expose
    private Integer facebookLogin;
    @SerializedName("ip_address")
    @Expose
    private String ipAddress;

    public Integer getId() {
        return id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    public Integer getCredits() {
        return credits;
    }

    public String getPersonalInterests() {
        return personalInterests;
    }

    public void setPersonalInterests(String personalInterests) {
        this.personalInterests = personalInterests;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPushNotification(Integer pushNotification) {
        this.pushNotification = pushNotification;
    }

    public void setFacebookLogin(Integer facebookLogin) {
        this.facebookLogin = facebookLogin;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
