/*
 * Carries a map from item id string to count, the snapshot of available item totals that the
 * server sends to a player.
 */
package mezz.jei.gui.ece;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncExternalCachePayload(Map<String, Integer> items) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncExternalCachePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.parse("jei:sync_external_cache"));

    /**
     * Writes a var-int entry count followed by pairs of a UTF-8 id and a var-int count, and
     * decodes into a HashMap. The single field is read through items and rebuilt with the record
     * constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncExternalCachePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT),
            SyncExternalCachePayload::items,
            SyncExternalCachePayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
