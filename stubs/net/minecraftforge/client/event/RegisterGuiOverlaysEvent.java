// Stand-in for Forge's net.minecraftforge.client.event.RegisterGuiOverlaysEvent: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus; registered overlays are kept here by id, in drawing order. */
public class RegisterGuiOverlaysEvent extends Event {
    private static final Map<String, IGuiOverlay> ABOVE_ALL = new LinkedHashMap<>();

    /** Adds an overlay drawn after every other one. */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        ABOVE_ALL.put(id, overlay);
    }

    /** Every registered overlay by id, in drawing order. */
    public static Map<String, IGuiOverlay> overlays() {
        return Collections.unmodifiableMap(ABOVE_ALL);
    }
}
