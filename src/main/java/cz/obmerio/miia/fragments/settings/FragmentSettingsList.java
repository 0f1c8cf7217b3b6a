package cz.obmerio.miia.fragments.settings;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.obmerio.miia.R;
import cz.obmerio.miia.fragments.FragmentAbstract;
import cz.obmerio.miia.fragments.adapters.AdapterSettingsList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Root class of fragment with loading content.
 *
 * See - FragmentContactSupport
 *     - FragmentFaq
 *     - FragmentEula
 *     - FragmentGuide
 */
@EFragment
public class FragmentSettingsList extends FragmentAbstract {

    // progress bar for show progress of downloading content.
    @ViewById(R.id.progress)
    protected ProgressBar progressBar;

    // text view for show title in toolbar.
    @ViewById(R.id.textViewBarLabel)
    protected TextView textViewBarLabel;

    // listview for load content.
    @ViewById(R.id.listView)
    protected ListView listView;

    // toolbar back button.
    @ViewById(R.id.layout_top_back)
    protected View backButton;

    // Adapter for loading content into listview.
    @Bean
    protected AdapterSettingsList adapter;

    // Type of content.
    protected String content_type = "";

    @Override
    public void onResume() {
        super.onResume();
        // Hidden again on every resume, including the return from another screen.
        activity.getSupportActionBar().hide();
    }

    /**
     * Method for start more downloading.
     */
    public void update() {
        // update may be called before onCreate injects the adapter. In that case it does nothing.
        if (adapter != null) {
            adapter.loadData(progressBar, listView);
        }
    }

    /**
     * Init all important and customizing view elements with
     * setting basic functionality and views.
     */
    @AfterViews
    protected void afterViews() {
        // The content type must be set before loadData, so the adapter loads the matching content.
        adapter.setContentType(content_type);
        // The progress bar and list are passed in so the adapter can show progress and fill the
        // list.
        adapter.loadData(progressBar, listView);
        backButton.setOnClickListener(this);
        listView.setAdapter(adapter);

        // change toolbar title dependent on content and binded type.
        switch (content_type) {
            // Any other content_type leaves the layout's own title. A null content_type would
            // throw, because a switch on a String dereferences it.
            case CONTENT_TYPE_GUIDE:
                textViewBarLabel.setText(activity.getResources().getString(R.string.label_tutorials));
                break;
            case CONTENT_TYPE_FAQ:
                textViewBarLabel.setText(activity.getResources().getString(R.string.label_faq));
                break;
            case CONTENT_TYPE_CONTACTS:
                textViewBarLabel.setText(activity.getResources().getString(R.string.label_contact_support));
                break;
            case CONTENT_TYPE_EULA:
                textViewBarLabel.setText(activity.getResources().getString(R.string.label_terms_of_use));
                break;
        }
        // start download method.
        startDownload();
    }

    /**
     * Start download method. Empty here, children may override it.
     */
    protected void startDownload() {

    }
}
