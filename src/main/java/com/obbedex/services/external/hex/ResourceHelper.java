/*
 * Three names for one lookup: each method forwards to ResourceUtils.getId with the same type and
 * name.
 */
package com.obbedex.services.external.hex;

public class ResourceHelper {
    public static int getId(String type, String name) {
        return ResourceUtils.getId(type, name);
    }

    public static int getIdentifier(String type, String name) {
        return ResourceUtils.getId(type, name);
    }

    public static int getResourceId(String type, String name) {
        return ResourceUtils.getId(type, name);
    }
}
