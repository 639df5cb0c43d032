/*
 * Runs when the research book's note request returns and turns an ink or paper refusal into a
 * successful creation if the player's terminal can print. It rebuilds the note from the research
 * catalog with the world's random source, charges the terminal, gives the page to the player, and
 * then swaps the returned result for CREATED carrying a copy of the page. Any error is logged, and
 * the original refusal stands.
 */
package dev.meltenor.mixin;

import dev.meltenor.Terminal;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.wrapper.PlayerMainInvWrapper;

import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import tc4revival.aspect.TCAspects;
import tc4revival.config.TCConfig;
import tc4revival.content.ResearchBookInventory;
import tc4revival.content.ResearchNotesItem;
import tc4revival.research.PlayerKnowledge;
import tc4revival.research.ResearchCatalogs;
import tc4revival.research.ResearchDefinition;
import tc4revival.research.ResearchNote;
import tc4revival.research.ResearchNotes;

/** 研究书因缺墨（INK）或缺纸（PAPER）拒绝生成研究笔记时，若终端可打印，则由终端消耗纸墨生成笔记放进背包
 *  （放不下就丢出），并把结果改为 CREATED。 */
@Mixin(targets = "tc4revival.content.ResearchBookInventory", remap = false)
public abstract class TerminalNoteMixin {

    @Inject(method = "requestNote", at = @At("RETURN"), cancellable = true, remap = false)
    private static void meltenor$print(ServerPlayer player, PlayerKnowledge knowledge,
                                          String researchKey, int randomizationIndex,
                                          CallbackInfoReturnable<Object> cir) {
        Object value = cir.getReturnValue();
        // Return values that aren't a Result pass through untouched; every Result is logged before
        // its status is filtered.
        if (!(value instanceof ResearchBookInventory.Result refusal)) {
            return;
        }
        LoggerFactory.getLogger("meltenor").info("[终端打印] requestNote {} -> {}，终端墨 {} 纸 {}",
                researchKey, refusal.status(),
                Terminal.ink(Terminal.stack(player)),
                Terminal.paper(Terminal.stack(player)));
        if (refusal.status() != ResearchBookInventory.Status.INK
                && refusal.status() != ResearchBookInventory.Status.PAPER) {
            return;
        }
        try {
            if (!Terminal.canPrint(player)) {
                return;
            }
            // An unknown research key keeps the refusal, and nothing has been charged at this
            // point.
            Optional<ResearchDefinition> definition = ResearchCatalogs.catalog().find(researchKey);
            if (definition.isEmpty()) {
                return;
            }
            RandomSource random = player.m_284548_().f_46441_;
            // random::m_188503_ supplies the bounded integers; the config flag decides whether the
            // note is randomized.
            Optional<ResearchNote> note = new ResearchNotes(TCAspects.catalog()).generate(definition.get(),
                    random::m_188503_, TCConfig.SERVER.randomizedResearchNotes.get());
            if (note.isEmpty()) {
                return;
            }
            ItemStack page = ResearchNotesItem.create(note.get());
            // The returned result carries this copy, separate from the stack handed to the
            // inventory.
            ItemStack kept = page.m_41777_();
            // Charging comes after every check that can abort, so a missing definition or an empty
            // note costs nothing.
            Terminal.print(player);
            ItemStack leftover = ItemHandlerHelper
                    .insertItemStacked(new PlayerMainInvWrapper(
                            player.m_150109_()), page, false);
            // Whatever the main inventory can't hold is dropped at the player.
            if (!leftover.m_41619_()) {
                player.m_36176_(leftover, false);
            }
            // Marking the inventory changed and broadcasting the inventory menu sends the new page
            // to the client.
            player.m_150109_().m_6596_();
            player.f_36095_.m_38946_();
            cir.setReturnValue(new ResearchBookInventory.Result(ResearchBookInventory.Status.CREATED,
                    Optional.of(kept)));
        } catch (Throwable t) {
            LoggerFactory.getLogger("meltenor").warn("[终端打印] 失败", t);
        }
    }
}
