// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.GroundPathNavigation: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Navigation for walking mobs; the straight-line walk of PathNavigation. */
public class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }
}
