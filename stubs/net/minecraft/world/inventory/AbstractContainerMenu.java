// Stand-in for Minecraft's AbstractContainerMenu: an open menu.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
}
