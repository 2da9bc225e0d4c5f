/*
 * Connects the NeoForge network class through two separate buses, as its subscriber annotations
 * ask, then posts right-click and container events on the game bus and prints the client cache
 * after each. start posts RegisterPayloadHandlersEvent on the mod bus itself, so payload handlers
 * are in place before main posts any game event.
 */
package example;

import mezz.jei.neoforge.EasyCrafterNeoForgeNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Registers the NeoForge subscribers on the mod and game buses their annotations name, then posts the game's events. */
public final class NeoForgeExample {
    /** Returns the game bus. */
    public static IEventBus start() {
        IEventBus modBus = BusBuilder.builder().build();
        IEventBus gameBus = BusBuilder.builder().build();
        // getClasses yields only public member classes. Those without @EventBusSubscriber are
        // skipped, and any bus other than MOD means the game bus. Registering the Class object,
        // not an instance, subscribes its static handler methods.
        for (Class<?> subscriber : EasyCrafterNeoForgeNetwork.class.getClasses()) {
            EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
            if (annotation != null) {
                (annotation.bus() == EventBusSubscriber.Bus.MOD ? modBus : gameBus).register(subscriber);
            }
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        return gameBus;
    }

    public static void main(String[] args) {
        IEventBus gameBus = start();
        ExampleWorld world = new ExampleWorld();
        ServerPlayer player = world.player;
        gameBus.post(new PlayerInteractEvent.RightClickBlock(player, ExampleWorld.CLICKED));
        ExampleWorld.print("right-click on the chest");
        player.lookingAt = ExampleWorld.CLICKED;
        // Stone drops from 64 to 60 before the open, and the test expects the open itself to send
        // 60, with no ticks.
        world.far.getItem(0).shrink(4);
        gameBus.post(new PlayerContainerEvent.Open(player));
        ExampleWorld.print("4 stone taken, container opened looking at the chest");
        player.lookingAt = null;
        gameBus.post(new PlayerContainerEvent.Open(player));
        ExampleWorld.print("container opened looking at nothing (center: the player)");
        gameBus.post(new PlayerContainerEvent.Close(player));
        ExampleWorld.print("container closed");
        // The test expects this reopen to resend the full totals, because closing dropped the last
        // sent ones.
        gameBus.post(new PlayerContainerEvent.Open(player));
        ExampleWorld.print("container opened again");
    }
}
