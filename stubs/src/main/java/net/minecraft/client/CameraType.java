// Stand-in for Minecraft's net.minecraft.client.CameraType: only what the mod calls.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON;
    public boolean m_90612_() { return this == FIRST_PERSON; }
}
