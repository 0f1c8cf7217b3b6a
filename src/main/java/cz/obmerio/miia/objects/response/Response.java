/*
 * Base shape of server replies: a numeric code, an error message and a continue flag, which
 * subclasses extend with their own fields.
 */
package cz.obmerio.miia.objects.response;

import com.google.gson.annotations.SerializedName;

public class Response {
    int code;
    String error;

    /**
     * continue is a Java keyword, so that key is mapped onto canContinue.
     */
    @SerializedName("continue")
    boolean canContinue;

    /**
     * Holds any object a caller attaches; toString leaves it out.
     */
    Object passed = null;

    public Object getPassed() {
        return passed;
    }

    public void setPassed(Object passed) {
        this.passed = passed;
    }

    @Override
    public String toString() {
        return "Response{" +
                "code=" + code +
                ", error='" + error + '\'' +
                ", canContinue=" + canContinue +
                '}';
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isCanContinue() {
        return canContinue;
    }

    public void setCanContinue(boolean canContinue) {
        this.canContinue = canContinue;
    }
}
