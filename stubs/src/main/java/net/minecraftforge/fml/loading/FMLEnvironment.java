// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment: the side the start runs as.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Final in Forge; assignable here.
     */
    public static Dist dist = Dist.CLIENT;
}
