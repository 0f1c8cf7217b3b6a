package cz.obmerio.miia.fragments.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.obmerio.miia.R;

/**
 * Tutorial pages, registration.
 * <p>
 * This fragment contains container holding first page of tutorial registration.
 */
public class FragmentTRegistrationOne extends FragmentTutorialPage {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Static page: only the layout is inflated. The page number from FragmentTutorialPage is
        // not used.
        return inflater.inflate(R.layout.fragment_tutorial_registration_1, container, false);
    }
}
