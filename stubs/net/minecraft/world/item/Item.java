// Stand-in for Minecraft's Item: an item kind, known by its id in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

public class Item {
}
