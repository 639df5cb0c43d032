// Stand-in for Minecraft's net.minecraft.client.Options: only what the mod calls.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class Options {
    public boolean f_92062_;
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
    public final KeyMapping f_92095_ = new KeyMapping("key.use", GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    public final KeyMapping f_92099_ = new KeyMapping("key.playerlist", GLFW.GLFW_KEY_TAB, "key.categories.multiplayer");
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
    public OptionInstance<ParticleStatus> m_231929_() { return particles; }
    public OptionInstance<Integer> renderDistance() { return renderDistance; }
    /**
     * Fixed first person, unlike the game, where it follows the player's setting.
     */
    public CameraType m_92176_() { return CameraType.FIRST_PERSON; }
}
