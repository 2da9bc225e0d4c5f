// Stand-in for NeoForge's PacketDistributor: encodes a payload with its registered codec and hands the decoded copy to the client's handler.
package net.neoforged.neoforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        RegisterPayloadHandlersEvent.ClientBound target = RegisterPayloadHandlersEvent.CLIENT_BOUND.get(payload.type());
        if (target == null) {
            throw new IllegalArgumentException("Payload type not registered: " + payload.type().id());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        target.codec().encode(buf, payload);
        target.handler().handle(target.codec().decode(buf), Runnable::run);
    }
}
