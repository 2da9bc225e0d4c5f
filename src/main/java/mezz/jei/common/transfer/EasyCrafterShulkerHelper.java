package mezz.jei.common.transfer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2480;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9288;
import net.minecraft.class_9331;
import net.minecraft.class_9334;

/**
 * Shared utility class for extracting items from inventory slots, shulker boxes, ender chests, and external storage networks.
 */
public final class EasyCrafterShulkerHelper {
    /**
     * The six face neighbours only, so containers that touch only at an edge or corner are not
     * treated as connected.
     */
    private static final class_2338[] OFFSETS = {
            new class_2338(1, 0, 0), new class_2338(-1, 0, 0),
            new class_2338(0, 1, 0), new class_2338(0, -1, 0),
            new class_2338(0, 0, 1), new class_2338(0, 0, -1)
    };

    /**
     * Keyed by player UUID and cleared through setPlayerCenterPos(player, null); a concurrent map
     * because it is written from event and tick handlers.
     */
    private static final Map<UUID, class_2338> PLAYER_CENTER_POS = new ConcurrentHashMap<>();

    private EasyCrafterShulkerHelper() {
    }

    /**
     * Updates the center block position for network search.
     * If pos is null, the player is no longer interacting with a block (tick-cleared).
     */
    public static void setPlayerCenterPos(class_1657 player, class_2338 pos) {
        if (pos == null) {
            PLAYER_CENTER_POS.remove(player.method_5667());
        } else {
            PLAYER_CENTER_POS.put(player.method_5667(), pos);
        }
    }

    /**
     * Extracts a specific quantity of a stack from the external storage network (Ender Chest and connected Containers).
     * @param player The player.
     * @param requiredStack The ItemStack template to match.
     * @return The items extracted from the network, or an empty stack.
     */
    public static class_1799 extractItemFromExternalNetwork(class_1657 player, class_1799 requiredStack) {
        // With no recorded center, the search starts from the player's own block position.
        class_2338 centerPos = PLAYER_CENTER_POS.getOrDefault(player.method_5667(), player.method_24515());
        return extractItemFromExternalNetwork(player, requiredStack, centerPos);
    }

    /**
     * Checks if an ItemStack represents a Shulker Box block.
     */
    public static boolean isShulkerBox(class_1799 stack) {
        // Only a block item whose block is a shulker box counts; chests are deliberately not
        // included here, unlike isContainerBlock.
        return stack.method_7909() instanceof class_1747 blockItem && 
               blockItem.method_7711() instanceof class_2480;
    }

    /**
     * Checks if an ItemStack represents a block that can hold items (Shulker Box or Chest).
     */
    public static boolean isContainerBlock(class_1799 stack) {
        return stack.method_7909() instanceof class_1747 blockItem && 
               (blockItem.method_7711() instanceof class_2281 || blockItem.method_7711() instanceof class_2480);
    }

    /**
     * Builds the required ItemStack based on target info and slot component requirement.
     */
    public static class_1799 getRequiredItemStack(class_1657 player, class_1799 slotStack, String reqId, int count) {
        // A null or air id means "use whatever is in the slot": the slot stack is copied with its
        // count replaced by count, and an empty slot yields an empty stack.
        if (reqId == null || reqId.equals("minecraft:air")) {
            if (!slotStack.method_7960()) {
                class_1799 stack = slotStack.method_7972();
                stack.method_7939(count);
                return stack;
            }
            return class_1799.field_8037;
        }
        // The registry lookup result is used as is; count is not checked against the stack limit.
        class_1792 reqItem = class_7923.field_41178.method_10223(class_2960.method_60654(reqId));
        return new class_1799(reqItem, count);
    }

