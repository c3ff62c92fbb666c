// Stand-in for the outside package wrapper.binding, which no registry serves: binds a service
// through the Context the caller gives, so that the caller can unbind it itself.
package wrapper.binding;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public final class ServiceBinder {
    private ServiceBinder() {
    }

    public static boolean bindService(Context context, Intent intent, ServiceConnection connection, int flags) {
        return context.bindService(intent, connection, flags);
    }
}
