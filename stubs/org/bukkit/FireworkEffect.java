// Stand-in for the Bukkit server API: a firework's effect, put together by its builder.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public final class FireworkEffect {

    public enum Type {
        BALL_LARGE
    }

    private final List<Color> colors = new ArrayList<>();
    private final List<Color> fadeColors = new ArrayList<>();
    private Type type;
    private boolean trail;
    private boolean flicker;

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private final FireworkEffect effect = new FireworkEffect();

        public Builder with(Type type) {
            effect.type = type;
            return this;
        }

        public Builder withColor(Color... colors) {
            effect.colors.addAll(List.of(colors));
            return this;
        }

        public Builder withFade(Color color) {
            effect.fadeColors.add(color);
            return this;
        }

        public Builder trail(boolean trail) {
            effect.trail = trail;
            return this;
        }

        public Builder flicker(boolean flicker) {
            effect.flicker = flicker;
            return this;
        }

        /**
         * Gives back the builder's effect without a colour check, unlike Bukkit, which builds a
         * new one and throws without colours.
         */
        public FireworkEffect build() {
            return effect;
        }
    }
}
