/*
 * Tests EasyCrafterShulkerHelper's static methods against an ExampleWorld and two Slots over a
 * SimpleContainer: gathering, extraction from the network around a center and from one slot,
 * matching container items, building the required stack, and rollback. The fields are rebuilt for
 * each test, so chests and slots start as ExampleWorld and the test itself set them.
 */
package mezz.jei.common.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import example.ExampleWorld;

import org.junit.jupiter.api.Test;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;

class EasyCrafterShulkerHelperTest {
    private final ExampleWorld world = new ExampleWorld();
    private final ServerPlayer player = world.player;
    private final SimpleContainer inventory = new SimpleContainer(2);
    private final List<Slot> slots = List.of(new Slot(inventory, 0), new Slot(inventory, 1));

    /**
     * Sums every non-empty stack in the CONTAINER component. For an item without that component,
     * get returns null and the loop throws.
     */
    private static int innerCount(ItemStack container) {
        int count = 0;
        for (ItemStack inner : container.get(DataComponents.CONTAINER).nonEmptyItems()) {
            count += inner.getCount();
        }
        return count;
    }

    @Test
    void gatheringListsTheSlotsTheEnderChestAndContainersChainedFaceToFaceButNotTheCenter() {
        inventory.setItem(0, new ItemStack(Items.EMERALD, 2));
        Map<String, Integer> totals = new TreeMap<>();
        // Stacks are merged per item id, so the Ender Chest's 3 diamonds and the shulker box's 20
        // give 23, and the 2 emeralds come from slot 0 alone.
        for (ItemStack stack : EasyCrafterShulkerHelper.gatherAllAvailableItems(player, slots, ExampleWorld.CLICKED)) {
            totals.merge(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), stack.getCount(), Integer::sum);
        }
        // No gold from the clicked chest, and no emeralds from the chest touching only at a corner.
        assertEquals(Map.of("minecraft:diamond", 23, "minecraft:emerald", 2, "minecraft:iron_ingot", 10,
                "minecraft:shulker_box", 1, "minecraft:stone", 64), totals);
    }

    @Test
    void externalExtractionEndsAtTheFirstSourceThatYieldsEnderChestFirst() {
        // The Ender Chest gives its 3 diamonds and the search stops there, leaving the shulker box
        // at 20. The next request finds the Ender Chest empty and takes 10 from the box. A request
        // for 100 stone yields the far chest's 64 and empties it.
        assertEquals(3, EasyCrafterShulkerHelper.extractItemFromExternalNetwork(player, new ItemStack(Items.DIAMOND, 10), ExampleWorld.CLICKED).getCount());
        assertEquals(20, innerCount(world.near.getItem(1)));
        assertEquals(10, EasyCrafterShulkerHelper.extractItemFromExternalNetwork(player, new ItemStack(Items.DIAMOND, 10), ExampleWorld.CLICKED).getCount());
        assertEquals(10, innerCount(world.near.getItem(1)));
        assertEquals(64, EasyCrafterShulkerHelper.extractItemFromExternalNetwork(player, new ItemStack(Items.STONE, 100), ExampleWorld.CLICKED).getCount());
        assertTrue(world.far.getItem(0).isEmpty());
    }

    @Test
    void externalExtractionSearchesAroundTheRecordedCenterElseAroundThePlayer() {
        // With the clicked chest as the recorded center, its gold is out of reach. Setting the
        // center to null makes the player the center, and the chain from the player reaches that
        // chest.
        EasyCrafterShulkerHelper.setPlayerCenterPos(player, ExampleWorld.CLICKED);
        assertTrue(EasyCrafterShulkerHelper.extractItemFromExternalNetwork(player, new ItemStack(Items.GOLD_INGOT, 5)).isEmpty());
        EasyCrafterShulkerHelper.setPlayerCenterPos(player, null);
        assertEquals(5, EasyCrafterShulkerHelper.extractItemFromExternalNetwork(player, new ItemStack(Items.GOLD_INGOT, 5)).getCount());
    }

    @Test
    void extractionFromASlotTakesAPlainStackOrAllOrNothingFromAShulkerBox() {
        inventory.setItem(0, new ItemStack(Items.IRON_INGOT, 10));
        inventory.setItem(1, ExampleWorld.shulkerBox(new ItemStack(Items.DIAMOND, 20)));
        assertEquals(4, EasyCrafterShulkerHelper.extractItemFromSource(player, slots.get(0), new ItemStack(Items.IRON_INGOT, 4)).getCount());
        assertEquals(6, inventory.getItem(0).getCount());
        // 30 diamonds are more than the box's 20, so nothing is taken and the contents stay whole,
        // while the plain iron stack gave 4 of its 10.
        assertTrue(EasyCrafterShulkerHelper.extractItemFromSource(player, slots.get(1), new ItemStack(Items.DIAMOND, 30)).isEmpty());
        assertEquals(20, innerCount(inventory.getItem(1)));
        assertEquals(15, EasyCrafterShulkerHelper.extractItemFromSource(player, slots.get(1), new ItemStack(Items.DIAMOND, 15)).getCount());
        assertEquals(5, innerCount(inventory.getItem(1)));
    }

    @Test
    void aContainerItemMatchesOnlyWhenOneInnerStackHoldsTheWholeCount() {
        ItemStack chest = new ItemStack(Items.CHEST, 1);
        chest.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.DIAMOND, 16), new ItemStack(Items.DIAMOND, 16))));
        inventory.setItem(1, chest);
        assertTrue(EasyCrafterShulkerHelper.isContainerBlock(chest));
        assertFalse(EasyCrafterShulkerHelper.isShulkerBox(chest));
        // The two inner stacks hold 32 together but neither holds 32 alone, so 32 finds no slot
        // while 16 matches. A plain chest item counts as a container even though it is not a
        // shulker box.
        assertTrue(EasyCrafterShulkerHelper.findSlotWithShulkerContaining(slots, new ItemStack(Items.DIAMOND, 32)).isEmpty());
        assertSame(slots.get(1), EasyCrafterShulkerHelper.findSlotWithShulkerContaining(slots, new ItemStack(Items.DIAMOND, 16)).orElseThrow());
    }

    @Test
    void theRequiredStackComesFromTheIdElseFromTheSlot() {
        ItemStack iron = new ItemStack(Items.IRON_INGOT, 10);
        ItemStack byId = EasyCrafterShulkerHelper.getRequiredItemStack(player, iron, "minecraft:diamond", 4);
        assertSame(Items.DIAMOND, byId.getItem());
        assertEquals(4, byId.getCount());
        // With no id, the slot's item is used with the new count and the slot stack keeps its 10.
        // An unknown id gives an empty stack rather than falling back to the slot.
        ItemStack fromSlot = EasyCrafterShulkerHelper.getRequiredItemStack(player, iron, null, 3);
        assertSame(Items.IRON_INGOT, fromSlot.getItem());
        assertEquals(3, fromSlot.getCount());
        assertEquals(10, iron.getCount());
        assertTrue(EasyCrafterShulkerHelper.getRequiredItemStack(player, ItemStack.EMPTY, "minecraft:air", 3).isEmpty());
        assertTrue(EasyCrafterShulkerHelper.getRequiredItemStack(player, iron, "minecraft:unknown_item", 3).isEmpty());
    }

    @Test
    void rollbackPutsBackTheSnapshotStacks() {
        ItemStack original = new ItemStack(Items.STONE, 5);
        Map<Slot, ItemStack> snapshot = Map.of(slots.get(0), original);
        slots.get(0).set(new ItemStack(Items.STONE, 1));
        EasyCrafterShulkerHelper.rollback(snapshot);
        // assertSame shows that rollback puts back the snapshot instance itself, not a copy.
        assertSame(original, inventory.getItem(0));
    }
}
