// Stand-in for Minecraft's player Inventory: 36 slots; add tops up stacks of the same item, then fills empty slots.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public Inventory() {
        super(36);
    }

    public boolean add(ItemStack stack) {
        for (boolean topUp : new boolean[] {true, false}) {
            for (int i = 0; i < getContainerSize() && !stack.isEmpty(); i++) {
                ItemStack held = getItem(i);
                // Matches on item alone, unlike Minecraft, which also requires equal components
                // before topping up a stack.
                if (topUp ? held.getItem() == stack.getItem() : held.isEmpty()) {
                    int moved = Math.min(64 - held.getCount(), stack.getCount());
                    if (held.isEmpty()) {
                        setItem(i, stack.copyWithCount(moved));
                    } else {
                        held.grow(moved);
                    }
                    stack.shrink(moved);
                }
            }
        }
        return stack.isEmpty();
    }
}
