// Stand-in for Minecraft's ComponentSerialization: the codecs of chat text.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


public final class ComponentSerialization {
    private ComponentSerialization() {}

    /** Text as a map: "text" or "translate" (+ "with"), "color", "bold", "italic", "extra". */
    public static final Codec<Component> CODEC = Codec.of(ComponentSerialization::write, ComponentSerialization::read);

    private static DataResult<Object> write(Component c) {
        Map<String, Object> map = new LinkedHashMap<>();
        MutableComponent m = c instanceof MutableComponent mc ? mc : Component.literal(c.getString());
        if (m.getText() != null) {
            map.put("text", m.getText());
        } else {
            map.put("translate", m.getKey());
            Object[] args = m.getArgs();
            if (args.length > 0) {
                List<Object> with = new ArrayList<>();
                for (Object a : args) with.add(a instanceof Component ac ? write(ac).getOrThrow()
                        : a instanceof Number || a instanceof Boolean ? a : String.valueOf(a));
                map.put("with", with);
            }
        }
        Style style = m.getStyle();
        // Color stays a number here; Minecraft writes it as a name or "#RRGGBB" string, and read
        // here ignores a string color.
        if (style.color() != null) map.put("color", style.color());
        if (style.bold()) map.put("bold", true);
        if (style.italic()) map.put("italic", true);
        if (!m.getSiblings().isEmpty()) {
            List<Object> extra = new ArrayList<>();
            for (Component s : m.getSiblings()) extra.add(write(s).getOrThrow());
            map.put("extra", extra);
        }
        // Always a map, even for unstyled plain text that Minecraft's codec writes as a bare
        // string.
        return DataResult.success(map);
    }

    private static DataResult<Component> read(Object o) {
        if (o instanceof String s) return DataResult.success(Component.literal(s));
        // A list is refused here, while Minecraft reads it as a component with the rest appended.
        if (!(o instanceof Map<?, ?> map)) return DataResult.error(() -> "Not a text component: " + o);
        MutableComponent m;
        if (map.get("text") instanceof String text) {
            m = Component.literal(text);
        } else if (map.get("translate") instanceof String key) {
            List<Object> args = new ArrayList<>();
            if (map.get("with") instanceof List<?> with) {
                for (Object a : with) args.add(a instanceof Map<?, ?> ? read(a).getOrThrow() : a);
            }
            m = Component.translatable(key, args.toArray());
        } else {
            return DataResult.error(() -> "No text in component: " + o);
        }
        Style style = Style.EMPTY;
        if (map.get("color") instanceof Number n) style = style.withColor(n.intValue());
        if (map.get("bold") != null) style = style.withBold(Codec.BOOL.read(map.get("bold")).result().orElse(false));
        if (map.get("italic") != null) style = style.withItalic(Codec.BOOL.read(map.get("italic")).result().orElse(false));
        m.withStyle(style);
        if (map.get("extra") instanceof List<?> extra) {
            for (Object e : extra) {
                DataResult<Component> r = read(e);
                if (r.isError()) return r;
                m.append(r.getOrThrow());
            }
        }
        return DataResult.success(m);
    }
}
