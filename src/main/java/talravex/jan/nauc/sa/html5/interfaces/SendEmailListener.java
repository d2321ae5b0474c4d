package talravex.jan.nauc.sa.html5.interfaces;

import talravex.jan.nauc.sa.html5.models.ModelApiCall;

/**
 * One-method callback that hands a ModelApiCall object to its implementer.
 */
public interface SendEmailListener {
    void onTaskFinished(ModelApiCall result);
}
