/*
 * Shows a tariff entry screen configured by a CheckTariffResponse passed in the arguments under
 * "response". Once the views are bound, onTaskOk sets the titles and reveals the promo code field,
 * the free-text field and the skip link according to the response flags. Sending builds a
 * RequestEnterTariffInput from both fields in the background. Skipping leaves the screen and sends
 * a request marked as skipped, while back only leaves. The action bar is shown on create and
 * hidden on resume and on leaving.
 */
package cz.obmerio.miia.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.obmerio.miia.R;
import cz.obmerio.miia.gui.customization.edittext.EditTextPromoCode;
import cz.obmerio.miia.objects.request.RequestEnterTariffInput;
import cz.obmerio.miia.objects.response.CheckTariffResponse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the tariff input screen described by the server response and sends
 * the entered promo code or provider text to the server.
 */
@EFragment
public class FragmentProviderCode extends FragmentAbstract implements View.OnClickListener {


    @ViewById(R.id.label_description)
    protected TextView label_description;

    @ViewById(R.id.skip)
    protected TextView skip;

    @ViewById(R.id.textViewBarLabel)
    protected TextView textViewBarLabel;

    @ViewById(R.id.label_promo)
    protected TextView textViewPromoCode;

    @ViewById(R.id.label_provider)
    protected TextView textViewProvider;

    @ViewById(R.id.editTextPromo)
    protected EditTextPromoCode editTextPromoCode;

    @ViewById(R.id.editTextProvider)
    protected EditText editTextProvider;

    @ViewById(R.id.butSendPromo)
    protected Button butSendPromo;

    @ViewById(R.id.layout_back)
    protected RelativeLayout linBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        activity.getSupportActionBar().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden on every resume, so the bar shown in onCreate does not stay visible while this
        // screen is in front.
        activity.getSupportActionBar().hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_provider, container, false);
        // setupUI receives the inflated view before it is returned.
        setupUI(view);
        return view;
    }

    @AfterViews
    protected void afterViews(){
        // Requires arguments holding a CheckTariffResponse under "response"; it is read again each
        // time the view is created.
        onTaskOk((CheckTariffResponse) getArguments().getSerializable("response"));
    }

    @Click(R.id.layout_back)
    protected void onClickLayoutBack() {
        activity.getSupportActionBar().hide();
        // Leaves the screen without sending anything.
        activity.getSupportFragmentManager().popBackStack();
    }

    @Click(R.id.skip)
    protected void onClickSkip() {
        activity.getSupportActionBar().hide();
        // The back stack is popped first, and then the private overload sends the skipped request
        // on the click's thread, not through the background executor.
        activity.getSupportFragmentManager().popBackStack();
        enterTariffInput(true);
    }

    @Click(R.id.butSendPromo)
    protected void onClickSendPromo() {
        enterTariffInput();
    }

    public void onTaskOk(CheckTariffResponse response) {
        // Calls showProgressDialog with false before filling the screen from the response.
        activity.showProgressDialog(false, null);
        textViewBarLabel.setText(response.getScreenTitle());
        label_description.setText(response.getScreenDescription());
        // Each optional section is made visible only when its flag is set; a false flag leaves it
        // as the layout defines it.
        if (response.isShowCodeInput()) {
            textViewPromoCode.setVisibility(View.VISIBLE);
            editTextPromoCode.setVisibility(View.VISIBLE);
            textViewPromoCode.setText(response.getCodeInputTitle());
            editTextPromoCode.setHint(response.getCodeInputPlaceholder());
        }
        if (response.isShowTextInput()) {
            textViewProvider.setVisibility(View.VISIBLE);
            editTextProvider.setVisibility(View.VISIBLE);
            textViewProvider.setText(response.getTextInputTitle());
            editTextProvider.setHint(response.getTextInputPlaceholder());
        }
        if (response.isCanSkip()) {
            skip.setVisibility(View.VISIBLE);
        }
    }

    @Background
    protected void enterTariffInput() {
        RequestEnterTariffInput request = new RequestEnterTariffInput();
        // Both fields are read whether or not they were shown, so a hidden field contributes
        // whatever text it holds.
        if (editTextPromoCode.getText() != null) request.setPromoCode(editTextPromoCode.getText().toString());
        if (editTextProvider.getText() != null) request.setTarifText(editTextProvider.getText().toString());
        taskManager.inputTariff(request);
    }

    /**
     * Sends only the skipped flag, with no promo code or text.
     */
    private void enterTariffInput(boolean isSkipped){
        RequestEnterTariffInput request = new RequestEnterTariffInput();
        request.setSkipped(isSkipped);
        taskManager.inputTariff(request);
    }

}
