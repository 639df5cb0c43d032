// Stand-in for Minecraft's net.minecraft.locale.Language: the language table that the start loads.
package net.minecraft.locale;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> table = new ConcurrentHashMap<>();
    /**
     * Always returns this one instance, while Minecraft's Language.inject can swap in a new one.
     */
    public static Language m_128107_() { return INSTANCE; }
    public void load(Map<String, String> entries) { table.putAll(entries); }
    public String m_6834_(String key) { return table.getOrDefault(key, key); }
}
