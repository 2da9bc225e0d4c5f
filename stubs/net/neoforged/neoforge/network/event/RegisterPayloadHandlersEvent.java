// Stand-in for NeoForge's RegisterPayloadHandlersEvent, on the real mod bus, with its registrar, handler and context.
package net.neoforged.neoforge.network.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.Event;

/**
 * Keeps every client-bound payload type's codec and handler in a static map that PacketDistributor
 * reads; the registrar and version strings are ignored here, unlike NeoForge, which checks payload
 * versions.
 */
public class RegisterPayloadHandlersEvent extends Event {
    public static final Map<CustomPacketPayload.Type<?>, ClientBound> CLIENT_BOUND = new HashMap<>();

    public PayloadRegistrar registrar(String name) {
        return new PayloadRegistrar();
    }

    public static class PayloadRegistrar {
        public PayloadRegistrar versioned(String version) {
            return this;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
                StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
            CLIENT_BOUND.put(type, new ClientBound((StreamCodec) codec, (IPayloadHandler) handler));
            return this;
        }
    }

    public record ClientBound(StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec, IPayloadHandler<CustomPacketPayload> handler) {
    }

    public interface IPayloadHandler<T> {
        void handle(T payload, IPayloadContext context);
    }

    public interface IPayloadContext {
        void enqueueWork(Runnable work);
    }
}
