/*
 * Swaps the client's EasyCrafterTransferHelper.EXTERNAL_CACHE for the item-id totals in each
 * server sync payload, doing the swap on the client thread.
 */
package mezz.jei.fabric.ece;

import mezz.jei.common.transfer.EasyCrafterTransferHelper;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class EasyCrafterFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(SyncExternalCachePayload.TYPE,
                (payload, context) -> context.client().execute(() -> {
                    // Clearing and refilling under one lock means code synchronizing on this map
                    // sees either the old totals or the new ones.
                    synchronized (EasyCrafterTransferHelper.EXTERNAL_CACHE) {
                        EasyCrafterTransferHelper.EXTERNAL_CACHE.clear();
                        EasyCrafterTransferHelper.EXTERNAL_CACHE.putAll(payload.items());
                    }
                }));
    }
}
