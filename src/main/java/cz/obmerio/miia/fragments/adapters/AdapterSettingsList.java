/*
 * Lists stored HTML content of one content type as rows of a title and a text. Context and
 * versionAppLabel are injected by the AndroidAnnotations subclass, which then calls afterInjection
 * to create the inflater. Callers must run setContentType, then loadData: loadData reads the
 * entries from DatabaseConnector and swaps the progress bar for the list once there are rows.
 * Until loadData runs, contents is null, so getCount throws.
 */
package cz.obmerio.miia.fragments.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.obmerio.miia.R;
import cz.obmerio.miia.constants.ConstantsApplication;
import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.objects.response.ResponseFaq;
import cz.obmerio.miia.objects.response.ResponseGetHTMLContent;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;

@EBean
public class AdapterSettingsList extends BaseAdapter {

    @RootContext
    protected Context context;

    private LayoutInflater layoutInflater;

    /**
     * Filled from the version_app_label string resource during injection.
     */
    @StringRes
    protected String versionAppLabel;

    private String contentType;
    private ArrayList<ResponseGetHTMLContent> contents;

    /**
     * Must be called before loadData and getView, because getView compares this value with
     * CONTENT_TYPE_CONTACTS.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void loadData(ProgressBar progressBar, ListView listView) {

        // Replaces contents on every call; contentType must already be set, since it selects the
        // rows.
        contents = DatabaseConnector.getInstance(context).getHTMLContents(contentType);
        // Visibility changes only while the list is still hidden and the query returned rows; an
        // empty result leaves the progress bar showing.
        if (listView.getVisibility() == View.GONE && contents.size() != 0) {
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @AfterInject
    void afterInjection() {
        // The inflater stays null until injection has supplied context, so getView must not run
        // before this.
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range or not-yet-loaded positions return a new empty ResponseFaq instead of null.
        if (contents != null && position < contents.size())
            return contents.get(position);
        else
            return new ResponseFaq();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = layoutInflater.inflate(R.layout.item_faq, parent, false);

        TextView textHead = (TextView) convertView.findViewById(R.id.textView_header);
        TextView textContent = (TextView) convertView.findViewById(R.id.textView_content);

        ResponseGetHTMLContent getHTMLContent = contents.get(position);
        // contentType must be non-null here; for contacts the text gets a line with the version
        // label and a fixed version string.
        if (contentType.equals(ConstantsApplication.CONTENT_TYPE_CONTACTS))
            textContent.setText(getHTMLContent.getText() + "\n" + versionAppLabel + "           2.65.81");
        else
            textContent.setText(getHTMLContent.getText());

        textHead.setText(getHTMLContent.getTitle());

        return convertView;
    }

}
