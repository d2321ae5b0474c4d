/*
 * Callback that delivers a ModelDataInfo together with an int id and a ContentType.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import app.model.ContentType;

import talravex.jan.nauc.sa.html5.models.ModelDataInfo;

public interface GetDataInfoListener {
    void onDataInfoFinished(ModelDataInfo modelDataInfo, int dataId, ContentType dataType);
}
