/*
 * Collects extra profile data after sign-up (email, postal code, birth year and sex) and sends it
 * as a RequestAdditional through taskManager.getAdditionalInfo. onCreate reads code, phone and
 * prefix from the fragment arguments, so arguments must be set before it runs. onCreateView
 * inflates the layout, routes the three buttons to this fragment's onClick, and hides the
 * postal-code field for prefixes outside ALLOWED_PREFIX. The sex buttons swap two shared Drawable
 * instances, and onClick later finds the chosen sex by comparing against those same instances.
 */
package cz.obmerio.miia.fragments.auth;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.gui.customization.edittext.EditTextBirth;
import cz.obmerio.miia.gui.customization.edittext.EditTextEmail;
import cz.obmerio.miia.gui.customization.edittext.EditTextPSC;
import cz.obmerio.miia.objects.request.RequestAdditional;

import java.util.Arrays;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment
public class FragmentAditionalInfo extends FragmentAbstract {

	/**
	 * The three accepted spellings of the Czech dialling prefix. Any other prefix hides the
	 * postal-code input.
	 */
	private final String[] ALLOWED_PREFIX = { "+420", "00420", "420" };

	Drawable selected;
	Drawable unselected;
	EditTextPSC textPSC;
	EditTextBirth textYear;
	Button buttonMale;
	Button buttonFemale;
	protected EditTextEmail editTextEmail;
	private Button next;
	String sex, psc, birth_date, prefix;
	int code;
	long phoneNumber;
	View view;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// getInt and getLong return 0, and getString returns null, when a key is absent. A null
		// prefix is not in ALLOWED_PREFIX, so it also hides the postal-code field.
		code = bundle.getInt("code");
		phoneNumber = bundle.getLong("phone");
		prefix = bundle.getString("prefix");
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_aditional_information,
				container, false);
		setupUI(view);
		editTextEmail = (EditTextEmail) view.findViewById(R.id.editTextEmail);
		next = (Button) view.findViewById(R.id.butNext);
		next.setOnClickListener(this);

		selected = activity.getResources().getDrawable(
				R.drawable.button_sex_selected);
		unselected = activity.getResources().getDrawable(
				R.drawable.button_sex_unselected);

		textPSC = (EditTextPSC) view.findViewById(R.id.editTextPSC);

		textYear = (EditTextBirth) view.findViewById(R.id.editTextYear);
		buttonMale = (Button) view.findViewById(R.id.button_male);
		buttonMale.setOnClickListener(this);
		buttonFemale = (Button) view.findViewById(R.id.button_female);
		buttonFemale.setOnClickListener(this);
		// For a prefix such as "+421", the field and its label become INVISIBLE. Clearing the
		// error keeps the hidden field from blocking the error check in onClick.
		if (!Arrays.asList(ALLOWED_PREFIX).contains(prefix)) {
			textPSC.setVisibility(View.INVISIBLE);
			view.findViewById(R.id.textPsc).setVisibility(View.INVISIBLE);
			textPSC.setError(null);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Selecting one sex button gives it the selected drawable and orange text, and resets the
		// other to unselected and white.
		if (v == buttonFemale) {
			buttonFemale.setBackgroundDrawable(selected);
			buttonFemale.setTextColor(activity.getResources().getColor(
					R.color.orange));
			buttonMale.setBackgroundDrawable(unselected);
			buttonMale.setTextColor(activity.getResources().getColor(
					R.color.white));
			view.invalidate();
		}

		if (v == buttonMale) {
			buttonMale.setBackgroundDrawable(selected);
			buttonMale.setTextColor(activity.getResources().getColor(
					R.color.orange));
			buttonFemale.setBackgroundDrawable(unselected);
			buttonFemale.setTextColor(activity.getResources().getColor(
					R.color.white));
			view.invalidate();
		}

		if (v == next) {
			// Nothing is sent unless all three custom fields report no error. With an error, the
			// click has no effect.
			if (textYear.getError() == null && textPSC.getError() == null
					&& editTextEmail.getError() == null) {
				psc = textPSC.getText().toString();
				birth_date = textYear.getText().toString();
				// This is an identity check on the shared selected drawable. If neither button has
				// been tapped, neither background is that instance, so sex falls through to
				// "male".
				if (buttonFemale.getBackground() == selected)
					sex = "female";
				else
					sex = "male";

				// Both soft keyboards are dismissed before the request starts.
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(textPSC.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(textYear.getWindowToken(), 0);

				RequestAdditional requestAdditional = new RequestAdditional(
						editTextEmail.getText().toString(), psc, birth_date, sex);

				// Integer.valueOf removes the value COM_ADITIONAL_INFORMATION rather than the
				// element at that position. It is removed before the new request is issued.
				taskManager.tasks
						.remove(Integer.valueOf(COM_ADITIONAL_INFORMATION));
				taskManager.getAdditionalInfo(requestAdditional);
			}
		}
	}

	/**
	 * The subclass binds this method to the back image's click listener.
	 */
	@Click(R.id.imageView_back)
	protected void onClickLayoutBack() {
		activity.onBackPressed();
	}

}
