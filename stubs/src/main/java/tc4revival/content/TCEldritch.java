// Stand-in for the host mod's tc4revival.content.TCEldritch: eldritch and taint blocks under thaumcraft: ids.
package tc4revival.content;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TCEldritch {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "thaumcraft");
    public static final RegistryObject<Block> OBSIDIAN_TILE = plain("obsidian_tile");
    public static final RegistryObject<Block> TAINT_SOIL = plain("taint_soil");
    static { for (String id : new String[]{"eldritch_stone", "eldritch_glowing_stone", "eldritch_glyphed_stone", "eldritch_door_frame"}) plain(id); }
    private TCEldritch() {}
    private static RegistryObject<Block> plain(String id) { return BLOCKS.register(id, () -> new Block(Block.Properties.m_284310_())); }
}
