package cz.obmerio.miia.fragments.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.obmerio.miia.R;

/**
 * Basic introduction tutorial pages.
 * <p>
 * Page 0 shows the first layout, any other page the second one.
 */
public class FragmentTutorialOneTwo extends FragmentTutorialPage {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Page 0 gets page_1. Page 1, page 2 or any other number gets page_2.
        return page == 0 ?
                inflater.inflate(R.layout.fragment_tutorial_page_1, container, false) :
                inflater.inflate(R.layout.fragment_tutorial_page_2, container, false);
    }
}
