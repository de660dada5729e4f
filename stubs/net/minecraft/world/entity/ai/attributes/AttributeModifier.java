// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeModifier: a plain replacement of the host class, holding only what the host uses.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, double amount, Operation operation) {
        this.id = id;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public Operation getOperation() {
        return operation;
    }

    public enum Operation {
        /** Added to the base value. */
        ADDITION,
        /** Each multiplies the result by 1 + amount. */
        MULTIPLY_TOTAL
    }
}
