// Stand-in for Minecraft's net.minecraft.client.OptionInstance: only what the mod calls.
package net.minecraft.client;

public class OptionInstance<T> {
    private final T value;
    public OptionInstance(T value) { this.value = value; }
    public T m_231551_() { return value; }
}
