package com.dormevio.zhiyue.android.model.meta.card;

public class CardLink {
    public enum ShowType {
        text, image, card;

        /** The show type a column template names, or the default when it names none. */
        public static ShowType getType(String template, ShowType dflt) {
            for (ShowType type : values()) {
                // type.name() is never null, so equals safely returns false for a null template.
                if (type.name().equals(template))
                    return type;
            }
            return dflt;
        }
    }
}
