// Stand-in for the host mod's tc4revival.content.ResearchBookInventory: writes a research note from the player's paper and ink.
package tc4revival.content;

import java.util.Optional;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import tc4revival.aspect.TCAspects;
import tc4revival.config.TCConfig;
import tc4revival.research.PlayerKnowledge;
import tc4revival.research.ResearchCatalogs;
import tc4revival.research.ResearchDefinition;
import tc4revival.research.ResearchNote;
import tc4revival.research.ResearchNotes;

public final class ResearchBookInventory {
    public enum Status { CREATED, INK, PAPER, UNKNOWN }
    public record Result(Status status, Optional<ItemStack> note) {}
    private ResearchBookInventory() {}
    public static Result requestNote(ServerPlayer player, PlayerKnowledge knowledge, String researchKey, int randomizationIndex) {
        Optional<ResearchDefinition> definition = ResearchCatalogs.catalog().find(researchKey);
        if (definition.isEmpty()) return new Result(Status.UNKNOWN, Optional.empty());
        Inventory inventory = player.m_150109_();
        ItemStack paper = ItemStack.f_41583_, ink = ItemStack.f_41583_;
        for (ItemStack s : inventory.f_35974_) {
            if (paper.m_41619_() && s.m_150930_(Items.f_42516_)) paper = s;
            if (ink.m_41619_() && s.m_150930_(TCItems.SCRIBING_TOOLS.get()) && s.m_41773_() < s.m_41776_()) ink = s;
        }
        if (paper.m_41619_()) return new Result(Status.PAPER, Optional.empty());
        if (ink.m_41619_()) return new Result(Status.INK, Optional.empty());
        RandomSource random = RandomSource.m_216335_(randomizationIndex);
        Optional<ResearchNote> note = new ResearchNotes(TCAspects.catalog()).generate(definition.get(), random::m_188503_, TCConfig.SERVER.randomizedResearchNotes.get());
        if (note.isEmpty()) return new Result(Status.UNKNOWN, Optional.empty());
        paper.m_41774_(1);
        ink.m_41721_(ink.m_41773_() + 1);
        ItemStack page = ResearchNotesItem.create(note.get());
        ItemStack kept = page.m_41777_();
        inventory.m_150079_(page);
        return new Result(Status.CREATED, Optional.of(kept));
    }
}
