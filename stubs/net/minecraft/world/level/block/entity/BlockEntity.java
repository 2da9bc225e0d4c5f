// Stand-in for Minecraft's BlockEntity: what a block keeps at its position; changed tells that it is to be saved.
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
    public boolean changed;

    public void setChanged() {
        changed = true;
    }
}
