// Stand-in for the outside package ipc.parcel, which no registry serves: checks the interface
// token at the head of an incoming transaction, as the Binder stubs of this app expect.
package ipc.parcel;

import android.os.Parcel;

public final class InterfaceChecker {
    private InterfaceChecker() {
    }

    /** Throws SecurityException when the parcel was not written for the given interface. */
    public static void enforceInterface(Parcel data, String descriptor) {
        data.enforceInterface(descriptor);
    }
}
