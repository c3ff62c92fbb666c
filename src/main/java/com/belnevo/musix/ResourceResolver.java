package com.belnevo.musix;

/** ResourceHelper's string look-up under the name MediaManager uses. */
public final class ResourceResolver {

    private ResourceResolver() {
    }

    public static int getStringId(String name) {
        return ResourceHelper.getStringId(name);
    }
}
