package com.solvolix.expotecshell.POJO;

import java.io.Serializable;

/**
 * A vendor in the old serialized "vendor_list" file: a count followed by that many of these.
 */
public class VendorPOJO implements Serializable {

    /**
     * Fixed at 1 so existing "vendor_list" files keep deserializing; changing it makes those files
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The first constructor argument; the only call passes 0 and nothing reads it.
     */
    public int icon;
    public String name;
    public String desc;
    public String email;
    public String id;

    public VendorPOJO(int icon, String name, String desc, String email, String id) {
        this.icon = icon;
        this.name = name;
        this.desc = desc;
        this.email = email;
        this.id = id;
    }
}
