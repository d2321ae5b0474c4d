/*
 * One-method callback that hands a ModelMyCode object to its implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import talravex.jan.nauc.sa.html5.models.ModelMyCode;

public interface CreateNewFileDialogListener {
    void successCreated(ModelMyCode code);
}
