package azbd.morpher.assets;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Patches Bedrock animation JSON files.
 *
 * Currently handles:
 * - Unary minus before parenthesized expressions: "= -(expr)" becomes "= (0-(expr))"
 */
public class AnimationPatcher {

    // Matches a unary minus sign being used as a prefix to a parenthesized expression.
    // The leading capture group anchors what comes BEFORE the minus: an operator or opening
    // character, or whitespace that follows no operand (a name, number, ')' or ']') or follows
    // "return", so a subtraction like "(1-y)", "x - y" or "x -(y)" is left untouched.
    private static final Pattern UNARY_MINUS_PAREN = Pattern.compile("(^|[(,+\\-*/\"\\[{:]|(?<![\\w)\\]\\s])\\s+|(?<=\\breturn)\\s+)-\\(");

    /**
     * Decodes and re-encodes as UTF-8. Bytes that are not valid UTF-8 come back as replacement
     * characters, so the output can differ from the input even when nothing matched.
     */
    public static byte[] patchAnimationJson(byte[] data) {
        String content = new String(data, StandardCharsets.UTF_8);
        String patched = patchUnaryMinusParen(content);
        return patched.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Scans for unary minus immediately followed by an opening paren and rewrites
     * the whole parenthesized group as {@code (0-(group))}, preserving nested parens
     * so closing parentheses are matched correctly.
     */
    private static String patchUnaryMinusParen(String content) {
        // Each rewrite adds four characters, "0-(" and ")". The extra 32 covers eight rewrites
        // before the builder has to grow.
        StringBuilder result = new StringBuilder(content.length() + 32);
        Matcher matcher = UNARY_MINUS_PAREN.matcher(content);
        int lastEnd = 0;

        while (matcher.find()) {
            // Matches inside an already rewritten group were handled recursively
            if (matcher.start() < lastEnd) {
                continue;
            }

            String prefix = matcher.group(1);

            // Worked example: "= -(a*b)" matches " -(", emits "= (0-(", copies "a*b)" and adds
            // ")", giving "= (0-(a*b))".
            result.append(content, lastEnd, matcher.start());
            result.append(prefix);
            result.append("(0-(");

            lastEnd = matcher.end(); // position right after the opening '(' of the original expression

            // matcher.end() - 1 is the '(' itself, so the scan starts by counting that paren to
            // depth one.
            int closeIndex = findMatchingClose(content, matcher.end() - 1);
            if (closeIndex == -1) {
                // Unbalanced parens; copy the rest verbatim and bail out.
                result.append(content, lastEnd, content.length());
                lastEnd = content.length();
                break;
            }

            // Copy the inner expression including its closing ')', patching nested occurrences
            result.append(patchUnaryMinusParen(content.substring(lastEnd, closeIndex + 1)));
            // This closes the "(0-(" wrapper; the copied group already ends with the original ')'.
            // The recursive input begins just after a '(', so its "^" anchor lets a leading "-("
            // there be rewritten too.
            result.append(")");

            // Resuming after the original ')' makes later matches that start inside this group
            // fall under the skip check above.
            lastEnd = closeIndex + 1;
        }

        result.append(content, lastEnd, content.length());
        return result.toString();
    }

    /**
     * Given the index of an opening '(', returns the index of its matching ')',
     * tracking nested parens. Returns -1 if no match is found.
     */
    private static int findMatchingClose(String content, int openParenIndex) {
        int depth = 0;
        // Counts every paren, including any inside JSON string values. For example, "(a(b))"
        // scanned from index 0 returns 5.
        for (int i = openParenIndex; i < content.length(); i++) {
            char c = content.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
                if (depth == 0) {
                    return i;
                }
            }
        }
        return -1;
    }
}
