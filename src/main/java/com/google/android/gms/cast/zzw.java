/*
 * Runnable that keeps a service and a boolean fixed at construction and, when run, hands that
 * boolean to the service's access$3000 method.
 */
package com.google.android.gms.cast;

final class zzw implements Runnable {
    private final CastRemoteDisplayLocalService zzci;
    private final boolean zzcj;

    zzw(CastRemoteDisplayLocalService service, boolean flag) {
        this.zzci = service;
        this.zzcj = flag;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$3000(this.zzci, this.zzcj);
    }
}
