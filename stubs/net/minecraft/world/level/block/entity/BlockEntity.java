// Stand-in for Minecraft's BlockEntity: what a block keeps at its position.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
}
