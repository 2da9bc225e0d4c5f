// Stand-in for Minecraft's Items: the few vanilla items the examples and tests use, registered by id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;

public final class Items {
    public static final Item AIR = register("air", new Item());
    public static final Item STONE = register("stone", new Item());
    public static final Item DIAMOND = register("diamond", new Item());
    public static final Item IRON_INGOT = register("iron_ingot", new Item());
    public static final Item GOLD_INGOT = register("gold_ingot", new Item());
    public static final Item EMERALD = register("emerald", new Item());
    /**
     * Each BlockItem here wraps a new block object, unlike Minecraft, where it holds the instance
     * registered in Blocks.
     */
    public static final Item CHEST = register("chest", new BlockItem(new ChestBlock()));
    public static final Item SHULKER_BOX = register("shulker_box", new BlockItem(new ShulkerBoxBlock()));

    private static Item register(String path, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("minecraft", path), item);
    }
}
