// Stand-in for Ponder's SceneBuilder: the scene instructions the add-on's storyboards give.
package net.createmod.ponder.api.scene;

import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface SceneBuilder {
    interface TextBuilder { TextBuilder text(String text); TextBuilder independent(); }
    interface Overlay { TextBuilder showText(int ticks); }
    interface World {
        void setBlock(BlockPos pos, BlockState state, boolean particles);
        void showSection(SceneBuildingUtil.Selection selection, Direction fadeInDirection);
        <T extends BlockEntity> void modifyBlockEntity(BlockPos pos, Class<T> type, Consumer<T> modifier);
    }
    void title(String id, String title);
    void configureBasePlate(int xOffset, int zOffset, int size);
    void scaleSceneView(float factor);
    void showBasePlate();
    World world();
    Overlay overlay();
    void idle(int ticks);
    void addKeyframe();
    void markAsFinished();
}
