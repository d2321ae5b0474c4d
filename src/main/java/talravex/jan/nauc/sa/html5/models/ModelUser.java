/*
 * Holds one user's profile, filled by Gson from the JSON keys named in the @SerializedName
 * annotations and passed between Android components as a Parcelable. Parcelling is symmetric:
 * writeToParcel writes the eleven fields in a fixed order, and the Parcel constructor reads them
 * back in that same order. The colour, initials, level-range and award-count getters compute their
 * values on every call from the stored fields through the app.util helpers; nothing derived is
 * cached. isValid separates a user the server has assigned an id from an empty one.
 */
package talravex.jan.nauc.sa.html5.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.util.AppUtils;
import app.util.AwardParser;
import app.util.ColorUtils;
import app.util.StringUtils;

/**
 * A user as the server sends it, or as the preferences keep the logged-in one. awards is the comma
 * list of award keys, "1,3,5"; level is derived from experience.
 */
public class ModelUser implements Parcelable {

    /**
     * Gson matches the quoted key, not the Java field name, so renaming a field is safe, but
     * changing a key breaks parsing of server data.
     */
    @SerializedName("id")
    private int userId;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    @SerializedName("country_id")
    private String countryId;

    @SerializedName("locale")
    private String locale;

    @SerializedName("device_uuid")
    private String deviceId;

    @SerializedName("experience")
    private int experience;

    @SerializedName("level")
    private int level;

    @SerializedName("color")
    private String color;

    @SerializedName("coins")
    private int coins;

    @SerializedName("awards")
    private String awards;

    public ModelUser() {
    }

    /**
     * Must read the same types in the same order as writeToParcel; inserting or moving one read
     * shifts every later field onto the wrong value.
     */
    protected ModelUser(Parcel in) {
        userId = in.readInt();
        name = in.readString();
        email = in.readString();
        countryId = in.readString();
        locale = in.readString();
        deviceId = in.readString();
        experience = in.readInt();
        level = in.readInt();
        color = in.readString();
        coins = in.readInt();
        awards = in.readString();
    }

    /**
     * Android uses this to rebuild a ModelUser from a Parcel; newArray only allocates an array of
     * nulls of the given size.
     */
    public static final Creator<ModelUser> CREATOR = new Creator<ModelUser>() {
        @Override
        public ModelUser createFromParcel(Parcel in) {
            return new ModelUser(in);
        }

        @Override
        public ModelUser[] newArray(int size) {
            return new ModelUser[size];
        }
    };

    /**
     * The order here is the contract with the Parcel constructor: userId, name, email, countryId,
     * locale, deviceId, experience, level, color, coins, awards.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(countryId);
        dest.writeString(locale);
        dest.writeString(deviceId);
        dest.writeInt(experience);
        dest.writeInt(level);
        dest.writeString(color);
        dest.writeInt(coins);
        dest.writeString(awards);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A user the server knows has an id.
     */
    public boolean isValid() {
        // A user made with the no-argument constructor, or parsed from JSON without an id, keeps
        // the int default 0 and is not valid.
        return userId > 0;
    }

    public boolean hasColor() {
        return ColorUtils.isValidColor(color);
    }

    public int getColorInt() {
        return ColorUtils.parseColorOrDefault(color);
    }

    public int getDarkerColor() {
        // Derived from getColorInt, so it follows the same parsing of color.
        return ColorUtils.darken(getColorInt());
    }

    /**
     * The badges on the profile's corners use the darker shade of the user's colour.
     */
    public int getColorForCorners() {
        return getDarkerColor();
    }

    public String getAcronym() {
        return AppUtils.getInitials(name);
    }

    /**
     * Experience against the end of its level, "120/149".
     */
    public String getLevelStatus() {
        return AppUtils.getLevelRange(experience);
    }

    public boolean hasAwards() {
        return !StringUtils.isEmpty(awards);
    }

    public int getAwardsCount() {
        // For the documented form "1,3,5", this is the number of ids parseAwardIds returns.
        return AwardParser.parseAwardIds(awards).length;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Stored as given; setExperience does not update it, so the two must be set together to stay
     * consistent.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public String getAwards() {
        return awards;
    }

    public void setAwards(String awards) {
        this.awards = awards;
    }
}
