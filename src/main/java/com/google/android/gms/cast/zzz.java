/*
 * Runnable that captures a service and NotificationSettings at construction and, when run, passes
 * those settings to the service's access$3100 method on whichever thread runs it.
 */
package com.google.android.gms.cast;

final class zzz implements Runnable {
    private final CastRemoteDisplayLocalService zzci;
    private final CastRemoteDisplayLocalService.NotificationSettings zzcm;

    zzz(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings) {
        this.zzci = service;
        this.zzcm = settings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$3100(this.zzci, this.zzcm);
    }
}
