// Stand-in for Mojang's brigadier com.mojang.brigadier.exceptions.CommandSyntaxException.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.ImmutableStringReader;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;
    public CommandSyntaxException(String message) { this(message, null); }
    public CommandSyntaxException(String message, ImmutableStringReader reader) {
        super(message, null, false, false);
        this.input = reader == null ? null : reader.getString();
        this.cursor = reader == null ? -1 : reader.getCursor();
    }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }
    /**
     * Shows all input before the cursor, while brigadier keeps only its last ten characters after
     * an ellipsis.
     */
    @Override public String getMessage() { return input == null || cursor < 0 ? super.getMessage() : super.getMessage() + " at position " + cursor + ": " + input.substring(0, Math.min(cursor, input.length())) + "<--[HERE]"; }
}
