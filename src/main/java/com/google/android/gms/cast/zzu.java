/*
 * Runnable that, when run, passes the service's zzcd flag in a message and, if zzcd is false,
 * passes a second message and stops the service with stopSelf.
 */
package com.google.android.gms.cast;

final class zzu implements Runnable {
    private final CastRemoteDisplayLocalService zzci;

    zzu(CastRemoteDisplayLocalService service) {
        this.zzci = service;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$2200(this.zzci, new StringBuilder("onCreate after delay. The local service been started: ").append(this.zzci.zzcd).toString());
        if (!this.zzci.zzcd) {
            CastRemoteDisplayLocalService.access$2600(this.zzci, "The local service has not been been started, stopping it");
            this.zzci.stopSelf();
        }
    }
}
