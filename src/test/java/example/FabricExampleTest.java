/*
 * Checks the Fabric wiring through FabricExample's helpers. start runs once per class because the
 * events keep their listeners in static lists, while each test gets a fresh ExampleWorld. The
 * static client cache carries over between tests, so each test clears it or checks a full
 * replacement.
 */
package example;

import static mezz.jei.common.transfer.EasyCrafterTransferHelper.EXTERNAL_CACHE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.world.inventory.AbstractContainerMenu;

class FabricExampleTest {
    private final ExampleWorld world = new ExampleWorld();

    @BeforeAll
    static void start() throws Exception {
        FabricExample.start();
    }

    @Test
    void rightClickSendsTheTotalsAroundTheBlockAndTheClientReplacesItsCache() {
        // The stale entry is gone afterwards, which shows the sync replaces the cache instead of
        // merging into it.
        EXTERNAL_CACHE.put("minecraft:stale", 1);
        FabricExample.rightClick(world.player, ExampleWorld.CLICKED);
        assertEquals(Expected.AROUND_CLICKED, EXTERNAL_CACHE);
    }

    @Test
    void whileAMenuIsOpenEveryTenthTickResendsOnlyChangedTotals() {
        FabricExample.rightClick(world.player, ExampleWorld.CLICKED);
        world.player.containerMenu = new AbstractContainerMenu();
        EXTERNAL_CACHE.clear();
        FabricExample.tick(world, 10);
        assertTrue(EXTERNAL_CACHE.isEmpty());
        // The stone count, now 50, must not arrive on the next 9 ticks, only on the tenth.
        world.far.getItem(0).shrink(14);
        FabricExample.tick(world, 9);
        assertTrue(EXTERNAL_CACHE.isEmpty());
        FabricExample.tick(world, 1);
        assertEquals(50, EXTERNAL_CACHE.get("minecraft:stone"));
    }

    @Test
    void withNoMenuOpenTheCenterAndTheLastSentTotalsAreForgotten() {
        FabricExample.rightClick(world.player, ExampleWorld.CLICKED);
        FabricExample.tick(world, 10);
        EXTERNAL_CACHE.clear();
        world.player.containerMenu = new AbstractContainerMenu();
        // The ticks with no menu open cleared the center, so these ticks with a menu open send
        // nothing until a new click.
        FabricExample.tick(world, 10);
        assertTrue(EXTERNAL_CACHE.isEmpty());
        FabricExample.rightClick(world.player, ExampleWorld.CLICKED);
        assertEquals(Expected.AROUND_CLICKED, EXTERNAL_CACHE);
    }
}
