package com.talnora.android.followme.Template;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An HTML block template. A block is written <!-- BEGIN: name -->...<!-- END: name --> and may hold
 * other blocks; a variable is written {NAME}. A block is named by its path from the top, e.g.
 * "main.content.section".
 */
public class Template {
	/**
	 * The backreference \1 ends a block only at the END of its own name, and the lazy .*? stops at
	 * the nearest one, so two sibling blocks of one name stay two blocks. DOTALL lets a block span
	 * lines.
	 */
	private static final Pattern BLOCK = Pattern.compile("<!-- BEGIN: (\\w+) -->(.*?)<!-- END: \\1 -->", Pattern.DOTALL);
	/**
	 * Group 1 is a sub-block's path and group 2 a variable's name. Braces around anything else
	 * stay as plain text.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{(?:_BLOCK_\\.([\\w.]+)|(\\w+))\\}");

	// each block's text, with every sub-block replaced by {_BLOCK_.path}
	private final HashMap<String, String> blocks = new HashMap<>();
	private final HashMap<String, String> variables = new HashMap<>();
	// what each block has collected from its parse calls since its parent last took it in
	private final HashMap<String, StringBuilder> parsed = new HashMap<>();

	public Template(String source) {
		split("", source);
	}

	private String split(String parentPath, String text) {
		Matcher matcher = BLOCK.matcher(text);
		StringBuffer rest = new StringBuffer();
		while (matcher.find()) {
			// A top-level block has no leading dot: "main", then "main.content".
			String path = parentPath.length() > 0 ? parentPath + "." + matcher.group(1) : matcher.group(1);
			// The children are split and stored first, so the parent's stored text holds only
			// their placeholders.
			blocks.put(path, split(path, matcher.group(2)));
			// quoteReplacement keeps a '$' or '\' from being read as a group reference.
			matcher.appendReplacement(rest, Matcher.quoteReplacement("{_BLOCK_." + path + "}"));
		}
		matcher.appendTail(rest);
		return rest.toString();
	}

	public void assign(String name, String value) {
		variables.put(name, value);
	}

	/**
	 * Renders the block with the variables as they are now and what its sub-blocks collected (which
	 * is then reset), and adds the result to what the block has collected for its parent.
	 */
	public void parse(String path) {
		Matcher matcher = PLACEHOLDER.matcher(blocks.get(path));
		StringBuffer out = new StringBuffer();
		while (matcher.find()) {
			String value;
			if (matcher.group(1) != null) {
				// remove resets the child, so parsing the parent again shows only what the child
				// collected since.
				StringBuilder child = parsed.remove(matcher.group(1));
				value = child != null ? child.toString() : "";
			} else {
				value = variables.get(matcher.group(2));
			}
			// An unknown variable or an uncollected block renders as empty.
			matcher.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : ""));
		}
		matcher.appendTail(out);
		// Parses append: a row block parsed three times holds three rows.
		if (!parsed.containsKey(path)) {
			parsed.put(path, new StringBuilder());
		}
		parsed.get(path).append(out);
	}

	/**
	 * What the block has collected so far.
	 */
	public String text(String path) {
		StringBuilder text = parsed.get(path);
		return text != null ? text.toString() : "";
	}
}
