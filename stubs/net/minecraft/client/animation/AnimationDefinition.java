// Stand-in for Minecraft's net.minecraft.client.animation.AnimationDefinition: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.animation;

public record AnimationDefinition() {
    public static class Builder {
        private Builder() {
        }

        public static Builder m_232275_(float lengthInSeconds) {
            return new Builder();
        }

        public Builder m_232274_() {
            return this;
        }

        public Builder m_232279_(String bone, AnimationChannel channel) {
            return this;
        }

        public AnimationDefinition m_232282_() {
            return new AnimationDefinition();
        }
    }
}
