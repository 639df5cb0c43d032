// Stand-in for Minecraft's net.minecraft.client.model.PlayerModel: only what the mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_ = new ModelPart(5, 2, 0);
    /**
     * The slim flag is ignored here.
     */
    public PlayerModel(boolean slim) {}
}
