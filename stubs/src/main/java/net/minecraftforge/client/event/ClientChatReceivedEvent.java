// Stand-in for Forge's net.minecraftforge.client.event.ClientChatReceivedEvent: only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class ClientChatReceivedEvent extends Event {
    /**
     * Final, with no setMessage, which Forge offers for replacing the message.
     */
    private final Component message;
    protected ClientChatReceivedEvent(Component message) { this.message = message; }
    public Component getMessage() { return message; }

    @Cancelable
    public static class System extends ClientChatReceivedEvent {
        private final boolean overlay;
        public System(Component message, boolean overlay) { super(message); this.overlay = overlay; }
        public boolean isOverlay() { return overlay; }
    }
}