    /**
     * Searches an inventory slot (which could be a direct ItemStack or a block like a Shulker Box / Chest)
     * and extracts the requested item, guaranteeing the removal of the items from the source storage.
     * @param player The player.
     * @param sourceSlot The source menu slot.
     * @param requiredStack The requested ItemStack.
     * @return The extracted ItemStack, or empty stack if not found.
     */
    public static class_1799 extractItemFromSource(class_1657 player, class_1735 sourceSlot, class_1799 requiredStack) {
        class_1799 sourceStack = sourceSlot.method_7677();
        // Container blocks are checked first, so a shulker or chest in the slot is searched inside
        // even if the requested item is that container itself.
        if (isContainerBlock(sourceStack)) {
            return extractFromContainerContents(sourceSlot, sourceStack, requiredStack, class_9334.field_49622);
        } else if (!sourceStack.method_7960() && sourceStack.method_7909() == requiredStack.method_7909()) {
            // Matching compares the item only, not components, so any stack of the same item is
            // taken from.
            return sourceSlot.method_32753(requiredStack.method_7947(), Integer.MAX_VALUE, player);
        }
        return class_1799.field_8037;
    }

    private static class_1799 extractFromContainerContents(
            class_1735 slot, class_1799 containerStack, class_1799 requiredStack,
            class_9331<class_9288> componentType) {
        class_9288 contents = containerStack.method_57824(componentType);
        if (contents == null) {
            return class_1799.field_8037;
        }

        // The contents are copied into a fixed 27-entry list, which is then edited and written
        // back as the new contents.
        class_2371<class_1799> items = class_2371.method_10213(27, class_1799.field_8037);
        contents.method_57492(items);

        // Pulls matching stacks in list order until the required count is reached.
        int remainingNeeded = requiredStack.method_7947();
        class_1799 extractedResult = class_1799.field_8037;

        for (class_1799 innerItem : items) {
            if (innerItem.method_7960() || requiredStack.method_7909() != innerItem.method_7909()) {
                continue;
            }

            int takeCount = Math.min(innerItem.method_7947(), remainingNeeded);
            if (extractedResult.method_7960()) {
                extractedResult = innerItem.method_46651(takeCount);
            } else {
                extractedResult.method_7933(takeCount);
            }
            innerItem.method_7934(takeCount);
            remainingNeeded -= takeCount;

            if (remainingNeeded == 0) {
                break;
            }
        }

        // Only commit the change when the full amount could be taken
        if (remainingNeeded == 0 && !extractedResult.method_7960()) {
            // The new contents component replaces the old one, and the slot is set again so the
            // change reaches the menu.
            class_9288 updatedContents = class_9288.method_57493(items);
            containerStack.method_57379(componentType, updatedContents);
            slot.method_7673(containerStack);
            return extractedResult;
        }

        return class_1799.field_8037;
    }

    /**
     * Searches the player's Ender Chest and nearby connected storage containers (BFS limited) for the requested item.
     */
    public static class_1799 extractItemFromExternalNetwork(class_1657 player, class_1799 requiredStack, class_2338 centerPos) {
        // 1. Search Ender Chest
        class_1263 enderChest = player.method_7274();
        // The Ender Chest is searched first; any non-empty result there ends the search even if it
        // is less than requested.
        class_1799 extracted = extractFromContainer(enderChest, requiredStack);
        if (!extracted.method_7960()) {
            return extracted;
        }

        // 2. BFS search in-world blocks
        class_1937 level = player.method_37908();
        Set<class_2338> visited = new HashSet<>();
        Queue<class_2338> queue = new ArrayDeque<>();

        // The center block is marked visited but never searched, so the block the player clicked
        // is excluded from the network.
        visited.add(centerPos);
        for (class_2338 offset : OFFSETS) {
            class_2338 adjPos = centerPos.method_10081(offset);
            // Only positions holding a container block entity are queued, which keeps the search
            // inside one connected cluster.
            if (level.method_8321(adjPos) instanceof class_1263) {
                queue.add(adjPos);
                visited.add(adjPos);
            }
        }

        // Caps the number of positions taken from the queue, not the number of slots or items
        // examined.
        int maxSearchLimit = 512;
        int searchedCount = 0;

        while (!queue.isEmpty() && searchedCount < maxSearchLimit) {
            class_2338 currentPos = queue.poll();
            searchedCount++;

            if (level.method_8321(currentPos) instanceof class_1263 container) {
                // The first container that yields anything ends the search, so the result can be
                // smaller than requested.
                extracted = extractFromContainer(container, requiredStack);
                if (!extracted.method_7960()) {
                    return extracted;
                }

                // Add neighbors that are Containers
                for (class_2338 offset : OFFSETS) {
                    class_2338 nextPos = currentPos.method_10081(offset);
                    // Positions are marked visited when queued, not when polled, so no position
                    // enters the queue twice.
                    if (!visited.contains(nextPos)) {
                        if (level.method_8321(nextPos) instanceof class_1263) {
                            visited.add(nextPos);
                            queue.add(nextPos);
                        }
                    }
                }
            }
        }

        return class_1799.field_8037;
    }

