/* The stand-in host's terrain generator: the blocks of a column, from the bottom of the level up. */
package standin;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface Generator {
    /** The column at x, z, bottom first; everything above it is air. */
    BlockState[] column(int x, int z);

    /** A flat world of the given layers, bottom first. */
    static Generator flat(List<BlockState> layers) {
        BlockState[] column = layers.toArray(new BlockState[0]);
        return (x, z) -> column;
    }

    /** The flat generator of a dimension json: generator.settings.layers of {block, height}. */
    static Generator fromDimensionJson(JsonObject dimension) {
        JsonObject generator = dimension.getAsJsonObject("generator");
        if (!"minecraft:flat".equals(generator.get("type").getAsString())) {
            throw new IllegalArgumentException("Only flat generators are supported, not " + generator.get("type"));
        }
        List<BlockState> layers = new ArrayList<>();
        for (JsonElement e : generator.getAsJsonObject("settings").getAsJsonArray("layers")) {
            JsonObject layer = e.getAsJsonObject();
            BlockState state = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(layer.get("block").getAsString())).m_49966_();
            for (int i = 0; i < layer.get("height").getAsInt(); i++) layers.add(state);
        }
        return flat(layers);
    }
}
