// Stand-in for Minecraft's MutableComponent: a literal text, or a translation key with its arguments.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String text;
    /** Null for a literal; the format arguments for a translation key. */
    private final Object[] args;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    @Override
    public String getString() {
        return args == null ? text : Language.format(text, args);
    }

    @Override
    public String toString() {
        return getString();
    }
}
