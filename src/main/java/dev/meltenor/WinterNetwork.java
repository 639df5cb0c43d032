/*
 * Sets up one network channel with eight message types. Server-bound messages let a client toggle
 * hover-harness heating or the thermostat and set a heater target. Client-bound messages push
 * furnace state, engine status and fog or blizzard previews to client-side handlers. init must run
 * before any send. Server handlers act only when a sender exists and, for menu messages, when the
 * open menu's id matches the message.
 */
package dev.meltenor;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import tc4revival.content.HoverHarnessItem;
import tc4revival.content.HoverHarnessMenu;

import thaumcraft.api.ThaumcraftApiHelper;

public final class WinterNetwork {
   /**
    * Both acceptance checks below are plain equality, so a peer reporting any other string is
    * refused.
    */
   private static final String PROTOCOL="16";
   public static final SimpleChannel CHANNEL=NetworkRegistry.newSimpleChannel(
            new ResourceLocation("meltenor","main"),()->PROTOCOL,PROTOCOL::equals,PROTOCOL::equals);

    public record FurnaceAction(int menuId,boolean toggle){}
    public record FurnaceState(int menuId,boolean enabled){}
    public record HarnessAction(int menuId){}
    public record HarnessHeatToggle(){}
    public record FogPreview(boolean guardian,int seconds){}
    public record HeaterTarget(int menuId,int temperature){}
    public record BlizzardPreview(boolean enabled){}

   /**
    * Each type gets a fixed index that tags it on the wire, so indices must stay unique and both
    * sides must register the same index for the same type.
    */
   public static void init(){
      CHANNEL.messageBuilder(HarnessHeatToggle.class,4,NetworkDirection.PLAY_TO_SERVER)
            .encoder((m,b)->{}).decoder(b->new HarnessHeatToggle())
            .consumerMainThread((m,s)->{var p=s.get().getSender();if(p!=null&&!p.m_5833_()){ItemStack harness=p.m_6844_(EquipmentSlot.CHEST);
               // Unless the player passes the first check here, WT_CLIMATE research is required.
               // The new state is the inverse of ClimateEquipment.harnessHeating, stored under
               // WinterHeating, followed by calls on the inventory and open menu and a status
               // message.
               if(harness.m_41720_() instanceof HoverHarnessItem){if(!p.m_7500_()&&!ThaumcraftApiHelper.isResearchComplete(p,"WT_CLIMATE"))p.m_5661_(Component.m_237115_("message.meltenor.harness_heat.research"),true);
   else{boolean on=!ClimateEquipment.harnessHeating(harness);harness.m_41784_().m_128379_("WinterHeating",on);p.m_150109_().m_6596_();p.f_36096_.m_38946_();p.m_5661_(Component.m_237115_(on?"message.meltenor.harness_heat.on":"message.meltenor.harness_heat.off"),true);}}}s.get().setPacketHandled(true);}).add();
      CHANNEL.messageBuilder(HarnessAction.class,3,NetworkDirection.PLAY_TO_SERVER)
            .encoder((m,b)->b.m_130130_(m.menuId())).decoder(b->new HarnessAction(b.m_130242_()))
            .consumerMainThread((m,s)->{var p=s.get().getSender();if(p!=null&&p.f_36096_ instanceof HoverHarnessMenu h&&h.f_38840_==m.menuId()&&h.m_6875_(p)){ItemStack harness=p.m_21205_().m_41720_() instanceof HoverHarnessItem?p.m_21205_():p.m_21206_();if(harness.m_41720_() instanceof HoverHarnessItem){if(!p.m_7500_()&&!ThaumcraftApiHelper.isResearchComplete(p,"WT_CLIMATE"))p.m_5661_(Component.m_237113_("需先完成源质调温研究"),true);else{var nbt=harness.m_41784_();boolean on=!nbt.m_128471_("WinterThermostat");nbt.m_128379_("WinterThermostat",on);nbt.m_128473_("WinterHeating");p.m_150109_().m_6596_();p.f_36096_.m_38946_();p.m_5661_(Component.m_237113_("自动调温："+(on?"开":"关")),true);} }}s.get().setPacketHandled(true);}).add();
      // menuId is written before toggle and read back in the same order.
      CHANNEL.messageBuilder(FurnaceAction.class,0,net.minecraftforge.network.NetworkDirection.PLAY_TO_SERVER)
            .encoder((m,b)->{b.m_130130_(m.menuId());b.writeBoolean(m.toggle());}).decoder(b->new FurnaceAction(b.m_130242_(),b.readBoolean()))
            .consumerMainThread(WinterNetwork::action).add();
   CHANNEL.messageBuilder(FurnaceState.class,1,net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT)
         .encoder((m,b)->{b.m_130130_(m.menuId());b.writeBoolean(m.enabled());}).decoder(b->new FurnaceState(b.m_130242_(),b.readBoolean()))
            .consumerMainThread((m,s)->{DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->ClientHooks.furnaceState(m));s.get().setPacketHandled(true);}).add();
   // Fields go out as gather, instrument, snow, coldFog and are read back in that order, so
   // reordering one side alone corrupts every later field.
   CHANNEL.messageBuilder(ThermalEngine.Status.class,2,net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT)
         .encoder((m,b)->{b.m_130130_(m.gather());b.writeBoolean(m.instrument());b.writeFloat(m.snow());b.writeFloat(m.coldFog());}).decoder(b->new ThermalEngine.Status(b.m_130242_(),b.readBoolean(),b.readFloat(),b.readFloat()))
            .consumerMainThread((m,s)->{DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->ClientHooks.status(m));s.get().setPacketHandled(true);}).add();
      CHANNEL.messageBuilder(FogPreview.class,5,NetworkDirection.PLAY_TO_CLIENT)
            .encoder((m,b)->{b.writeBoolean(m.guardian());b.m_130130_(m.seconds());}).decoder(b->new FogPreview(b.readBoolean(),b.m_130242_()))
            .consumerMainThread((m,s)->{DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->WinterMist.preview(m));s.get().setPacketHandled(true);}).add();
      CHANNEL.messageBuilder(HeaterTarget.class,6,NetworkDirection.PLAY_TO_SERVER)
            .encoder((m,b)->{b.m_130130_(m.menuId());b.writeInt(m.temperature());}).decoder(b->new HeaterTarget(b.m_130242_(),b.readInt()))
            .consumerMainThread((m,s)->{var p=s.get().getSender();if(p!=null&&p.f_36096_ instanceof HeaterMenu h&&h.f_38840_==m.menuId())h.setTarget(p,m.temperature());s.get().setPacketHandled(true);}).add();
      CHANNEL.messageBuilder(BlizzardPreview.class,7,NetworkDirection.PLAY_TO_CLIENT)
            .encoder((m,b)->b.writeBoolean(m.enabled())).decoder(b->new BlizzardPreview(b.readBoolean()))
            .consumerMainThread((m,s)->{DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->WinterMist.previewBlizzard(m.enabled()));s.get().setPacketHandled(true);}).add();
    }
   private static void action(FurnaceAction message, Supplier<NetworkEvent.Context> context){context.get().setPacketHandled(true);}
    public static void query(int menuId,boolean toggle){CHANNEL.sendToServer(new FurnaceAction(menuId,toggle));}
   /**
    * Only this player receives the status, through the index 2 codec.
    */
   public static void sendStatus(ServerPlayer player, ThermalEngine.Status status){CHANNEL.send(PacketDistributor.PLAYER.with(()->player),status);}
}
