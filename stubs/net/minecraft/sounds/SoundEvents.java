// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.sounds;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The game's sounds that the mod plays, registered under "minecraft:" ids named after what the mod plays them for. */
public class SoundEvents {
    public static final SoundEvent f_11675_ = register("armor_equip");
    public static final SoundEvent f_11837_ = register("fuse_start");
    public static final SoundEvent f_11839_ = register("plant_place");
    public static final SoundEvent f_11868_ = register("conjure");
    public static final SoundEvent f_11887_ = register("boost");
    public static final SoundEvent f_11913_ = register("explode_seeds");
    public static final SoundEvent f_11942_ = register("ignite");
    public static final SoundEvent f_11988_ = register("uproot");
    public static final SoundEvent f_12316_ = register("melee_hit");
    public static final SoundEvent f_12317_ = register("strike");
    public static final SoundEvent f_12346_ = register("shield_hit");
    public static final SoundEvent f_12347_ = register("shield_break");
    public static final SoundEvent f_12469_ = register("hypno_pulse");
    public static final SoundEvent f_12473_ = register("heal");
    // held as a lookup that yields the sound, read with get()
    public static final Supplier<SoundEvent> f_12490_ = holder(register("packet_empty"));
    public static final SoundEvent f_12639_ = register("banner_drop");
    public static final SoundEvent f_12642_ = register("banner_equip");
    public static final SoundEvent f_144071_ = register("tame");
    public static final SoundEvent f_144243_ = register("heal_support");
    public static final SoundEvent f_184214_ = register("packet_reward");
    public static final SoundEvent f_271339_ = register("pot_equip");
    public static final SoundEvent f_271369_ = register("pot_break");
    public static final SoundEvent f_271448_ = register("pot_hit");

    private static SoundEvent register(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        SoundEvent event = SoundEvent.createVariableRangeEvent(id);
        BuiltInRegistries.SOUND_EVENT.register(id, event);
        return event;
    }

    private static Supplier<SoundEvent> holder(SoundEvent event) {
        return () -> event;
    }
}
