package example;

import java.util.Map;

final class Expected {
    /** The Ender Chest's 3 diamonds, the 20 in the shulker box of the near chest, its iron, and the stone of the far chest. */
    static final Map<String, Integer> AROUND_CLICKED = Map.of(
            "minecraft:diamond", 23, "minecraft:iron_ingot", 10, "minecraft:shulker_box", 1, "minecraft:stone", 64);

    private Expected() {
    }
}
