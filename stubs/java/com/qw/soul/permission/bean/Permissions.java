// Stand-in for SoulPermission's Permissions (library not served): the permission names asked for together.
package com.qw.soul.permission.bean;

public class Permissions {
    private final String[] mNames;

    private Permissions(String[] names) {
        mNames = names;
    }

    public static Permissions build(String... names) {
        return new Permissions(names);
    }

    public String[] getPermissionsString() {
        return mNames.clone();
    }
}
