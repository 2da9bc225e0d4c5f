/*
 * Calls the Forge handlers directly and checks what reaches the client cache: the center chosen on
 * open, close and right-click, the resend on the tenth tick, extract requests, and that a player
 * who was synced is not kept reachable. start runs once per class, each test builds a fresh world
 * and player, and all tests share the client cache.
 */
package example;

import static mezz.jei.common.transfer.EasyCrafterTransferHelper.EXTERNAL_CACHE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.ref.WeakReference;

import mezz.jei.forge.ece.EasyCrafterForgeServer;
import mezz.jei.gui.ece.ExtractItemPayload;
import mezz.jei.gui.ece.RecipeExtractButtonController;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

class ForgeExampleTest {
    private final ExampleWorld world = new ExampleWorld();
    private final ServerPlayer player = world.player;

    @BeforeAll
    static void start() {
        ForgeExample.start();
    }

    private void rightClick() {
        EasyCrafterForgeServer.GameEvents.onBlockInteract(new PlayerInteractEvent.RightClickBlock(player, ExampleWorld.CLICKED));
    }

    @Test
    void openingAContainerSendsTheTotalsAroundTheBlockLookedAtElseAroundThePlayer() {
        player.lookingAt = ExampleWorld.CLICKED;
        ForgeExample.openContainer(player);
        assertEquals(Expected.AROUND_CLICKED, EXTERNAL_CACHE);
        // A null lookingAt makes the player at 3,64,0 the center. The far, near and clicked chests
        // chain from there, so the clicked chest's 5 gold is expected.
        player.lookingAt = null;
        ForgeExample.openContainer(player);
        assertEquals(5, EXTERNAL_CACHE.get("minecraft:gold_ingot"));
    }

    @Test
    void closingTheContainerClearsTheCenter() {
        player.lookingAt = ExampleWorld.CLICKED;
        ForgeExample.openContainer(player);
        ForgeExample.closeContainer(player);
        // After the close, the tick resync no longer leaves out the clicked chest, so its gold
        // appears.
        ForgeExample.tick(player, 10);
        assertEquals(5, EXTERNAL_CACHE.get("minecraft:gold_ingot"));
    }

    @Test
    void rightClickSendsTheTotalsAndEveryTenthTickResends() {
        rightClick();
        assertEquals(Expected.AROUND_CLICKED, EXTERNAL_CACHE);
        world.far.getItem(0).shrink(4);
        ForgeExample.tick(player, 9);
        assertEquals(64, EXTERNAL_CACHE.get("minecraft:stone"));
        ForgeExample.tick(player, 1);
        assertEquals(60, EXTERNAL_CACHE.get("minecraft:stone"));
    }

    @Test
    void anExtractRequestFillsTheInventoryDropsTheRestAndResyncs() {
        rightClick();
        // Slot 0 holds 60 stone and slots 1 to 35 hold 64 emeralds each, so of the 10 stone only 4
        // fit. 6 are dropped, and the far chest goes from 64 to 54.
        for (int i = 0; i < 36; i++) {
            player.getInventory().setItem(i, i == 0 ? new ItemStack(Items.STONE, 60) : new ItemStack(Items.EMERALD, 64));
        }
        // Resetting the flag first shows that the extraction itself marks the chest as changed.
        world.far.changed = false;
        RecipeExtractButtonController.PAYLOAD_SENDER.accept(new ExtractItemPayload("minecraft:stone", 10));
        assertTrue(world.far.changed);
        assertEquals(64, player.getInventory().getItem(0).getCount());
        assertEquals(6, player.dropped.get(0).getCount());
        assertEquals(54, world.far.getItem(0).getCount());
        assertEquals(54, EXTERNAL_CACHE.get("minecraft:stone"));
    }

    @Test
    void anUnknownItemIdTakesAndSendsNothing() {
        rightClick();
        // Clearing first means any resend would show up as an entry.
        EXTERNAL_CACHE.clear();
        RecipeExtractButtonController.PAYLOAD_SENDER.accept(new ExtractItemPayload("minecraft:unknown_item", 5));
        assertTrue(EXTERNAL_CACHE.isEmpty());
        assertTrue(player.getInventory().getItem(0).isEmpty());
    }

    @Test
    void aPlayerWhoLeftIsNotKeptByTheLastSentTotals() throws InterruptedException {
        WeakReference<ServerPlayer> left = new WeakReference<>(openAndTick());
        // System.gc is only a request, so collection is tried up to 50 times, 10 ms apart.
        for (int i = 0; i < 50 && left.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(left.get());
    }

    /**
     * Making the player in a separate method leaves no strong reference to it in the test's frame.
     * The player lives in its own Level and is never added to the server's player list.
     */
    private static ServerPlayer openAndTick() {
        ServerPlayer other = new ServerPlayer(new Level(false), ExampleWorld.CLICKED);
        ForgeExample.openContainer(other);
        ForgeExample.tick(other, 10);
        return other;
    }
}
