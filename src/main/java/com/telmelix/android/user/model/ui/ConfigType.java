package com.telmelix.android.user.model.ui;

/**
 * How a data set cell shows its value. NONE shows nothing.
 */
public enum ConfigType {
    TEXT("text"), CURRENCY("currency"), COLOR("color"), EMAIL("email"), PHONE("phone"), WEB("web"), NUMBER("number"), NONE("none");

    public String name;

    ConfigType(String name) {
        this.name = name;
    }

    /**
     * Case-insensitive; null or unknown names give def.
     */
    public static ConfigType getByName(String name, ConfigType def) {
        for (ConfigType value : values()) {
            if (value.name.equalsIgnoreCase(name)) {
                return value;
            }
        }
        return def;
    }
}
