// Stand-in for the host mod's main class: the loader constructs it, and it joins every thaumcraft: DeferredRegister to its mod bus.
package tc4revival;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import tc4revival.content.TCArcane;
import tc4revival.content.TCEffects;
import tc4revival.content.TCEldritch;
import tc4revival.content.TCEntities;
import tc4revival.content.TCItems;
import tc4revival.content.TCSounds;
import tc4revival.content.TCWorldFeatures;

@Mod(TC4Revival.ID)
public final class TC4Revival {
    public static final String ID = "thaumcraft";
    public TC4Revival() { register(FMLJavaModLoadingContext.get().getModEventBus()); }
    public static void register(IEventBus modBus) {
        TCArcane.BLOCKS.register(modBus);
        TCArcane.BLOCK_ENTITIES.register(modBus);
        TCEldritch.BLOCKS.register(modBus);
        TCItems.ITEMS.register(modBus);
        TCEntities.ENTITIES.register(modBus);
        TCEffects.EFFECTS.register(modBus);
        TCSounds.SOUNDS.register(modBus);
        TCWorldFeatures.FEATURES.register(modBus);
    }
}
