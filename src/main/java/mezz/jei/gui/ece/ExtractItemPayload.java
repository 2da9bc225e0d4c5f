/*
 * Carries a client's request for a count of one item named by its registry id string. The codec
 * writes the id as a UTF-8 string and then the count as a VarInt, and reads them back in that
 * order into a new record.
 */
package mezz.jei.gui.ece;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ExtractItemPayload(String itemId, int count) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ExtractItemPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.parse("jei:extract_item"));

    public static final StreamCodec<FriendlyByteBuf, ExtractItemPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8,
            ExtractItemPayload::itemId,
            ByteBufCodecs.VAR_INT,
            ExtractItemPayload::count,
            ExtractItemPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
