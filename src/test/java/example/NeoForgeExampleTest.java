/*
 * Posts events on the game bus built by NeoForgeExample.start. The bus sits in a static field
 * because start runs once per class, while each test gets a fresh world and player.
 */
package example;

import static mezz.jei.common.transfer.EasyCrafterTransferHelper.EXTERNAL_CACHE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

class NeoForgeExampleTest {
    private static IEventBus gameBus;
    private final ExampleWorld world = new ExampleWorld();
    private final ServerPlayer player = world.player;

    @BeforeAll
    static void start() {
        gameBus = NeoForgeExample.start();
    }

    @Test
    void rightClickAndContainerOpenSendTheTotalsAroundTheBlockElseAroundThePlayer() {
        // The player has no menu open here, yet the right-click alone is expected to send the
        // totals.
        gameBus.post(new PlayerInteractEvent.RightClickBlock(player, ExampleWorld.CLICKED));
        assertEquals(Expected.AROUND_CLICKED, EXTERNAL_CACHE);
        world.far.getItem(0).shrink(4);
        player.lookingAt = ExampleWorld.CLICKED;
        gameBus.post(new PlayerContainerEvent.Open(player));
        // The open itself sends the 60 left after 4 were taken, with no ticks in between.
        assertEquals(60, EXTERNAL_CACHE.get("minecraft:stone"));
        player.lookingAt = null;
        gameBus.post(new PlayerContainerEvent.Open(player));
        assertEquals(5, EXTERNAL_CACHE.get("minecraft:gold_ingot"));
    }

    @Test
    void closingDropsTheLastSentTotalsSoTheNextOpenSendsAgain() {
        player.lookingAt = ExampleWorld.CLICKED;
        gameBus.post(new PlayerContainerEvent.Open(player));
        EXTERNAL_CACHE.clear();
        // An open with unchanged totals sends nothing, but the open after a close sends the full
        // totals again.
        gameBus.post(new PlayerContainerEvent.Open(player));
        assertTrue(EXTERNAL_CACHE.isEmpty());
        gameBus.post(new PlayerContainerEvent.Close(player));
        gameBus.post(new PlayerContainerEvent.Open(player));
        assertEquals(Expected.AROUND_CLICKED, EXTERNAL_CACHE);
    }
}
