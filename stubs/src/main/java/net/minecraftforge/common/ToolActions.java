// Stand-in for Forge's net.minecraftforge.common.ToolActions: only what the mod calls.
package net.minecraftforge.common;

public class ToolActions {
    public static final ToolAction AXE_STRIP = ToolAction.get("axe_strip");
}
