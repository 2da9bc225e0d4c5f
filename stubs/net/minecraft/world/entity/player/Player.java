// Stand-in for Minecraft's Player: identity, position, level, inventory, Ender Chest, menus, drops, and the block it looks at (lookingAt) for pick.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class Player {
    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    private final BlockPos position;
    private final Inventory inventory = new Inventory();
    private final SimpleContainer enderChest = new SimpleContainer(27);
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;
    public int tickCount;
    public BlockPos lookingAt;
    public final List<ItemStack> dropped = new ArrayList<>();

    public Player(Level level, BlockPos position) {
        this.level = level;
        this.position = position;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public BlockPos blockPosition() {
        return position;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public SimpleContainer getEnderChestInventory() {
        return enderChest;
    }

    /**
     * Only records the stack and ignores includeThrowerName, whereas Minecraft spawns an item
     * entity in the world.
     */
    public void drop(ItemStack stack, boolean includeThrowerName) {
        dropped.add(stack);
    }

    /**
     * Ignores partialTicks and hitFluids and casts no ray, unlike Minecraft; it hits lookingAt if
     * within distance.
     */
    public HitResult pick(double distance, float partialTicks, boolean hitFluids) {
        if (lookingAt != null) {
            double dx = lookingAt.x() - position.x(), dy = lookingAt.y() - position.y(), dz = lookingAt.z() - position.z();
            if (dx * dx + dy * dy + dz * dz <= distance * distance) {
                return new BlockHitResult(lookingAt);
            }
        }
        // A miss ends the ray distance blocks ahead; the stand-in's player faces north (-z).
        return BlockHitResult.miss(new BlockPos(position.x(), position.y(), position.z() - (int) distance));
    }
}
