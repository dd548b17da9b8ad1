/* Stand-in for Minecraft's EntityType: makes entities of one kind; living kinds need their attributes. */
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private static final Map<EntityType<?>, AttributeSupplier> ATTRIBUTES = new HashMap<>();
    private final EntityFactory<T> factory;
    private final String name;

    private EntityType(EntityFactory<T> factory, String name) {
        this.factory = factory;
        this.name = name;
    }

    /** create(Level): a living kind without attributes cannot be made, as in the game. */
    public T m_20615_(Level level) {
        T entity = factory.create(this, level);
        if (entity instanceof LivingEntity && !ATTRIBUTES.containsKey(this)) {
            throw new IllegalStateException("Entity " + name + " has no attributes");
        }
        return entity;
    }

    public static void putAttributes(EntityType<?> type, AttributeSupplier attributes) { ATTRIBUTES.put(type, attributes); }

    public AttributeSupplier attributes() { return ATTRIBUTES.get(this); }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            // The category is dropped in this stub, while the game's builder stores it in the
            // type.
            return new Builder<>(factory);
        }

        /** sized */
        public Builder<T> m_20699_(float width, float height) { return this; }

        /** clientTrackingRange */
        public Builder<T> m_20702_(int range) { return this; }

        /** build */
        public EntityType<T> m_20712_(String name) { return new EntityType<>(factory, name); }
    }
}
