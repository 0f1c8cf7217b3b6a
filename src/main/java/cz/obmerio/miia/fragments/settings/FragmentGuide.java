package cz.obmerio.miia.fragments.settings;

import android.os.Bundle;

import cz.obmerio.miia.R;
import cz.obmerio.miia.objects.request.RequestGetHTMLContent;

import org.androidannotations.annotations.EFragment;

/**
 * Guide to the app, read from the local database and refreshed from the server when connected.
 */
@EFragment(R.layout.fragment_settings_list)
public class FragmentGuide extends FragmentSettingsList {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before afterViews, which hands it to the adapter and picks the title.
        content_type = CONTENT_TYPE_GUIDE;
    }

    @Override
    protected void startDownload() {
        // The result arrives in ActivityMain.taskCompleted, which calls update().
        if (activity.isConnected()) {
            taskManager.getGuide(new RequestGetHTMLContent(content_type));
        }
    }
}
