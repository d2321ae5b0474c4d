/*
 * Lists the request kinds the app can issue, each constant paired with a request string. For all
 * twenty-seven constants the string is spelled exactly like the constant's own name, so getValue()
 * and name() return the same text.
 */
package app.model;

public enum ApiRequest {
    SendEmail("SendEmail"),
    GetLanguages("GetLanguages"),
    GetLanguageUrlData("GetLanguageUrlData"),
    UpdateAddedLanguages("UpdateAddedLanguages"),
    GetTutorials("GetTutorials"),
    GetDocumentations("GetDocumentations"),
    GetInterviews("GetInterviews"),
    GetSourceCodes("GetSourceCodes"),
    GetLanguageWeb("GetLanguageWeb"),
    GetDataInfo("GetDataInfo"),
    GetDataInfoMulti("GetDataInfoMulti"),
    ChangeLike("ChangeLike"),
    UpdateVisited("UpdateVisited"),
    LoginUser("LoginUser"),
    GetMyProfile("GetMyProfile"),
    GetUserProfile("GetUserProfile"),
    UpdateMyProfile("UpdateMyProfile"),
    UpdateMyStats("UpdateMyStats"),
    RegisterUser("RegisterUser"),
    ForgotUser("ForgotUser"),
    UpdateUserPassword("UpdateUserPassword"),
    ReportProblem("ReportProblem"),
    GetComments("GetComments"),
    AddComment("AddComment"),
    EditComment("EditComment"),
    DeleteComment("DeleteComment"),
    DeleteUser("DeleteUser");

    private final String value;

    ApiRequest(String value) {
        this.value = value;
    }

    /**
     * Returns the string given at construction, not name(); renaming a constant alone leaves this
     * text unchanged, so the two could then differ.
     */
    public String getValue() {
        return this.value;
    }
}
