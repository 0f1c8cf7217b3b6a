/*
 * Completion listener for the Task that stops the remote display on the given
 * CastRemoteDisplayLocalService. On failure it passes an error message to the service and, if zzbs
 * yields callbacks, reports a Status with code 2202 through onRemoteDisplaySessionError; on
 * success it passes a stopped message.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {
    private final CastRemoteDisplayLocalService zzci;

    zzaa(CastRemoteDisplayLocalService service) {
        this.zzci = service;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (!task.isSuccessful()) {
            CastRemoteDisplayLocalService.access$2200(this.zzci, "Unable to stop the remote display, result unsuccessful");
            if (this.zzci.zzbs.get() != null) {
                ((CastRemoteDisplayLocalService.Callbacks) this.zzci.zzbs.get()).onRemoteDisplaySessionError(new Status(2202));
            }
        } else {
            CastRemoteDisplayLocalService.access$2200(this.zzci, "remote display stopped");
        }
        // Runs after either outcome, passing null to the service.
        CastRemoteDisplayLocalService.access$4100(this.zzci, null);
    }
}
