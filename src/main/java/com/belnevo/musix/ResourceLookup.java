package com.belnevo.musix;

/** ResourceHelper's look-up under the names NumberPicker and RemoteMediaControlReceiver use. */
final class ResourceLookup {

    private ResourceLookup() {
    }

    static int getDimenId(String name) {
        return ResourceHelper.getDimen(name);
    }

    static int getAnimId(String name) {
        return ResourceHelper.getAnimId(name);
    }

    static int getStringId(String name) {
        return ResourceHelper.getStringId(name);
    }
}