    /**
     * Unlike extractFromContainerContents, this takes partial amounts: whatever was found is
     * returned and already removed from the container.
     */
    private static class_1799 extractFromContainer(class_1263 container, class_1799 requiredStack) {
        int remaining = requiredStack.method_7947();
        class_1799 extractedResult = class_1799.field_8037;

        for (int i = 0; i < container.method_5439(); i++) {
            class_1799 stack = container.method_5438(i);
            if (stack.method_7960()) {
                continue;
            }

            // For a shulker or chest item, its contents are drained and written back to that
            // stack, and the slot is set again only when something was taken.
            if (isContainerBlock(stack)) {
                class_9288 contents = stack.method_57824(class_9334.field_49622);
                if (contents != null) {
                    class_2371<class_1799> items = class_2371.method_10213(27, class_1799.field_8037);
                    contents.method_57492(items);

                    boolean modified = false;
                    for (class_1799 innerItem : items) {
                        if (innerItem.method_7960() || requiredStack.method_7909() != innerItem.method_7909()) {
                            continue;
                        }

                        int takeCount = Math.min(innerItem.method_7947(), remaining);
                        if (extractedResult.method_7960()) {
                            extractedResult = innerItem.method_46651(takeCount);
                        } else {
                            extractedResult.method_7933(takeCount);
                        }
                        innerItem.method_7934(takeCount);
                        remaining -= takeCount;
                        modified = true;

                        if (remaining == 0) {
                            break;
                        }
                    }
                    if (modified) {
                        stack.method_57379(class_9334.field_49622, class_9288.method_57493(items));
                        container.method_5447(i, stack);
                    }
                }
            } else {
                if (stack.method_7909() == requiredStack.method_7909()) {
                    int takeCount = Math.min(stack.method_7947(), remaining);
                    if (extractedResult.method_7960()) {
                        extractedResult = stack.method_46651(takeCount);
                    } else {
                        extractedResult.method_7933(takeCount);
                    }
                    stack.method_7934(takeCount);
                    container.method_5431();
                    remaining -= takeCount;
                }
            }

            // Stops scanning slots as soon as the full count is gathered.
            if (remaining == 0) {
                return extractedResult;
            }
        }

        return extractedResult;
    }

