/*
 * Networks an item-extraction feature over one Forge channel: clients ask the server to pull items
 * from an external store into the player's inventory, and the server pushes per-player totals of
 * available items back. Totals are resent when the player right-clicks a block, every 10 ticks,
 * and after each extraction that returns items. A per-player record of the last totals sent stops
 * unchanged snapshots from being sent again.
 */
package mezz.jei.forge.ece;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import mezz.jei.common.transfer.EasyCrafterShulkerHelper;
import mezz.jei.common.transfer.EasyCrafterTransferHelper;
import mezz.jei.gui.ece.ExtractItemPayload;
import mezz.jei.gui.ece.RecipeExtractButtonController;
import mezz.jei.gui.ece.SyncExternalCachePayload;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

@Mod.EventBusSubscriber(modid = "jei", bus = Mod.EventBusSubscriber.Bus.MOD)
public class EasyCrafterForgeServer {
    /**
     * Holds the last id-to-count map sent to each player, so fresh totals can be compared before
     * sending. Weak keys let an entry go once its player object is no longer referenced, and the
     * synchronized wrapper serializes access from event handlers.
     */
    private static final Map<ServerPlayer, Map<String, Integer>> LAST_SENT_CACHE = Collections.synchronizedMap(new WeakHashMap<>());
    public static final SimpleChannel CHANNEL = ChannelBuilder.named(ResourceLocation.parse("jei:ece_network"))
            .networkProtocolVersion(1)
            .optional()
            .simpleChannel();

    @SubscribeEvent
    public static void commonSetup(final FMLCommonSetupEvent event) {
        // Payloads given to the controller's sender hook go to the server over this channel.
        RecipeExtractButtonController.PAYLOAD_SENDER = payload -> CHANNEL.send(payload, PacketDistributor.SERVER.noArg());

        CHANNEL.messageBuilder(ExtractItemPayload.class)
                .encoder((payload, buffer) -> ExtractItemPayload.STREAM_CODEC.encode(buffer, payload))
                .decoder(buffer -> ExtractItemPayload.STREAM_CODEC.decode(buffer))
                .consumerMainThread((payload, context) -> {
                    // A sender exists only for packets that came from a player's client; other
                    // packets are marked handled and do nothing.
                    if (context.getSender() != null) {
                        handleExtractItemRequest(context.getSender(), payload);
                    }
                    context.setPacketHandled(true);
                }).add();

        CHANNEL.messageBuilder(SyncExternalCachePayload.class)
                .encoder((payload, buffer) -> SyncExternalCachePayload.STREAM_CODEC.encode(buffer, payload))
                .decoder(buffer -> SyncExternalCachePayload.STREAM_CODEC.decode(buffer))
                .consumerMainThread((payload, context) -> {
                    // Clears before copying, so item ids absent from the new snapshot drop out of
                    // the cache instead of keeping stale counts.
                    EasyCrafterTransferHelper.EXTERNAL_CACHE.clear();
                    EasyCrafterTransferHelper.EXTERNAL_CACHE.putAll(payload.items());
                    context.setPacketHandled(true);
                }).add();
    }

    @Mod.EventBusSubscriber(modid = "jei", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class GameEvents {
        @SubscribeEvent
        public static void onBlockInteract(PlayerInteractEvent.RightClickBlock event) {
            // Runs on the server only, and records the clicked block position through the helper
            // before syncing, so the sync follows that update.
            if (!event.getLevel().isClientSide() && event.getEntity() instanceof ServerPlayer serverPlayer) {
                EasyCrafterShulkerHelper.setPlayerCenterPos(serverPlayer, event.getPos());
                syncPlayerCache(serverPlayer);
            }
        }

        @SubscribeEvent
        public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
            if (event.phase == TickEvent.Phase.END && !event.player.level().isClientSide() && event.player instanceof ServerPlayer serverPlayer) {
                // Resync the external cache every 10 ticks
                if (serverPlayer.tickCount % 10 == 0) {
                    syncPlayerCache(serverPlayer);
                }
            }
        }
    }

    private static void handleExtractItemRequest(ServerPlayer player, ExtractItemPayload payload) {
        String itemId = payload.itemId();
        int count = payload.count();

        // The helper sizes the request, and an empty stack means there is nothing to fetch, so the
        // request ends without extraction or sync.
        ItemStack requiredStack = EasyCrafterShulkerHelper.getRequiredItemStack(player, null, itemId, count);
        if (requiredStack.isEmpty()) return;

        ItemStack extracted = EasyCrafterShulkerHelper.extractItemFromExternalNetwork(player, requiredStack);
        if (!extracted.isEmpty()) {
            // The inventory takes what fits and shrinks the stack by that much, so any remainder
            // is dropped at the player instead of being lost.
            player.getInventory().add(extracted);
            if (!extracted.isEmpty()) {
                player.drop(extracted, false);
            }
            syncPlayerCache(player);
        }
    }

    private static void syncPlayerCache(ServerPlayer serverPlayer) {
        List<ItemStack> availableItems = EasyCrafterShulkerHelper.gatherAllAvailableItems(serverPlayer, List.of());

        Map<String, Integer> inventoryMap = new HashMap<>();
        for (ItemStack stack : availableItems) {
            String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
            // Counts are summed per registry id, so stacks of 64 and 10 of minecraft:stone become
            // minecraft:stone=74.
            inventoryMap.put(id, inventoryMap.getOrDefault(id, 0) + stack.getCount());
        }

        // Only send when the contents changed since the last sync
        Map<String, Integer> lastSent = LAST_SENT_CACHE.get(serverPlayer);
        // Map equality checks every id and count, and a player with no entry yet is always sent a
        // first snapshot.
        if (lastSent == null || !lastSent.equals(inventoryMap)) {
            LAST_SENT_CACHE.put(serverPlayer, inventoryMap);
            CHANNEL.send(new SyncExternalCachePayload(inventoryMap), PacketDistributor.PLAYER.with(serverPlayer));
        }
    }
}
