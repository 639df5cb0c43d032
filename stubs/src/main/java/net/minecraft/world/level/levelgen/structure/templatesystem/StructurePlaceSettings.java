// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings: how a template is placed.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructurePlaceSettings {
    private final List<StructureProcessor> processors = new ArrayList<>();
    private Rotation rotation = Rotation.NONE;
    /**
     * Has no getter, so nothing here mirrors a template, unlike the game's settings.
     */
    private Mirror mirror = Mirror.NONE;
    private boolean ignoreEntities;
    private BoundingBox boundingBox;
    public StructurePlaceSettings m_74383_(StructureProcessor processor) { processors.add(processor); return this; }
    public StructurePlaceSettings m_74392_(boolean ignore) { ignoreEntities = ignore; return this; }
    public StructurePlaceSettings m_74379_(Rotation value) { rotation = value; return this; }
    public StructurePlaceSettings m_74377_(Mirror value) { mirror = value; return this; }
    public StructurePlaceSettings setBoundingBox(BoundingBox box) { boundingBox = box; return this; }
    public List<StructureProcessor> processors() { return processors; }
    public Rotation rotation() { return rotation; }
    public BoundingBox boundingBox() { return boundingBox; }
}
