/*
 * Backs a list view of Wi-Fi points. loadData pulls the stored collection from the database
 * singleton and, unless inDetail is set, appends a sentinel point with id "DUMMY";
 * loadDataFromList shows a given list as is. getView draws the sentinel as a lone "next" row and
 * every other point as icon, name, address and distance. current_page is only stored and returned
 * here.
 */
package cz.obmerio.miia.fragments.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.obmerio.miia.R;
import cz.obmerio.miia.database.DatabaseConnector;
import cz.obmerio.miia.objects.response.ResponseWifiPoint;

import java.util.ArrayList;
import java.util.List;

public class AdapterWifiList extends BaseAdapter
{

    private LayoutInflater layoutInflater;
    private Context context;
    private DatabaseConnector db;

    /**
     * Replaced, not merged, by each load. getView calls getId on every element, so it must hold no
     * null points or null ids.
     */
    List<ResponseWifiPoint> wifi_points = new ArrayList<>();

    private int current_page = 1;
    /**
     * When true, loadData adds no sentinel row, so the list ends with the last real point.
     */
    public boolean inDetail = false;

    public AdapterWifiList(Context context)
    {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);

        db = DatabaseConnector.getInstance(context);
    }

    public int getCurrent_page()
    {
        return current_page;
    }

    public void setCurrent_page(int current_page)
    {
        this.current_page = current_page;
    }

    /**
     * The page argument only feeds the database's downloadability check, and the points loaded do
     * not depend on it. The returned flag tells the caller whether another page can be fetched.
     */
    public boolean loadData(int page)
    {
        wifi_points = db.getWifiPointsCollection();
        if(!inDetail)
        {
            ResponseWifiPoint point = new ResponseWifiPoint();
            point.setId("DUMMY");
            wifi_points.add(point);
        }
        notifyDataSetChanged();

        return db.placePageIsNextDownloadable(page);
    }

    /**
     * Shows the list exactly as given, with no sentinel row appended.
     */
    public void loadDataFromList(List<ResponseWifiPoint> list)
    {
        wifi_points = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return wifi_points.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Positions past the end yield null instead of throwing.
        if (position < wifi_points.size())
            return wifi_points.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids change whenever the list is reloaded.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as is; only a missing one is inflated.
        if (convertView == null)
            convertView = layoutInflater.inflate(R.layout.item_wifi_place, parent, false);

        ImageView image = convertView.findViewById(R.id.imageMiiaPlace);
        TextView textName = convertView.findViewById(R.id.textListName);
        TextView textAddress = convertView.findViewById(R.id.textListAddress);
        TextView textDistance = convertView.findViewById(R.id.textListDistance);
        View layout_next = convertView.findViewById(R.id.layout_next);

        ResponseWifiPoint point = wifi_points.get(position);

        // A recycled row may have shown either kind, so both branches set all five visibilities
        // explicitly.
        if (point.getId().equals("DUMMY"))
        {
            layout_next.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            textName.setVisibility(View.GONE);
            textAddress.setVisibility(View.GONE);
            textDistance.setVisibility(View.GONE);

        }
        else
        {
            layout_next.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            textName.setVisibility(View.VISIBLE);
            textAddress.setVisibility(View.VISIBLE);
            textDistance.setVisibility(View.VISIBLE);

            // A value of exactly 1 picks the highlighted icon; any other value, including 0, gets
            // the standard one.
            if (point.getIs_miia() == 1)
                image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.points_is_miia));
            else
                image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.points_standart));

            textName.setText(point.getName());
            textAddress.setText(point.getAddress());
            // Example: a distance of 150 is shown as "150 m".
            textDistance.setText(point.getDistance() + " m");
        }

        return convertView;
    }
}
