/*
 * Shows the account screen: the account name from the activity, a hidden email field, and a tariff
 * list. afterViews runs after the view fields are bound. It fills the name and asks taskManager
 * for the tariffs. The list is filled only later, when onTaskOk receives a ResponseTariffs. The
 * promo button stacks a promo-code fragment over this one and hides the action bar; onResume shows
 * the bar again.
 */
package cz.obmerio.miia.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.adapters.AdapterTariff;
import cz.obmerio.miia.fragments.auth.FragmentPromoCode_;
import cz.obmerio.miia.objects.response.ResponseTariffs;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_my_account)
public class FragmentMyAccount extends FragmentAbstract {
    @ViewById(R.id.but_Promo)
    protected Button butPromo;
    @ViewById(R.id.accountName)
    protected TextView accountName;
    @ViewById(R.id.accountEmail)
    protected TextView accountEmail;
    @ViewById(R.id.tariffList)
    protected ListView tariffList;

    AdapterTariff adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the activity and its action bar are checked for null before the bar is shown.
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().show();
        }

        // Without this, onCreateOptionsMenu below is never called for this fragment.
        setHasOptionsMenu(true);

    }

    @AfterViews
    protected void afterViews(){
        accountName.setText(activity.getAccountName());
        accountEmail.setVisibility(View.GONE);
        taskManager.getTariffs();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items that others have already put into the shared menu, so only
        // menu_settings remains.
        menu.clear();
        inflater.inflate(R.menu.menu_settings, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.getSupportActionBar().show();
    }
    @Click(R.id.but_Promo)
    protected void onClickButtonPromo(){
        // The bar stays hidden while the promo screen is up; this fragment's onResume shows it
        // again.
        activity.getSupportActionBar().hide();
        FragmentPromoCode_ fragmentPromoCode = new FragmentPromoCode_();

        // add rather than replace keeps this fragment in the container beneath the promo screen.
        // The back-stack entry, named by the class's simple name, lets Back remove the promo
        // screen again.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, fragmentPromoCode, FragmentPromoCode_.class.getSimpleName())
                .addToBackStack(FragmentPromoCode_.class.getSimpleName())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();


    }

    /**
     * Each response builds a new adapter over its tariffs, replacing any earlier one. The progress
     * dialog is closed first, even if the list then turns out empty.
     */
    public void onTaskOk(ResponseTariffs response) {
        activity.showProgressDialog(false, null);
        adapter = new AdapterTariff(activity, response.getTariffs());
        tariffList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


}
