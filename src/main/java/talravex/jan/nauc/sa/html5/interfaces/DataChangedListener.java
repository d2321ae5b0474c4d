package talravex.jan.nauc.sa.html5.interfaces;

public interface DataChangedListener {
    /**
     * Each method gets the new value of its field of the profile.
     */
    void userNameChanged(String newName);
    void userEmailChanged(String newEmail);
    void userCountryIdChanged(String newCountryId);
}
