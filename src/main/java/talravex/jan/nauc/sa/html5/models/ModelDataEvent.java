/*
 * Describes one favourite-type event on a piece of content, pairing its server id and ContentType
 * with a FavoriteType and a nameId string. As an Entity subclass it also carries a base-class id,
 * which toString prints through getId() alongside the local fields.
 */
package talravex.jan.nauc.sa.html5.models;

import app.model.FavoriteType;
import app.model.ContentType;

public class ModelDataEvent extends Entity {

    private FavoriteType dataEventType;

    private ContentType dataType;

    /**
     * Held as text, unlike the numeric serverId; toString prints it in quotes.
     */
    private String nameId;

    private int serverId;

    public FavoriteType getDataEventType() {
        return dataEventType;
    }

    public ContentType getDataType() {
        return dataType;
    }

    public String getNameId() {
        return nameId;
    }

    public int getServerId() {
        return serverId;
    }

    public void setDataEventType(FavoriteType dataEventType) {
        this.dataEventType = dataEventType;
    }

    public void setDataType(ContentType dataType) {
        this.dataType = dataType;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    @Override
    public String toString() {
        return "ModelDataEvent{" +
                "id=" + getId() +
                ", serverId=" + serverId +
                ", dataType=" + dataType +
                ", dataEventType=" + dataEventType +
                ", nameId='" + nameId + '\'' +
                '}';
    }
}
