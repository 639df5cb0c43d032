// Stand-in for Mojang's brigadier com.mojang.brigadier.CommandDispatcher: registers literal trees, parses input and runs the matched command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }
    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        ImmutableStringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            throw new CommandSyntaxException(parse.getContext().getNodes().isEmpty() ? "Unknown command" : "Incorrect argument for command", reader);
        }
        if (parse.getContext().getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", reader);
        return parse.getContext().getCommand().run(parse.getContext().build(reader.getString()));
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        // Strips one leading slash, which the library's dispatcher leaves in place, so '/cmd' and
        // 'cmd' parse alike here.
        if (reader.canRead() && reader.peek() == '/') reader.skip();
        return parseNodes(root, reader, new CommandContextBuilder<>(source));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> context) {
        S source = context.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        int start = original.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(original);
            CommandContextBuilder<S> ctx = context.copy();
            try {
                if (child instanceof LiteralCommandNode<S> literal) {
                    String word = reader.getString().substring(start).split(" ", 2)[0];
                    if (!word.equals(literal.getLiteral())) continue;
                    reader.setCursor(start + word.length());
                } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    Object result = argument.getType().parse(reader);
                    ctx.withArgument(argument.getName(), new ParsedArgument<>(start, reader.getCursor(), result));
                }
                if (reader.canRead() && reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            ctx.withNode(child);
            ParseResults<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, ctx);
            } else result = new ParseResults<>(ctx, reader, Map.of());
            if (child instanceof LiteralCommandNode) return result;
            if (best == null || (best.getReader().canRead() && !result.getReader().canRead())) best = result;
        }
        if (best != null) return best;
        return new ParseResults<>(context, original, errors);
    }
}
