// Stand-in for Fabric's ServerPlayNetworking: encodes a payload with its registered codec and hands the decoded copy to the client.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec = PayloadTypeRegistry.playS2C().codecs.get(payload.type());
        if (codec == null) {
            throw new IllegalArgumentException("Payload type not registered: " + payload.type().id());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encode(buf, payload);
        ClientPlayNetworking.receive(codec.decode(buf));
    }
}
