// Stand-in for the host mod's tc4revival.client.ResearchBrowserScreen: the research browser's origin, layout, categories and note hint.
package tc4revival.client;

import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import tc4revival.content.TCItems;

public class ResearchBrowserScreen extends Screen {
    public record Layout(int width, int height, int rows) {}
    private int left, top;
    private final Layout layout = new Layout(256, 230, 8);
    private final List<String> categories;
    public ResearchBrowserScreen(List<String> categories) { super(Component.m_237115_("tc.research_browser")); this.categories = categories; }
    private List<String> visibleCategories() { return categories; }
    @Override protected void m_7856_() { left = (f_96543_ - layout.width()) / 2; top = (f_96544_ - layout.height()) / 2; }
    static Component hintFor(Player player, String research) {
        List<ItemStack> items = player.m_150109_().f_35974_;
        int paper = items.stream().filter(s -> s.m_150930_(Items.f_42516_)).mapToInt(ItemStack::m_41613_).sum();
        ItemStack tools = items.stream().filter(s -> s.m_150930_(TCItems.SCRIBING_TOOLS.get()) && s.m_41773_() < s.m_41776_()).findFirst().orElse(ItemStack.f_41583_);
        int inkLeft = tools.m_41776_() - tools.m_41773_();
        boolean hasBlankPaper = paper > 0, hasInk = inkLeft > 0;
        return Component.m_237115_(!hasBlankPaper ? "tc.research.need_paper" : !hasInk ? "tc.research.need_ink" : "tc.research.write_note");
    }
}
