// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the vanilla sounds the mod names (ids are their field names), registered as sound events.
package net.minecraft.sounds;

import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}
    private static final MappedRegistry<SoundEvent> STORE = BuiltInRegistries.registry(Registries.f_256840_);
    private static Holder.Reference<SoundEvent> holder(String id) { ResourceLocation loc = new ResourceLocation("minecraft", id); return STORE.register(loc, SoundEvent.m_262824_(loc)); }
    private static SoundEvent sound(String id) { return holder(id).m_203334_(); }
    public static final SoundEvent f_11713_ = sound("f_11713_");
    public static final SoundEvent f_11724_ = sound("f_11724_");
    public static final SoundEvent f_11725_ = sound("f_11725_");
    public static final SoundEvent f_11736_ = sound("f_11736_");
    public static final SoundEvent f_11738_ = sound("f_11738_");
    public static final SoundEvent f_11770_ = sound("f_11770_");
    public static final SoundEvent f_11781_ = sound("f_11781_");
    public static final SoundEvent f_11784_ = sound("f_11784_");
    public static final SoundEvent f_11824_ = sound("f_11824_");
    public static final SoundEvent f_11859_ = sound("f_11859_");
    public static final SoundEvent f_11874_ = sound("f_11874_");
    public static final SoundEvent f_11886_ = sound("f_11886_");
    public static final SoundEvent f_11887_ = sound("f_11887_");
    public static final SoundEvent f_11892_ = sound("f_11892_");
    public static final SoundEvent f_11896_ = sound("f_11896_");
    public static final SoundEvent f_11937_ = sound("f_11937_");
    public static final SoundEvent f_11983_ = sound("f_11983_");
    public static final SoundEvent f_11985_ = sound("f_11985_");
    public static final SoundEvent f_11986_ = sound("f_11986_");
    public static final SoundEvent f_11998_ = sound("f_11998_");
    public static final SoundEvent f_12013_ = sound("f_12013_");
    public static final SoundEvent f_12056_ = sound("f_12056_");
    public static final SoundEvent f_12088_ = sound("f_12088_");
    public static final SoundEvent f_12324_ = sound("f_12324_");
    public static final SoundEvent f_12344_ = sound("f_12344_");
    public static final SoundEvent f_12444_ = sound("f_12444_");
    public static final SoundEvent f_12474_ = sound("f_12474_");
    public static final SoundEvent f_12491_ = sound("f_12491_");
    public static final SoundEvent f_12540_ = sound("f_12540_");
    public static final SoundEvent f_12628_ = sound("f_12628_");
    public static final SoundEvent f_12629_ = sound("f_12629_");
    public static final SoundEvent f_12642_ = sound("f_12642_");
    public static final SoundEvent f_144048_ = sound("f_144048_");
    public static final SoundEvent f_144049_ = sound("f_144049_");
    public static final SoundEvent f_144128_ = sound("f_144128_");
    public static final SoundEvent f_144163_ = sound("f_144163_");
    public static final SoundEvent f_144178_ = sound("f_144178_");
    public static final SoundEvent f_144205_ = sound("f_144205_");
    public static final SoundEvent f_144242_ = sound("f_144242_");
    public static final SoundEvent f_144243_ = sound("f_144243_");
    public static final SoundEvent f_144244_ = sound("f_144244_");
    public static final SoundEvent f_215762_ = sound("f_215762_");
    public static final SoundEvent f_271165_ = sound("f_271165_");
    public static final Holder.Reference<SoundEvent> f_12355_ = holder("f_12355_");
    public static final Holder.Reference<SoundEvent> f_12490_ = holder("f_12490_");
    public static final List<Holder.Reference<SoundEvent>> f_215702_ = IntStream.range(0, 8).mapToObj(i -> holder("f_215702_." + i)).toList();
}
