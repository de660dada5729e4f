// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs goals by priority (lower number first) and flags. Each tick: running goals that can no
 * longer continue are stopped; then, in priority order, each idle goal whose flags are free (or
 * held only by goals of a worse priority) is asked m_8036_ and, if it may, takes the
 * flags, stopping their holders, and starts; then every running goal ticks.
 */
public class GoalSelector {
    private final List<Entry> entries = new ArrayList<>();
    private final Map<Goal.Flag, Entry> holders = new EnumMap<>(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) {
        int index = 0;
        while (index < entries.size() && entries.get(index).priority <= priority) {
            index++;
        }
        entries.add(index, new Entry(priority, goal));
    }

    public void tick() {
        List<Entry> snapshot = new ArrayList<>(entries);
        for (Entry entry : snapshot) {
            if (entry.running && !entry.goal.m_8045_()) {
                stop(entry);
            }
        }
        for (Entry entry : snapshot) {
            if (!entry.running && flagsAvailable(entry) && entry.goal.m_8036_()) {
                for (Goal.Flag flag : entry.goal.getFlags()) {
                    Entry holder = holders.get(flag);
                    if (holder != null && holder.running) {
                        stop(holder);
                    }
                    holders.put(flag, entry);
                }
                entry.running = true;
                entry.goal.m_8056_();
            }
        }
        for (Entry entry : snapshot) {
            if (entry.running) {
                entry.goal.m_8037_();
            }
        }
    }

    private boolean flagsAvailable(Entry entry) {
        for (Goal.Flag flag : entry.goal.getFlags()) {
            Entry holder = holders.get(flag);
            if (holder != null && holder.running
                    && holder.priority <= entry.priority) {
                return false;
            }
        }
        return true;
    }

    private void stop(Entry entry) {
        entry.running = false;
        holders.values().removeIf(holder -> holder == entry);
        entry.goal.m_8041_();
    }

    private static final class Entry {
        private final int priority;
        private final Goal goal;
        private boolean running;

        private Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
