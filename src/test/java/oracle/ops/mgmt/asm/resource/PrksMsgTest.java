/*
 * Loads the PrksMsg bundle for several locales and formats message 1000 with an instance name and
 * a node name. For German and Simplified Chinese it checks the exact text; for the other locales
 * it checks that both names appear and no placeholder is left.
 */
package oracle.ops.mgmt.asm.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import org.junit.jupiter.api.Test;

public class PrksMsgTest {

    private static String text(Locale locale) {
        ResourceBundle bundle = ResourceBundle.getBundle("oracle.ops.mgmt.asm.resource.PrksMsg", locale);
        // This comparison fails when the lookup falls back to a bundle of another locale, such as
        // the base bundle.
        assertEquals(locale, bundle.getLocale());
        // Entry 1000 holds a string array whose first element is the MessageFormat pattern, with
        // {0} the instance and {1} the node.
        String pattern = ((String[]) bundle.getObject("1000"))[0];
        return MessageFormat.format(pattern, "+ASM1", "node1");
    }

    @Test
    public void eachLocaleGivesItsOwnFormattedText() {
        assertEquals("ASM-Instanz \"+ASM1\" ist schon auf Knoten \"node1\" vorhanden", text(Locale.GERMAN));
        assertEquals("节点 \"node1\" 上已存在 ASM 实例 \"+ASM1\"", text(Locale.SIMPLIFIED_CHINESE));
        Locale[] others = { new Locale("es"), Locale.FRENCH, Locale.ITALIAN, Locale.JAPANESE,
                new Locale("pt", "BR"), Locale.TRADITIONAL_CHINESE };
        for (Locale locale : others) {
            String text = text(locale);
            // A remaining "{" means a placeholder went unfilled, for example one using an index
            // other than 0 or 1.
            assertEquals(true, text.contains("+ASM1") && text.contains("node1") && !text.contains("{"), text);
        }
    }
}
