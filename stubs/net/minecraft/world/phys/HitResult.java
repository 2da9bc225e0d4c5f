// Stand-in for Minecraft's HitResult: a ray cast that hit no block.
package net.minecraft.world.phys;

public class HitResult {
}
