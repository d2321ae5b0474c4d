/*
 * A plain holder for the fields of one message, set one by one through setters and read back
 * through getters. Nothing here checks the values, so any field may stay null.
 */
package talravex.jan.nauc.sa.html5.models;

/**
 * A message to the app's author, sent by EmailApi.
 */
public class ModelEmail {

    private String email;
    private String message;
    private String messageType;
    private String language;
    /**
     * Identifier of the sending device, carried with the message along with its language and type.
     */
    private String deviceUUID;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }
}
