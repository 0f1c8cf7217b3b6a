/*
 * Shows an error alert with a title and a single OK button that dismisses it; onCreate reads an
 * error code and an optional message from the arguments, and onCreateDialog shows that message if
 * present, otherwise a text resolved from the code.
 */
package cz.obmerio.miia.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cz.obmerio.miia.R;
import cz.obmerio.miia.constants.ConstantsNetworkErrors;
import cz.obmerio.miia.network.util.ReflectionHelper;

public class FragmentDialogError extends DialogFragment {

	int code;
	String error_message = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The argument keys are class simple names: the code is stored under this class's name
		// (default 0) and the message under String's (default null).
		code = getArguments().getInt(FragmentDialogError.class.getSimpleName(), 0);
		error_message = getArguments().getString(String.class.getSimpleName(), null);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(getActivity().getResources().getString(R.string.label_error))
				.setPositiveButton(getActivity().getResources().getString(R.string.label_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		if (error_message == null) {
			builder.setMessage(getErrorMessageForCode(code));
		} else {
			builder.setMessage(error_message);
		}

		return builder.create();
	}

	private String getErrorMessageForCode(final int errorCode) {
		// Resolves the code to a resource id through ReflectionHelper, going from a field of
		// ConstantsNetworkErrors to a member of R.string.
		int resId = ReflectionHelper.getResId(ReflectionHelper.getFieldNameByValue(errorCode, ConstantsNetworkErrors.class), R.string.class);
		String errorMessage;

		try {
			errorMessage = getActivity().getResources().getString(resId);
		} catch (Exception e) {
			errorMessage = getResources().getString(R.string.ERROR_SERVER_NOT_RESPONDING);
		}
		return errorMessage;
	}
}
