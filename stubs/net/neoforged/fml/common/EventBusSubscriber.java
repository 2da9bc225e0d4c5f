// Stand-in for NeoForge FML's @EventBusSubscriber: the bus a class's static @SubscribeEvent methods go on.
package net.neoforged.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EventBusSubscriber {
    String modid();

    Bus bus();

    enum Bus {
        GAME, MOD
    }
}
