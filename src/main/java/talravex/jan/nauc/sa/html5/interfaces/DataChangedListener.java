package talravex.jan.nauc.sa.html5.interfaces;

public interface DataChangedListener {
    /**
     * All three methods take a String parameter named newName, whichever field changed.
     */
    void userNameChanged(String newName);
    void userEmailChanged(String newName);
    void userCountryIdChanged(String newName);
}
