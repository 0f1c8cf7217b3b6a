/*
 * Describes a screen to show: whether to show it at all, its title and description, a text input
 * and a code input each with a flag, title and placeholder, and whether the user may skip it. Gson
 * fills it by reflection, mapping snake_case keys onto camelCase fields. Absent booleans stay
 * false and absent strings stay null, so a reply without the show key makes isShow report false.
 * It implements Serializable, and every field is a string or boolean, so Java serialization of an
 * instance needs no further types.
 */
package cz.obmerio.miia.objects.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckTariffResponse implements Serializable {
    /**
     * Has no annotation, so it is read from the key show.
     */
    private boolean show;
    @SerializedName("screen_title")
    private String screenTitle;
    @SerializedName("screen_description")
    private String screenDescription;
    /**
     * Each input has its own flag, title and placeholder; a flag stays false when its key is
     * missing.
     */
    @SerializedName("show_text_input")
    private boolean showTextInput;
    @SerializedName("text_input_title")
    private String textInputTitle;
    @SerializedName("text_input_placeholder")
    private String textInputPlaceholder;
    @SerializedName("show_code_input")
    private boolean showCodeInput;
    @SerializedName("code_input_title")
    private String codeInputTitle;
    @SerializedName("code_input_placeholder")
    private String codeInputPlaceholder;
    @SerializedName("can_skip")
    private boolean canSkip;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getScreenTitle() {
        return screenTitle;
    }

    public void setScreenTitle(String screenTitle) {
        this.screenTitle = screenTitle;
    }

    public String getScreenDescription() {
        return screenDescription;
    }

    public void setScreenDescription(String screenDescription) {
        this.screenDescription = screenDescription;
    }

    public boolean isShowTextInput() {
        return showTextInput;
    }

    public void setShowTextInput(boolean showTextInput) {
        this.showTextInput = showTextInput;
    }

    public String getTextInputTitle() {
        return textInputTitle;
    }

    public void setTextInputTitle(String textInputTitle) {
        this.textInputTitle = textInputTitle;
    }

    public String getTextInputPlaceholder() {
        return textInputPlaceholder;
    }

    public void setTextInputPlaceholder(String textInputPlaceholder) {
        this.textInputPlaceholder = textInputPlaceholder;
    }

    public boolean isShowCodeInput() {
        return showCodeInput;
    }

    public void setShowCodeInput(boolean showCodeInput) {
        this.showCodeInput = showCodeInput;
    }

    public String getCodeInputTitle() {
        return codeInputTitle;
    }

    public void setCodeInputTitle(String codeInputTitle) {
        this.codeInputTitle = codeInputTitle;
    }

    public String getCodeInputPlaceholder() {
        return codeInputPlaceholder;
    }

    public void setCodeInputPlaceholder(String codeInputPlaceholder) {
        this.codeInputPlaceholder = codeInputPlaceholder;
    }

    public boolean isCanSkip() {
        return canSkip;
    }

    public void setCanSkip(boolean canSkip) {
        this.canSkip = canSkip;
    }
}
