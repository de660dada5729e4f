// Stand-in for Forge's net.minecraftforge.eventbus.api.Event: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.eventbus.api;

import net.neoforged.bus.api.ICancellableEvent;

/**
 * Base of every Forge event. Dispatch is done by net.neoforged.bus; the cancel flag is the bus's own
 * plain boolean (setCanceled / isCanceled from ICancellableEvent), so a cancelled event skips the
 * later listeners. Abstract because the bus requires every abstract event's parents to be abstract.
 */
public abstract class Event extends net.neoforged.bus.api.Event implements ICancellableEvent {
}
