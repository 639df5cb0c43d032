// Stand-in for Mojang's brigadier com.mojang.brigadier.context.ParsedArgument.
package com.mojang.brigadier.context;

/**
 * Brigadier keeps start and end as a StringRange behind getRange; here they are plain record
 * components.
 */
public record ParsedArgument<S, T>(int start, int end, T result) {
    public T getResult() { return result; }
}
