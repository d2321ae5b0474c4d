package talravex.jan.nauc.sa.html5.models;

import app.model.LessonAction;

/**
 * Model wrapper for an interstitial ad event and the data it belongs to.
 */
public class ModelInterstitialAd {

    /**
     * Stores information about action what is done with this data.
     */
    private LessonAction eventType;

    /**
     * Stores language model of the event, null if not set.
     */
    private ModelLanguage modelLanguage;

    /**
     * Stores interview model of the event, null if not set.
     */
    private ModelInterview modelInterview;

    /**
     * Stores tutorial model of the event, null if not set.
     */
    private ModelTutorial modelTutorial;

    /**
     * Stores source code model of the event, null if not set.
     */
    private ModelSourceCode modelSourceCode;

    /**
     * Only the action is known here; every model stays null.
     */
    public ModelInterstitialAd(LessonAction eventType) {
        this.eventType = eventType;
    }

    public ModelInterstitialAd(LessonAction eventType, ModelLanguage modelLanguage) {
        this.eventType = eventType;
        this.modelLanguage = modelLanguage;
    }

    /**
     * The three-argument constructors differ only in the type of the third argument, so a bare
     * null there needs a cast to compile. Each one sets exactly one of interview, tutorial or
     * source code.
     */
    public ModelInterstitialAd(LessonAction eventType, ModelLanguage modelLanguage, ModelInterview modelInterview) {
        this.eventType = eventType;
        this.modelLanguage = modelLanguage;
        this.modelInterview = modelInterview;
    }

    public ModelInterstitialAd(LessonAction eventType, ModelLanguage modelLanguage, ModelTutorial modelTutorial) {
        this.eventType = eventType;
        this.modelLanguage = modelLanguage;
        this.modelTutorial = modelTutorial;
    }

    public ModelInterstitialAd(LessonAction eventType, ModelLanguage modelLanguage, ModelSourceCode modelSourceCode) {
        this.eventType = eventType;
        this.modelLanguage = modelLanguage;
        this.modelSourceCode = modelSourceCode;
    }

    public LessonAction getEventType() {
        return eventType;
    }

    public ModelInterview getModelInterview() {
        return modelInterview;
    }

    public ModelLanguage getModelLanguage() {
        return modelLanguage;
    }

    public ModelSourceCode getModelSourceCode() {
        return modelSourceCode;
    }

    public ModelTutorial getModelTutorial() {
        return modelTutorial;
    }

    public void setEventType(LessonAction eventType) {
        this.eventType = eventType;
    }

    /**
     * Setters do not clear the other models, so more than one can end up set.
     */
    public void setModelInterview(ModelInterview modelInterview) {
        this.modelInterview = modelInterview;
    }

    public void setModelLanguage(ModelLanguage modelLanguage) {
        this.modelLanguage = modelLanguage;
    }

    public void setModelSourceCode(ModelSourceCode modelSourceCode) {
        this.modelSourceCode = modelSourceCode;
    }

    public void setModelTutorial(ModelTutorial modelTutorial) {
        this.modelTutorial = modelTutorial;
    }

    @Override
    public String toString() {
        return "ModelInterstitialAd{" +
                "eventType=" + eventType +
                ", modelLanguage=" + modelLanguage +
                ", modelInterview=" + modelInterview +
                ", modelTutorial=" + modelTutorial +
                ", modelSourceCode=" + modelSourceCode +
                '}';
    }
}
