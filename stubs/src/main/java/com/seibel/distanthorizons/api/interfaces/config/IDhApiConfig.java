// Stand-in for Distant Horizons' com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig: the config groups the add-on reads.
package com.seibel.distanthorizons.api.interfaces.config;

public interface IDhApiConfig {
    Graphics graphics();
    WorldGenerator worldGenerator();
    MultiThreading multiThreading();
    interface Graphics { Fog fog(); GenericRendering genericRendering(); IDhApiConfigValue<Integer> chunkRenderDistance(); }
    interface Fog { Object farFog(); }
    interface GenericRendering { IDhApiConfigValue<Boolean> cloudRenderingEnabled(); }
    interface WorldGenerator { IDhApiConfigValue<Boolean> enableDistantWorldGeneration(); }
    interface MultiThreading { IDhApiConfigValue<Integer> threadCount(); }
}
