// Stand-in for Forge's net.minecraftforge.client.event.RegisterClientReloadListenersEvent: only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
}
