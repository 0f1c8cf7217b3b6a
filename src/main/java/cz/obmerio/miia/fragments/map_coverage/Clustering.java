package cz.obmerio.miia.fragments.map_coverage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import cz.obmerio.miia.R;

/**
 * The Wi-Fi points shown by the cluster manager of FragmentLocationAware, and their renderer.
 */
public class Clustering {

    /**
     * A Wi-Fi point: its position, its id in the local database and whether it is a Miia point.
     */
    public static class MyItem implements ClusterItem {
        private final LatLng position;
        private final int id;
        private final boolean isMiia;

        public MyItem(LatLng position, int id, boolean isMiia) {
            this.position = position;
            this.id = id;
            this.isMiia = isMiia;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        public int getId() {
            return id;
        }

        public boolean isMiia() {
            return isMiia;
        }
    }

    /**
     * Gives each point the Miia or the standard icon, scaled to 80x80 px as on the detail map
     * (FragmentDetailWifi).
     */
    public static class OwnIconRendered extends DefaultClusterRenderer<MyItem> {
        private final BitmapDescriptor iconMiia;
        private final BitmapDescriptor iconStandart;

        public OwnIconRendered(Context context, GoogleMap map, ClusterManager<MyItem> clusterManager) {
            super(context, map, clusterManager);
            iconMiia = icon(context, R.drawable.points_is_miia);
            iconStandart = icon(context, R.drawable.points_standart);
        }

        private static BitmapDescriptor icon(Context context, int drawable) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
            return BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, 80, 80, false));
        }

        @Override
        protected void onBeforeClusterItemRendered(MyItem item, MarkerOptions markerOptions) {
            markerOptions.icon(item.isMiia() ? iconMiia : iconStandart);
        }
    }
}
