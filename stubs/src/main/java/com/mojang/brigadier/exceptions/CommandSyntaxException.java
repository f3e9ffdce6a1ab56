// Stand-in for Brigadier's CommandSyntaxException: a command line that can't be parsed or run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, -1);
    }

    public CommandSyntaxException(String message, StringReader reader) {
        this(message, reader.getCursor());
    }

    private CommandSyntaxException(String message, int cursor) {
        super(message, null, false, false);
        this.cursor = cursor;
    }

    public int getCursor() {
        return cursor;
    }
}
