package com.google.firebase.iid;

// Stands in for com.google.firebase.iid.InstanceIdResult (Firebase): what getInstanceId gives.
public interface InstanceIdResult {
    String getToken();
}
