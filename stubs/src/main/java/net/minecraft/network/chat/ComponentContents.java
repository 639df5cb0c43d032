// Stand-in for Minecraft's net.minecraft.network.chat.ComponentContents: what a component says before its siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
    /**
     * Minecraft's ComponentContents has no text method; its contents render through visit.
     */
    String text();
}
