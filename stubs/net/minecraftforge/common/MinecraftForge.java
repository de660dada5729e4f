// Stand-in for Forge's net.minecraftforge.common.MinecraftForge: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game-wide bus: ticks, living events, input and render hooks. */
    public static final IEventBus EVENT_BUS = new EventBus();
}
