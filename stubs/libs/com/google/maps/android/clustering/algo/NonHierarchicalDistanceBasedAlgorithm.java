package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// Stands in for com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm
// (android-maps-utils): holds the items of a ClusterManager, safe to fill from any thread. This
// stand-in groups no items; each is shown on its own.
public class NonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem> {
    private final List<T> items = new ArrayList<>();

    public synchronized void addItem(T item) {
        items.add(item);
    }

    public synchronized void clearItems() {
        items.clear();
    }

    public synchronized Collection<T> getItems() {
        return new ArrayList<>(items);
    }
}
