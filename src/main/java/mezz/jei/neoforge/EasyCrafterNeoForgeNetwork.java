/*
 * Keeps each client's copy of external item counts in step with the items the server gathers
 * around the block a player is using. On the server, right-clicking a block or opening a container
 * records a center position with EasyCrafterShulkerHelper, gathers available items for that
 * position, totals them by item registry id, and sends the totals to that player only when they
 * differ from the last ones sent. The client handler replaces
 * EasyCrafterTransferHelper.EXTERNAL_CACHE with the received map. Closing a container clears the
 * center position and forgets the last totals, so the next open always sends.
 */
package mezz.jei.neoforge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mezz.jei.common.transfer.EasyCrafterShulkerHelper;
import mezz.jei.common.transfer.EasyCrafterTransferHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public class EasyCrafterNeoForgeNetwork {

    /**
     * Last totals sent to each server player, used to skip packets that would carry unchanged
     * contents; an entry is removed only when that player closes a container.
     */
    private static final Map<ServerPlayer, Map<String, Integer>> LAST_SENT_CACHE = new ConcurrentHashMap<>();

    public record SyncExternalCachePayload(Map<String, Integer> items) implements CustomPacketPayload {
        public static final Type<SyncExternalCachePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("jei", "sync_external_cache"));
        public static final StreamCodec<FriendlyByteBuf, SyncExternalCachePayload> CODEC = StreamCodec.of(
                (buf, payload) -> {
                    // Wire format: a varint entry count, then each item id as a UTF string
                    // followed by its count as a varint; the decoder below must read in exactly
                    // this order.
                    buf.writeVarInt(payload.items.size());
                    for (Map.Entry<String, Integer> entry : payload.items.entrySet()) {
                        buf.writeUtf(entry.getKey());
                        buf.writeVarInt(entry.getValue());
                    }
                },
                buf -> {
                    int size = buf.readVarInt();
                    Map<String, Integer> map = new HashMap<>();
                    for (var i = 0; i < size; i++) {
                        map.put(buf.readUtf(), buf.readVarInt());
                    }
                    return new SyncExternalCachePayload(map);
                }
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    @EventBusSubscriber(modid = "jei", bus = EventBusSubscriber.Bus.MOD)
    public static class ModEvents {
        @SubscribeEvent
        public static void registerPayloads(RegisterPayloadHandlersEvent event) {
            final var registrar = event.registrar("jei").versioned("1");
            registrar.playToClient(
                    SyncExternalCachePayload.TYPE,
                    SyncExternalCachePayload.CODEC,
                    (payload, context) -> {
                        // The update is queued with enqueueWork and done under the lock on
                        // EXTERNAL_CACHE, so any reader holding the same lock never sees the cache
                        // empty between clear and putAll.
                        context.enqueueWork(() -> {
                            synchronized (EasyCrafterTransferHelper.EXTERNAL_CACHE) {
                                EasyCrafterTransferHelper.EXTERNAL_CACHE.clear();
                                EasyCrafterTransferHelper.EXTERNAL_CACHE.putAll(payload.items());
                            }
                        });
                    }
            );
        }
    }

    @EventBusSubscriber(modid = "jei", bus = EventBusSubscriber.Bus.GAME)
    public static class GameEvents {

        @SubscribeEvent
        public static void onBlockInteract(PlayerInteractEvent.RightClickBlock event) {
            Player player = event.getEntity();
            // Only the server gathers and sends; the client-side firing of this event does
            // nothing.
            if (!player.level().isClientSide()) {
                BlockPos pos = event.getPos();
                EasyCrafterShulkerHelper.setPlayerCenterPos(player, pos);
                syncPlayerCache(player, pos);
            }
        }

        @SubscribeEvent
        public static void onContainerOpen(PlayerContainerEvent.Open event) {
            Player player = event.getEntity();
            if (!player.level().isClientSide() && player instanceof ServerPlayer serverPlayer) {
                BlockPos pos = null;
                // Picks up to 6 blocks along the view, ignoring fluids; if no block is hit, the
                // player's own block position is used, so a center position is always set, e.g.
                // when a menu opens with nothing in reach.
                var hit = player.pick(6.0, 0.0f, false);
                if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK) {
                    pos = blockHit.getBlockPos();
                }

                if (pos == null) {
                    pos = player.blockPosition();
                }

                EasyCrafterShulkerHelper.setPlayerCenterPos(player, pos);
                syncPlayerCache(player, pos);
            }
        }

        @SubscribeEvent
        public static void onContainerClose(PlayerContainerEvent.Close event) {
            Player player = event.getEntity();
            if (!player.level().isClientSide()) {
                EasyCrafterShulkerHelper.setPlayerCenterPos(player, null);
                // Removing the last-sent entry makes the next sync send even if the totals are
                // unchanged.
                LAST_SENT_CACHE.remove(event.getEntity());
            }
        }

        private static void syncPlayerCache(Player player, BlockPos centerPos) {
            if (player.level().isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
                return;
            }

            var externalItems = EasyCrafterShulkerHelper.gatherAllAvailableItems(player, List.of(), centerPos);
            Map<String, Integer> inventoryMap = new HashMap<>();

            for (ItemStack stack : externalItems) {
                String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                // Stacks of the same item are summed under one id, so stacks of 64 and 10
                // cobblestone give a single entry of 74.
                inventoryMap.put(id, inventoryMap.getOrDefault(id, 0) + stack.getCount());
            }

            Map<String, Integer> lastSent = LAST_SENT_CACHE.get(serverPlayer);
            // Map equality compares every id and count, so a packet goes out on the first sync
            // after an open and whenever any total changes; otherwise nothing is sent.
            if (lastSent == null || !lastSent.equals(inventoryMap)) {
                LAST_SENT_CACHE.put(serverPlayer, inventoryMap);
                PacketDistributor.sendToPlayer(serverPlayer, new SyncExternalCachePayload(inventoryMap));
            }
        }
    }
}
