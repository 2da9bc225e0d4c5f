package example;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mezz.jei.common.transfer.EasyCrafterTransferHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/**
 * The host's part shared by the examples: a server with one player, and chests around a clicked chest. Touching
 * the clicked one face to face: {@code near} (iron, and a shulker box of diamonds), then {@code far} (stone)
 * beside it; {@code corner} (emeralds) touches them only at a corner. The player stands beside {@code far}
 * and has diamonds in the Ender Chest.
 */
public final class ExampleWorld {
    public static final BlockPos CLICKED = new BlockPos(0, 64, 0);
    public final MinecraftServer server = new MinecraftServer();
    public final Level level = new Level(false);
    public final ServerPlayer player = new ServerPlayer(level, new BlockPos(3, 64, 0));
    public final ChestBlockEntity clicked = chest(CLICKED, new ItemStack(Items.GOLD_INGOT, 5));
    public final ChestBlockEntity near = chest(new BlockPos(1, 64, 0), new ItemStack(Items.IRON_INGOT, 10), shulkerBox(new ItemStack(Items.DIAMOND, 20)));
    public final ChestBlockEntity far = chest(new BlockPos(2, 64, 0), new ItemStack(Items.STONE, 64));
    public final ChestBlockEntity corner = chest(new BlockPos(1, 65, 1), new ItemStack(Items.EMERALD, 7));

    public ExampleWorld() {
        player.getEnderChestInventory().setItem(0, new ItemStack(Items.DIAMOND, 3));
        server.getPlayerList().getPlayers().add(player);
        Minecraft.getInstance().player = player;
    }

    private ChestBlockEntity chest(BlockPos pos, ItemStack... stacks) {
        ChestBlockEntity chest = new ChestBlockEntity();
        for (int i = 0; i < stacks.length; i++) {
            chest.setItem(i, stacks[i]);
        }
        level.setBlockEntity(pos, chest);
        return chest;
    }

    public static ItemStack shulkerBox(ItemStack... contents) {
        ItemStack box = new ItemStack(Items.SHULKER_BOX, 1);
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(contents)));
        return box;
    }

    public static String describe(ItemStack stack) {
        return stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    public static void print(String step) {
        Map<String, Integer> cache;
        synchronized (EasyCrafterTransferHelper.EXTERNAL_CACHE) {
            cache = new TreeMap<>(EasyCrafterTransferHelper.EXTERNAL_CACHE);
        }
        System.out.println(step + ": " + cache);
    }
}
