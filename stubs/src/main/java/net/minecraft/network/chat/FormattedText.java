// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText: text that can be rendered to a plain string.
package net.minecraft.network.chat;

public interface FormattedText {
    /**
     * Abstract here, while Minecraft gives it a default body built on visit.
     */
    String getString();
}
