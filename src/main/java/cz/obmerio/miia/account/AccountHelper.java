package cz.obmerio.miia.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cz.obmerio.miia.R;
import cz.obmerio.miia.constants.ConstantsApplication;

import java.io.IOException;

/**
 * Keeps at most one account of the type named by R.string.package_name and caches its auth token
 * in memory.
 */
public class AccountHelper implements ConstantsApplication {

    Context context;
    public static final String TAG = AccountHelper.class.getSimpleName();
    /**
     * In-memory cache, set only after a successful addAccount and returned by getAccountToken.
     */
    String token = null;
    String temp_token = null;

    public AccountHelper(Context context) {
        this.context = context;
    }

    public String getTemp_token() {
        return temp_token;
    }

    public void setTemp_token(String temp_token) {
        this.temp_token = temp_token;
    }

    /**
     * Get saved account.
     *
     * @return null , if null saved
     */
    public Account getSaved() {
        Account[] accs = getAllSaved();
        // With several accounts the first is returned; with none, null.
        return accs.length > 0 ? accs[0] : null;
    }

    /**
     * Remove all saves.
     */
    public void removeAccount() {
        // The cached token belongs to the removed account.
        token = null;
        if (context != null) {
            AccountManager accManager = AccountManager.get(context);
            Account[] acc = getAllSaved();
            if (acc != null && acc.length > 0) {
                for (int i = 0; i < acc.length; i++) {
                    // Removal is asynchronous and the callback only logs, so the account can still
                    // be listed right after this returns. new Handler() needs a Looper on the
                    // calling thread.
                    accManager.removeAccount(acc[i], future -> {
                        if (future != null) {
                            try {
                                Log.i(TAG, "Account remove " + future.getResult());
                            } catch (OperationCanceledException | AuthenticatorException | IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Handler());
                }
            }
        }
    }

    /**
     * Add new acount from its name and auth token as String
     *
     * @param accountName account name (the phone number or email)
     * @param authToken   auth token
     */
    public boolean addAccount(String accountName, String authToken) {


        try {
            AccountManager accManager = AccountManager.get(context);
            Account addedAcc = null;

            // Same name as the saved account: it is updated in place instead of being removed and
            // re-added.
            if (getSaved() != null && getSaved().name.equals(accountName)) {

                addedAcc = getSaved();
                accManager.setPassword(addedAcc, accountName);
                // The auth token type is ACCOUNT_TYPE, the same type getAccountToken reads back.
                accManager.setAuthToken(addedAcc, ACCOUNT_TYPE, authToken);

                boolean result = accManager.getPassword(addedAcc).equals(accountName);
                if (result) {
                    token = authToken;
                }
                return result;

            } else {

                if (getSaved() != null)
                    removeAccount();

                Account newAcc = new Account(accountName, context.getResources().getString(R.string.package_name));
                boolean result = accManager.addAccountExplicitly(newAcc, accountName, null);


                // The token is stored even when addAccountExplicitly returned false, but the
                // in-memory token is cached only on success.
                accManager.setAuthToken(newAcc, ACCOUNT_TYPE, authToken);

                Log.i(TAG, "UID" + Binder.getCallingUid() + "authentificater " + newAcc.type);


                if (result){
                    token = authToken;
                }

                return result;
            }

        }catch(Exception e){
            Log.e("ACOUNT","cannot add acc"+ e.getMessage());
            return false;

        }
    }

    /**
     * Returns saved account password
     *
     * @return password of the account
     */
    public String getAccountPassword(Account account) {

        return AccountManager.get(context).getPassword(account);
    }

    /**
     * Get saved account token
     *
     * @param account saved account
     * @return String token, if null token not exist or accont was not saved after genenrate token if
     * exist
     */
    public String getAccountToken(Account account ,AccountManagerCallback<Bundle> callback) {
        // On a cache miss this returns null at once. The token arrives later through the callback,
        // and the token field is not updated by it.
        if (token == null)
            AccountManager.get(context).getAuthToken(account, ACCOUNT_TYPE,false, callback,null);



        return token;
    }


    /**
     * Return all saved account.
     *
     * @return array of account
     */
    private Account[] getAllSaved() {
        return AccountManager.get(context).getAccountsByType(context.getResources().getString(R.string.package_name));
    }

}
