// Stand-in for Minecraft's Slot: one slot of a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final Container container;
    private final int index;

    public Slot(Container container, int index) {
        this.container = container;
        this.index = index;
    }

    public ItemStack getItem() {
        return container.getItem(index);
    }

    public void set(ItemStack stack) {
        container.setItem(index, stack);
    }

    /**
     * Ignores player and skips Minecraft's mayPickup check and onTake call; it only splits the
     * stack.
     */
    public ItemStack safeTake(int count, int decrement, Player player) {
        ItemStack held = getItem();
        ItemStack taken = held.copyWithCount(Math.min(Math.min(count, decrement), held.getCount()));
        held.shrink(taken.getCount());
        return taken;
    }
}
