/*
 * Holds the outcome of one API call: an app-level result code, the HTTP status, the raw response
 * body and an error message. Callers pick a constructor depending on whether the call returned a
 * body, returned only a status, or threw. The query methods parse the body as a JSON object again
 * on each call and read one boolean key from it.
 */
package talravex.jan.nauc.sa.html5.models;

import app.model.ResultCode;

import org.json.JSONObject;

public class ModelApiCall {

    /**
     * ApiCall result code
     */
    public ResultCode apiResultCode;
    /**
     * ApiCall http result code
     */
    public int callCode;
    /**
     * ApiCall response data
     */
    public String data;
    /**
     * ApiCall error
     */
    public String error;

    public ModelApiCall(ResultCode apiResultCode, int callCode) {
        this.apiResultCode = apiResultCode;
        this.callCode = callCode;
    }

    public ModelApiCall(ResultCode apiResultCode, Exception e) {
        this.apiResultCode = apiResultCode;
        // callCode is left at 0 and data at null, so isCodeSuccessfull fails and the JSON checks
        // fall through to false.
        this.error = e.getMessage();
    }

    public ModelApiCall(ResultCode apiResultCode, int callCode, String data) {
        this.apiResultCode = apiResultCode;
        this.callCode = callCode;
        this.data = data;
    }

    public boolean emailExists() {
        try {
            // A body that is not a JSON object throws inside the try; the stack trace is printed
            // and the method returns false.
            JSONObject json = new JSONObject(getData());
            // has() guards the key and optBoolean defaults to false, so a missing key yields
            // false: {"email_exists":true} gives true, {} gives false.
            return json.has("email_exists") && json.optBoolean("email_exists", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public ResultCode getApiResultCode() {
        return apiResultCode;
    }

    public int getCallCode() {
        return callCode;
    }

    public String getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public boolean hasSuccessObject() {
        try {
            // Unlike the other parsers, a parse failure here is swallowed without printing. Only
            // the presence of the key counts, so {"success":false} still gives true.
            JSONObject json = new JSONObject(getData());
            return json.has("success");
        } catch (Exception e) {

        }

        return false;
    }

    public boolean isCodeSuccessfull() {
        // Accepts any 2xx status: 200 and 299 pass, while 199 and 300 fail.
        return callCode >= 200 && callCode < 300;
    }

    public boolean isSuccess() {
        try {
            JSONObject json = new JSONObject(getData());
            // Checks the value as well as the key, so {"success":false} gives false here although
            // hasSuccessObject returns true for it.
            return json.has("success") && json.optBoolean("success", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isSuccessForgottenEmail() {
        return true;
    }

    public boolean isUserBlocked() {
        try {
            JSONObject json = new JSONObject(getData());
            return json.has("blocked_user") && json.optBoolean("blocked_user", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void setApiResultCode(ResultCode apiResultCode) {
        this.apiResultCode = apiResultCode;
    }

    public void setCallCode(int callCode) {
        this.callCode = callCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "ModelApiCall{" +
                "code=" + apiResultCode +
                ", data=" + (data == null ? "IS NULL" : data) +
                ", error='" + (error != null ? error : "IS NULL") + '\'' +
                '}';
    }
}
