/*
 * Drives the Forge handlers with no event bus: each event is built by hand and passed straight to
 * a static handler method of a nested GameEvents class. main takes one player through opening with
 * and without a looked-at block, a right-click, a stone change, ten ticks and two extract
 * requests, and prints the client cache after each.
 */
package example;

import mezz.jei.forge.EasyCrafterForgeNetwork;
import mezz.jei.forge.ece.EasyCrafterForgeServer;
import mezz.jei.gui.ece.ExtractItemPayload;
import mezz.jei.gui.ece.RecipeExtractButtonController;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/** Calls the two Forge classes' event handlers as FML would: setup first, then the game's events. */
public final class ForgeExample {
    public static void start() {
        EasyCrafterForgeNetwork.commonSetup(new FMLCommonSetupEvent());
        EasyCrafterForgeServer.commonSetup(new FMLCommonSetupEvent());
    }

    public static void openContainer(ServerPlayer player) {
        EasyCrafterForgeNetwork.GameEvents.onContainerOpen(new PlayerContainerEvent.Open(player));
    }

    public static void closeContainer(ServerPlayer player) {
        EasyCrafterForgeNetwork.GameEvents.onContainerClose(new PlayerContainerEvent.Close(player));
    }

    public static void tick(ServerPlayer player, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // tickCount goes up before each END-phase tick event, as in FabricExample.tick; the
            // tests expect a resend on the tenth tick.
            player.tickCount++;
            EasyCrafterForgeServer.GameEvents.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
    }

    public static void main(String[] args) {
        start();
        ExampleWorld world = new ExampleWorld();
        ServerPlayer player = world.player;
        player.lookingAt = ExampleWorld.CLICKED;
        openContainer(player);
        ExampleWorld.print("container opened looking at the chest");
        closeContainer(player);
        // With nothing looked at, the player at 3,64,0 becomes the center; the far, near and
        // clicked chests chain face to face from there, so the clicked chest's 5 gold shows up.
        player.lookingAt = null;
        openContainer(player);
        ExampleWorld.print("container opened looking at nothing (center: the player)");
        EasyCrafterForgeServer.GameEvents.onBlockInteract(new PlayerInteractEvent.RightClickBlock(player, ExampleWorld.CLICKED));
        ExampleWorld.print("right-click on the chest");
        world.far.getItem(0).shrink(4);
        tick(player, 10);
        ExampleWorld.print("4 stone taken from a chest, 10 ticks");
        // 35 full emerald slots and 60 stone in slot 35 leave room for only 4 more stone, so the
        // tests expect a request for 10 to fill the stack to 64 and drop the other 6.
        for (int i = 0; i < 35; i++) {
            player.getInventory().setItem(i, new ItemStack(Items.EMERALD, 64));
        }
        player.getInventory().setItem(35, new ItemStack(Items.STONE, 60));
        RecipeExtractButtonController.PAYLOAD_SENDER.accept(new ExtractItemPayload("minecraft:stone", 10));
        // dropped.get(0) throws IndexOutOfBoundsException if the request dropped nothing.
        ExampleWorld.print("10 stone requested, the inventory holds " + ExampleWorld.describe(player.getInventory().getItem(35))
                + " and " + ExampleWorld.describe(player.dropped.get(0)) + " were dropped");
        RecipeExtractButtonController.PAYLOAD_SENDER.accept(new ExtractItemPayload("minecraft:unknown_item", 5));
        ExampleWorld.print("unknown item requested, " + player.dropped.size() + " stack dropped in all");
        closeContainer(player);
    }
}
