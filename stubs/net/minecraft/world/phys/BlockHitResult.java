// Stand-in for Minecraft's BlockHitResult: a ray cast that hit a block, or missed and ended at a block position.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;
    private final boolean miss;

    public BlockHitResult(BlockPos pos) {
        this(pos, false);
    }

    private BlockHitResult(BlockPos pos, boolean miss) {
        this.pos = pos;
        this.miss = miss;
    }

    public static BlockHitResult miss(BlockPos pos) {
        return new BlockHitResult(pos, true);
    }

    @Override
    public Type getType() {
        return miss ? Type.MISS : Type.BLOCK;
    }

    public BlockPos getBlockPos() {
        return pos;
    }
}