    /**
     * Returns the first slot in the given list that is a container block (Shulker Box or Chest)
     * and contains the targetStack (or enough of it) in its internal contents.
     */
    public static Optional<class_1735> findSlotWithShulkerContaining(List<class_1735> inventorySlots, class_1799 targetStack) {
        for (class_1735 slot : inventorySlots) {
            class_1799 stackInSlot = slot.method_7677();
            if (isContainerBlock(stackInSlot)) {
                class_9288 contents = stackInSlot.method_57824(class_9334.field_49622);
                if (contents != null) {
                    for (class_1799 inner : contents.method_59714()) {
                        // One inner stack must hold the whole count by itself; a total of 32 split
                        // as 16 + 16 does not match a request for 32.
                        if (targetStack.method_7909() == inner.method_7909() && inner.method_7947() >= targetStack.method_7947()) {
                            return Optional.of(slot);
                        }
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Gathers all available items around the player's recorded center, or around the player's own
     * block position when none is recorded.
     */
    public static List<class_1799> gatherAllAvailableItems(class_1657 player, List<class_1735> inventorySlots) {
        class_2338 centerPos = PLAYER_CENTER_POS.getOrDefault(player.method_5667(), player.method_24515());
        return gatherAllAvailableItems(player, inventorySlots, centerPos);
    }

    /**
     * Gathers all items available in the given inventory slots, player ender chest,
     * and containers connected to the center position (BFS, limited to 512 blocks).
     * Also includes the contents of any Shulker Boxes/Chests found.
     */
    public static List<class_1799> gatherAllAvailableItems(class_1657 player, List<class_1735> inventorySlots, class_2338 centerPos) {
        // Entries are not merged: the same item can appear many times, and a container item
        // appears alongside each of its inner stacks.
        List<class_1799> allAvailable = new ArrayList<>();

        // 1. Inventory slots
        for (class_1735 slot : inventorySlots) {
            class_1799 stack = slot.method_7677();
            // An empty list of slots is allowed; the item list then comes only from the Ender
            // Chest and nearby containers.
            if (stack.method_7960()) continue;
            allAvailable.add(stack);

            if (isContainerBlock(stack)) {
                class_9288 contents = stack.method_57824(class_9334.field_49622);
                if (contents == null) continue;
                for (class_1799 inner : contents.method_59714()) {
                    allAvailable.add(inner);
                }
            }
        }

        // 2. Player Ender Chest
        class_1263 enderChest = player.method_7274();
        for (int i = 0; i < enderChest.method_5439(); i++) {
            class_1799 enderStack = enderChest.method_5438(i);
            if (!enderStack.method_7960()) {
                allAvailable.add(enderStack);
                if (isContainerBlock(enderStack)) {
                    class_9288 contents = enderStack.method_57824(class_9334.field_49622);
                    if (contents == null) continue;
                    for (class_1799 inner : contents.method_59714()) {
                        allAvailable.add(inner);
                    }
                }
            }
        }

        // 3. BFS search nearby Containers
        class_1937 level = player.method_37908();
        // Same neighbour search and 512-position cap as extractItemFromExternalNetwork, with the
        // center block excluded.
        Set<class_2338> visited = new HashSet<>();
        Queue<class_2338> queue = new ArrayDeque<>();

        visited.add(centerPos);
        for (class_2338 offset : OFFSETS) {
            class_2338 adjPos = centerPos.method_10081(offset);
            if (level.method_8321(adjPos) instanceof class_1263) {
                queue.add(adjPos);
                visited.add(adjPos);
            }
        }

        int maxSearchLimit = 512;
        int searchedCount = 0;

        while (!queue.isEmpty() && searchedCount < maxSearchLimit) {
            class_2338 currentPos = queue.poll();
            searchedCount++;

            if (level.method_8321(currentPos) instanceof class_1263 container) {
                for (int i = 0; i < container.method_5439(); i++) {
                    class_1799 containerStack = container.method_5438(i);
                    if (!containerStack.method_7960()) {
                        allAvailable.add(containerStack);
                        if (isContainerBlock(containerStack)) {
                            class_9288 contents = containerStack.method_57824(class_9334.field_49622);
                            if (contents == null) continue;
                            for (class_1799 inner : contents.method_59714()) {
                                allAvailable.add(inner);
                            }
                        }
                    }
                }

                for (class_2338 offset : OFFSETS) {
                    class_2338 nextPos = currentPos.method_10081(offset);
                    if (!visited.contains(nextPos)) {
                        if (level.method_8321(nextPos) instanceof class_1263) {
                            visited.add(nextPos);
                            queue.add(nextPos);
                        }
                    }
                }
            }
        }

        return allAvailable;
    }


    /**
     * Rolls back container contents to their original state (reference-based) using a pre-captured snapshot map.
     * If originalContents is null, no rollback is performed.
     */
    public static void rollback(Map<class_1735, class_1799> originalContents) {
        // Each slot gets back the exact stack held in the snapshot; map order does not matter
        // because every slot appears once.
        if (originalContents == null) {
            return;
        }
        for (Map.Entry<class_1735, class_1799> entry : originalContents.entrySet()) {
            entry.getKey().method_7673(entry.getValue());
        }
    }
}
