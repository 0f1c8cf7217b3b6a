package cz.obmerio.miia.fragments.tutorial;

import android.os.Bundle;

import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.fragments.adapters.AdapterTutorial;

/**
 * Root class of fragment, used to hold individual pages of the tutorial.
 *
 * These children represent pages of tutorial.
 * Each children has different layout.
 *
 * see - FragmentTutorialOneTwo.java
 */
public class FragmentTutorialPage extends FragmentAbstract {
    protected int page = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read under the simple name of AdapterTutorial, defaulting to 0. Arguments must be set,
        // or getArguments returns null and this throws.
        page = getArguments().getInt(AdapterTutorial.class.getSimpleName(), 0);
    }
}
