/*
 * Runs the mod with no running game. start instantiates each class named in the main, then the
 * client, entrypoint arrays and calls its initializer, so every main one runs before any client
 * one. rightClick and tick then fire the block-use and end-of-server-tick events, which reach only
 * listeners registered by that time, so start must come first. main prints the shared client cache
 * after each step.
 */
package example;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.BlockHitResult;

/** Starts the mod as Fabric does, from the entrypoints in fabric.mod.json, then clicks, opens a menu and ticks. */
public final class FabricExample {
    public static void start() throws Exception {
        JsonObject entrypoints;
        // A missing fabric.mod.json makes getResourceAsStream return null, and the reader
        // constructor then throws NullPointerException; a missing entrypoints, main or client
        // member fails the same way further on.
        try (Reader reader = new InputStreamReader(FabricExample.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
    }

    public static void rightClick(ServerPlayer player, BlockPos pos) {
        UseBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, new BlockHitResult(pos));
    }

    public static void tick(ExampleWorld world, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each player's tickCount goes up before the end-tick listeners run, so they see the
            // tick that is ending.
            world.server.getPlayerList().getPlayers().forEach(player -> player.tickCount++);
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(world.server);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        ExampleWorld world = new ExampleWorld();
        rightClick(world.player, ExampleWorld.CLICKED);
        ExampleWorld.print("right-click on the chest");
        world.player.containerMenu = new AbstractContainerMenu();
        tick(world, 10);
        ExampleWorld.print("menu open, 10 ticks");
        // 64 less 14 leaves 50 stone in the far chest, which the tests expect in the cache only on
        // the tenth tick after the change.
        world.far.getItem(0).shrink(14);
        tick(world, 10);
        ExampleWorld.print("14 stone taken from a chest, 10 ticks");
        // main treats the player's own inventoryMenu as no open menu.
        world.player.containerMenu = world.player.inventoryMenu;
        tick(world, 10);
        ExampleWorld.print("menu closed, 10 ticks");
    }
}
