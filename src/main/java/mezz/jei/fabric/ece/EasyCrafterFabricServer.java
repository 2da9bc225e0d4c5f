/*
 * Tracks the block each server player last used and keeps that player's client told of the item
 * totals reachable from it. A block use stores the clicked position here and in
 * EasyCrafterShulkerHelper, then syncs at once; every 10 ticks the tick handler resyncs while a
 * menu is open and clears all per-player state otherwise. A sync sums counts per item id and sends
 * them only when they differ from the last send.
 */
package mezz.jei.fabric.ece;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import mezz.jei.common.transfer.EasyCrafterShulkerHelper;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public class EasyCrafterFabricServer implements ModInitializer {
    /**
     * Last totals sent per player, compared to skip unchanged sends; weak keys let entries go once
     * the player object is no longer referenced.
     */
    private static final Map<class_3222, Map<String, Integer>> LAST_SENT_CACHE = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<class_3222, class_2338> LAST_INTERACTED_POS = Collections.synchronizedMap(new WeakHashMap<>());

    @Override
    public void onInitialize() {
        PayloadTypeRegistry.playS2C().register(SyncExternalCachePayload.TYPE, SyncExternalCachePayload.CODEC);

        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Server side only; the position is stored before syncing so the tick handler can
            // later resync around it.
            if (!world.method_8608() && player instanceof class_3222 serverPlayer) {
                class_2338 clickedPos = hitResult.method_17777();
                LAST_INTERACTED_POS.put(serverPlayer, clickedPos);
                EasyCrafterShulkerHelper.setPlayerCenterPos(serverPlayer, clickedPos);
                syncPlayerCache(serverPlayer, clickedPos);
            }
            return class_1269.field_5811;
        });

        // Every 10 ticks: resync while a menu is open, otherwise clear the player's state
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 serverPlayer : server.method_3760().method_14571()) {
                // Each player resyncs or clears on one tick in ten, which limits how often the
                // container search runs.
                if (serverPlayer.field_6012 % 10 == 0) {
                    if (serverPlayer.field_7512 != serverPlayer.field_7498) {
                        class_2338 centerPos = LAST_INTERACTED_POS.get(serverPlayer);
                        if (centerPos != null) {
                            syncPlayerCache(serverPlayer, centerPos);
                        }
                    } else {
                        // Dropping the last-sent totals means the next block use always sends,
                        // even if the totals match the old ones.
                        LAST_INTERACTED_POS.remove(serverPlayer);
                        LAST_SENT_CACHE.remove(serverPlayer);
                        EasyCrafterShulkerHelper.setPlayerCenterPos(serverPlayer, null);
                    }
                }
            }
        });
    }

    private static void syncPlayerCache(class_1657 player, class_2338 centerPos) {
        if (player.method_37908().method_8608() || !(player instanceof class_3222 serverPlayer)) {
            return;
        }
        // An empty slot list limits gathering to the ender chest and connected containers, so the
        // player's inventory is not counted.
        List<class_1799> externalItems = EasyCrafterShulkerHelper.gatherAllAvailableItems(player, List.of(), centerPos);
        Map<String, Integer> inventoryMap = new HashMap<>();
        for (class_1799 stack : externalItems) {
            // Stacks of one item merge by registry id: stacks of 64 and 10 stone give 74. A
            // shulker or chest item counts as itself and through its contents.
            String id = class_7923.field_41178.method_10221(stack.method_7909()).toString();
            inventoryMap.put(id, inventoryMap.getOrDefault(id, 0) + stack.method_7947());
        }
        
        Map<String, Integer> lastSent = LAST_SENT_CACHE.get(serverPlayer);
        if (lastSent == null || !lastSent.equals(inventoryMap)) {
            LAST_SENT_CACHE.put(serverPlayer, inventoryMap);
            ServerPlayNetworking.send(serverPlayer, new SyncExternalCachePayload(inventoryMap));
        }
    }
}
