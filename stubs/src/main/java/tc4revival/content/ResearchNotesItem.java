// Stand-in for the host mod's tc4revival.content.ResearchNotesItem: a note item carrying its research and aspects on the tag.
package tc4revival.content;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import tc4revival.aspect.Aspect;
import tc4revival.research.ResearchNote;

public class ResearchNotesItem extends Item {
    public ResearchNotesItem() { super(new Properties().m_41487_(1)); }
    public static ItemStack create(ResearchNote note) {
        ItemStack stack = new ItemStack(TCItems.RESEARCH_NOTES.get());
        ListTag aspects = new ListTag();
        for (Aspect a : note.aspects()) aspects.add(StringTag.m_129297_(a.tag()));
        stack.m_41784_().m_128359_("Research", note.key());
        stack.m_41784_().m_128365_("Aspects", aspects);
        return stack;
    }
}
