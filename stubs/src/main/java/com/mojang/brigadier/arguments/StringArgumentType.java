/* Stand-in for brigadier's StringArgumentType: only the single-word form. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        // Letters of any script, digits and _-.+ are allowed.
        for (int i = 0; i < word.length(); ) {
            int cp = word.codePointAt(i);
            // Any script's letters and digits pass here; brigadier's unquoted words allow only
            // ASCII ones plus _-.+.
            if (!Character.isLetterOrDigit(cp) && "_-.+".indexOf(cp) < 0) {
                throw new CommandSyntaxException("Invalid character '" + new String(Character.toChars(cp))
                        + "' in word: " + word);
            }
            i += Character.charCount(cp);
        }
        return word;
    }
}
