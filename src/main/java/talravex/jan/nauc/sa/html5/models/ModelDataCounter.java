/*
 * Records one counter event for a piece of content: the content's server id, its ContentType and a
 * VisitState. Besides getters and setters it only adds a toString that prints these three fields,
 * and it does not print the Entity id that ModelDataEvent includes.
 */
package talravex.jan.nauc.sa.html5.models;

import app.model.VisitState;
import app.model.ContentType;

public class ModelDataCounter extends Entity {

    private VisitState dataCounterType;

    private ContentType dataType;

    private int serverId;

    public VisitState getDataCounterType() {
        return dataCounterType;
    }

    public ContentType getDataType() {
        return dataType;
    }

    public int getServerId() {
        return serverId;
    }

    public void setDataCounterType(VisitState dataCounterType) {
        this.dataCounterType = dataCounterType;
    }

    public void setDataType(ContentType dataType) {
        this.dataType = dataType;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    @Override
    public String toString() {
        return "ModelDataCounter{" +
                "serverId=" + serverId +
                ", dataType=" + dataType +
                ", dataCounterType=" + dataCounterType +
                '}';
    }
}
