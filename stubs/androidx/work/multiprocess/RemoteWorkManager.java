/*
 * Stand-in for androidx.work:work-multiprocess (not served here): the calls the workers make,
 * handed on to the served WorkManager of this process.
 */
package androidx.work.multiprocess;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

/**
 * Forwards to this process's WorkManager and returns Operation; the library's class reaches a
 * remote process and returns ListenableFuture<Void>.
 */
public class RemoteWorkManager {

    private final WorkManager workManager;

    private RemoteWorkManager(WorkManager workManager) {
        this.workManager = workManager;
    }

    public static RemoteWorkManager getInstance(Context context) {
        return new RemoteWorkManager(WorkManager.getInstance(context));
    }

    public Operation enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy policy,
            PeriodicWorkRequest request) {
        return workManager.enqueueUniquePeriodicWork(uniqueWorkName, policy, request);
    }

    public Operation enqueueUniqueWork(String uniqueWorkName, ExistingWorkPolicy policy,
            OneTimeWorkRequest request) {
        return workManager.enqueueUniqueWork(uniqueWorkName, policy, request);
    }

    public Operation cancelUniqueWork(String uniqueWorkName) {
        return workManager.cancelUniqueWork(uniqueWorkName);
    }
}
