/*
 * Bound service that hands the system AccountManager an authenticator for this app's accounts.
 * onBind returns the authenticator's binder only for the authenticator intent action. The
 * authenticator is created lazily once per process and reused. It refuses to add accounts from
 * outside the app and serves only auth tokens already cached for an account. Its remaining
 * operations return null.
 */
package cz.obmerio.miia.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class AccountAuthenticatorService extends Service {

    /**
     * Static, so later binds in the same process reuse the instance, which keeps the first service
     * as its Context.
     */
    private static AccountAuthenticatorImpl sAccountAuthenticator = null;
    private static final String LOG_TAG = AccountAuthenticatorService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {


        Log.v(LOG_TAG, "Binding the service");
        // Binds with any other action get a null binder, so the client cannot reach the
        // authenticator.
        return intent.getAction().equals(android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT) ?
                getAuthenticator().getIBinder() : null;

    }

    private AccountAuthenticatorImpl getAuthenticator() {


        if (sAccountAuthenticator == null)
            sAccountAuthenticator = new AccountAuthenticatorImpl(this);
        return sAccountAuthenticator;
    }

    private static class AccountAuthenticatorImpl extends AbstractAccountAuthenticator {

        private final Context mContext;
        public AccountAuthenticatorImpl(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                                 String authTokenType, String[] requiredFeatures, Bundle options)
                throws NetworkErrorException {

            Log.d(LOG_TAG, "Adding new account");
            final Bundle bundle = new Bundle();
            // Only a toast is shown and the returned bundle is empty, so no account is created
            // through this path.
            Toast.makeText(mContext,"Účet lze přidat pouze z aplikace",Toast.LENGTH_LONG).show();

            return bundle;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                                   String authTokenType, Bundle options) throws NetworkErrorException {


            final AccountManager accountManager = AccountManager.get(mContext);
            // peekAuthToken reads only the token cached in AccountManager and makes no request.
            final String authToken = accountManager.peekAuthToken(account, authTokenType);

            // Only a token already stored for the account is returned
            if (!TextUtils.isEmpty(authToken)) {
                final Bundle result = new Bundle();
                result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
                return result;
            }

            // No token is stored and nothing prompts the user for credentials, so the caller gets
            // an error at once (null would promise a later answer through response).
            final Bundle result = new Bundle();
            result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_AUTHENTICATION);
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "No token stored for the account");
            return result;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse arg0, Account arg1, Bundle arg2) throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse arg0, String arg1) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse arg0, Account arg1, String[] arg2) throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse arg0, Account arg1, String arg2, Bundle arg3) throws NetworkErrorException {
            return null;
        }

    }
}
