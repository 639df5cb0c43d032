// Stand-in for Distant Horizons' com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue: an overridable config value.
package com.seibel.distanthorizons.api.interfaces.config;

public interface IDhApiConfigValue<T> {
    T getValue();
    boolean setValue(T value);
    void clearValue();
}
