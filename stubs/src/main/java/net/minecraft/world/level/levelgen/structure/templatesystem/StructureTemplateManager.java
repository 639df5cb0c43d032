// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager: templates from data/<ns>/structures/<path>.nbt on the class path.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class StructureTemplateManager {
    private final Map<ResourceLocation, Optional<StructureTemplate>> templates = new ConcurrentHashMap<>();
    public Optional<StructureTemplate> m_230407_(ResourceLocation id) { return templates.computeIfAbsent(id, StructureTemplateManager::load); }
    public StructureTemplate getOrCreate(ResourceLocation id) { return m_230407_(id).orElseGet(StructureTemplate::new); }
    private static Optional<StructureTemplate> load(ResourceLocation id) {
        String path = "/data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt";
        try (InputStream in = StructureTemplateManager.class.getResourceAsStream(path)) {
            return in == null ? Optional.empty() : Optional.of(StructureTemplate.read(in));
        } catch (IOException e) {
            // A read error throws here, where the game's manager logs it and treats the template
            // as absent.
            throw new UncheckedIOException("template " + path, e);
        }
    }
}
