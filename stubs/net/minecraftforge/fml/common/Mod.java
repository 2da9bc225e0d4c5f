// Stand-in for Forge's @Mod and its @Mod.EventBusSubscriber: the bus a class's static @SubscribeEvent methods go on.
package net.minecraftforge.fml.common;

public @interface Mod {
    @interface EventBusSubscriber {
        String modid();

        Bus bus();

        enum Bus {
            FORGE, MOD
        }
    }
}
