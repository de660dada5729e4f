// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BooleanProperty: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        super(name, List.of(true, false));
    }

    public static BooleanProperty m_61465_(String name) {
        return new BooleanProperty(name);
    }
}
