// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

/** The client's own player, steered by its movement input. */
public class LocalPlayer extends Player {
    /** Movement keys and impulses for this tick. */
    public Input input = new Input();

    public LocalPlayer(Level level, UUID uuid) {
        super(level, uuid);
    }

    /** Posts MovementInputUpdateEvent so listeners may change the input, then walks by it. */
    @Override
    public void m_8107_() {
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
        f_20900_ = input.f_108566_;
        f_20902_ = input.f_108567_;
        super.m_8107_();
    }

    /** Shoves nothing: the entities it would touch are the server's, which the server moves. */
    @Override
    protected void pushEntities() {
    }
}
