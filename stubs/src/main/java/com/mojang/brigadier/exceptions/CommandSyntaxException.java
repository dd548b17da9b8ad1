/* Stand-in for brigadier's CommandSyntaxException: a bad command line, with a readable message. */
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    public CommandSyntaxException(String message) {
        super(message);
    }
}
