/*
 * Keeps the client's table of item totals near a server player in step over a Forge network
 * channel. When a player opens a container on the server, the code picks a center block, stores it
 * with the shulker helper, gathers the items available around it and sums their counts per
 * registry id. It sends those totals only if they differ from the last map sent to that player.
 * The client handler then replaces its external cache on the main thread. The message must be
 * registered during common setup before any send, and closing a container clears the player's
 * stored center.
 */
package mezz.jei.forge;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import mezz.jei.common.transfer.EasyCrafterShulkerHelper;
import mezz.jei.common.transfer.EasyCrafterTransferHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

@Mod.EventBusSubscriber(modid = "jei", bus = Mod.EventBusSubscriber.Bus.MOD)
public class EasyCrafterForgeNetwork {
    public static final SimpleChannel CHANNEL = ChannelBuilder
        .named(ResourceLocation.parse("jei:sync_external_cache"))
        .networkProtocolVersion(1)
        .optional()
        .simpleChannel();

    public static final CustomPacketPayload.Type<SyncExternalCachePacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.parse("jei:sync_external_cache"));

    /**
     * Holds the last totals sent to each player so unchanged maps are not sent again; WeakHashMap
     * keys let an entry drop once its ServerPlayer is no longer referenced, and the synchronized
     * wrapper guards access from different threads.
     */
    private static final Map<ServerPlayer, Map<String, Integer>> LAST_SENT_CACHE = Collections.synchronizedMap(new WeakHashMap<>());

    public static class SyncExternalCachePacket implements CustomPacketPayload {
        public final Map<String, Integer> items;

        public SyncExternalCachePacket(Map<String, Integer> items) {
            this.items = items;
        }

        /**
         * Reads a varint entry count, then that many pairs of id string and varint count, in the
         * same order toBytes writes them; a repeated id would overwrite the earlier count.
         */
        public SyncExternalCachePacket(FriendlyByteBuf buf) {
            int size = buf.readVarInt();
            this.items = new HashMap<>();
            for (int i = 0; i < size; i++) {
                items.put(buf.readUtf(), buf.readVarInt());
            }
        }

        public void toBytes(FriendlyByteBuf buf) {
            buf.writeVarInt(items.size());
            for (Map.Entry<String, Integer> entry : items.entrySet()) {
                buf.writeUtf(entry.getKey());
                buf.writeVarInt(entry.getValue());
            }
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        /**
         * Clears the map and fills it inside one lock, so a reader that also locks it never sees a
         * half-filled cache; the packet replaces the cache, so an id missing from the new map is
         * gone afterwards.
         */
        public void handle(CustomPayloadEvent.Context context) {
            context.enqueueWork(() -> {
                synchronized (EasyCrafterTransferHelper.EXTERNAL_CACHE) {
                    EasyCrafterTransferHelper.EXTERNAL_CACHE.clear();
                    EasyCrafterTransferHelper.EXTERNAL_CACHE.putAll(this.items);
                }
            });
            context.setPacketHandled(true);
        }
    }

    @SubscribeEvent
    public static void commonSetup(final FMLCommonSetupEvent event) {
        // This registration has to run before the first send, or the channel has no encoder for
        // the message.
        CHANNEL.messageBuilder(SyncExternalCachePacket.class)
            .encoder(SyncExternalCachePacket::toBytes)
            .decoder(SyncExternalCachePacket::new)
            .consumerMainThread(SyncExternalCachePacket::handle)
            .add();
    }

    @Mod.EventBusSubscriber(modid = "jei", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class GameEvents {
        @SubscribeEvent
        public static void onContainerOpen(PlayerContainerEvent.Open event) {
            Player player = event.getEntity();
            // Only the server gathers items and sends; on the client this handler does nothing.
            if (!player.level().isClientSide() && player instanceof ServerPlayer serverPlayer) {
                BlockPos centerPos = null;
                // The center is the block looked at within 6 blocks, not counting fluids; the
                // player's own position is used only if the ray hits no block.
                HitResult hit = player.pick(6.0, 0.0f, false);
                // The type check is needed because a ray that reaches no block is still returned
                // as a BlockHitResult, with type MISS.
                if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK) {
                    centerPos = blockHit.getBlockPos();
                }
                if (centerPos == null) {
                    centerPos = player.blockPosition();
                }
                // The stored center stays set until the container closes, when onContainerClose
                // resets it to null.
                EasyCrafterShulkerHelper.setPlayerCenterPos(player, centerPos);

                List<ItemStack> externalItems = EasyCrafterShulkerHelper.gatherAllAvailableItems(player, List.of(), centerPos);
                Map<String, Integer> inventoryMap = new HashMap<>();
                for (ItemStack stack : externalItems) {
                    String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                    // Counts are summed per id, so two stacks of the same item with 64 and 10 give
                    // one entry of 74.
                    inventoryMap.put(id, inventoryMap.getOrDefault(id, 0) + stack.getCount());
                }

                // Diffing logic: only send if changed
                Map<String, Integer> lastSent = LAST_SENT_CACHE.get(serverPlayer);
                // Map equality compares contents, so a rebuilt map with the same totals is not
                // sent; a player with no entry yet always gets one.
                if (lastSent == null || !lastSent.equals(inventoryMap)) {
                    LAST_SENT_CACHE.put(serverPlayer, inventoryMap);
                    CHANNEL.send(new SyncExternalCachePacket(inventoryMap), PacketDistributor.PLAYER.with(serverPlayer));
                }
            }
        }

        @SubscribeEvent
        public static void onContainerClose(PlayerContainerEvent.Close event) {
            Player player = event.getEntity();
            if (!player.level().isClientSide()) {
                // Only the center is cleared; the last-sent map is kept, so reopening with the
                // same totals sends nothing.
                EasyCrafterShulkerHelper.setPlayerCenterPos(player, null);
            }
        }
    }
}
