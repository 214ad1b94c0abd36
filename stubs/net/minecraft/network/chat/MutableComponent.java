// Stand-in for the Minecraft host: translatable text with a colour, resolved through the lang files.
package net.minecraft.network.chat;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String key;
    private final Object[] args;

    MutableComponent(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    /**
     * The style is dropped here, whereas Minecraft adds it to this component's style.
     */
    public MutableComponent withStyle(ChatFormatting style) {
        return this;
    }

    @Override
    public String getString() {
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        return String.format(Locale.ROOT, Language.getOrDefault(key), shown);
    }

    @Override
    public String toString() {
        return getString();
    }
}
