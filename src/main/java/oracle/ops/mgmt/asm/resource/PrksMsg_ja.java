/*
 * Supplies a fixed table of localized message entries through the standard ListResourceBundle
 * mechanism: the `_ja` suffix lets ResourceBundle.getBundle load this class when the base name
 * `oracle.ops.mgmt.asm.resource.PrksMsg` is requested for a Japanese locale. Each entry maps a
 * numeric string key, "1000" through "1041" plus "99999", to a three-element String array. The
 * first element is a message template with MessageFormat-style `{n}` placeholders, and the other
 * two hold cause and action texts. The JDK reads the table through getContents and builds its own
 * lookup map from it, so callers reach entries only by key.
 */
package oracle.ops.mgmt.asm.resource;

import java.util.ListResourceBundle;

/**
 * Every value here is a String[] rather than a String, so getString on any of these keys throws
 * ClassCastException; use getStringArray, or getObject with a cast, to get the array. A key not in
 * the table falls back to the parent bundle that getBundle attaches, and throws
 * MissingResourceException if no bundle in the chain holds it. Placeholder order inside a template
 * is not argument order: entry 1000 shows `{0}` before `{1}`, while entry 1002 shows `{1}` first.
 * Callers therefore pass arguments by index.
 */
public class PrksMsg_ja extends ListResourceBundle implements PrksMsgID {
    /**
     * Returns the shared static array itself, not a copy. ListResourceBundle calls this lazily,
     * once, on the first lookup or key listing, and copies each pair into its own HashMap, so
     * edits made to the array after that point are not seen. Column 0 of each row must be the
     * String key and column 1 the value; a null in either makes that first load throw
     * NullPointerException. Some keys carry identical templates, for example 1009 and 1010, or
     * 1036 and 1037, so only the key tells those messages apart.
     */
    public Object[][] getContents() { return contents; }

    // The contents must be static
    private static final Object[][] contents =
    {
        // LOCALIZE THE CONTENTS BELOW.
        {"1000",
           new String[] {
             "ASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306F\u30CE\u30FC\u30C9\"{1}\"\u306B\u3059\u3067\u306B\u5B58\u5728\u3057\u307E\u3059",
             "*Cause:", "*Action:" 
           }
        },
        {"1001",
           new String[] {
             "ASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306F\u30CE\u30FC\u30C9\"{1}\"\u306B\u5B58\u5728\u3057\u307E\u305B\u3093",
             "*Cause:", "*Action:"  
           }
        },
        {"1002",
           new String[] {
             "\u30CE\u30FC\u30C9\"{1}\"\u3001[{2}]\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306B\u5BFE\u3059\u308BCRS\u30D7\u30ED\u30D5\u30A1\u30A4\u30EB\u306E\u4F5C\u6210\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
             "*Cause:", "*Action:"  
           }
        },
        {"1003",
           new String[] {
             "\u30CE\u30FC\u30C9\"{1}\"\u3001[{2}]\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306B\u5BFE\u3059\u308BCRS\u30EA\u30BD\u30FC\u30B9\u306E\u767B\u9332\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
             "*Cause:", "*Action:"  
           }
        },
        {"1004",
           new String[] {
             "\u30CE\u30FC\u30C9\"{1}\"\u3001[{2}]\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306B\u5BFE\u3059\u308BCRS\u30EA\u30BD\u30FC\u30B9\u306E\u767B\u9332\u89E3\u9664\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
             "*Cause:", "*Action:"   
           }
        },
        {"1005",
           new String[] {
             "\u30CE\u30FC\u30C9\"{1}\"\u3001[{2}]\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306B\u5BFE\u3059\u308BCRS\u30EA\u30BD\u30FC\u30B9\u306E\u4F5C\u6210\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
             "*Cause:", "*Action:"  
           }
        },
        {"1006",
           new String[] {
             "ASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306F\u30CE\u30FC\u30C9\"{1}\"\u3067\u3059\u3067\u306B\u5B9F\u884C\u4E2D\u3067\u3059",
             "*Cause:", "*Action:"   
           }
        },
        {"1007",
           new String[] {
             "ASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306F\u30CE\u30FC\u30C9\"{1}\"\u3067\u5B9F\u884C\u4E2D\u3067\u3059",
             "*Cause:", "*Action:"  
           }
        },
        {"1008",
           new String[] {
             "ASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306F\u30CE\u30FC\u30C9\"{1}\"\u3067\u306F\u5B9F\u884C\u3057\u3066\u3044\u307E\u305B\u3093",
             "*Cause:", "*Action:"   
           }
        },
        {"1009",
           new String[] {
             "\u30CE\u30FC\u30C9\"{1}\"\u3001[{2}]\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306E\u958B\u59CB\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
             "*Cause:", "*Action:" 
           }
        },
        {"1010",
           new String[] {
             "\u30CE\u30FC\u30C9\"{1}\"\u3001[{2}]\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306E\u958B\u59CB\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
             "*Cause:", "*Action:"  
           }
        },
        {"1011",
           new String[] {
             "\u30CE\u30FC\u30C9\"{1}\"\u3001[{2}]\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306E\u30B9\u30C6\u30FC\u30BF\u30B9\u306E\u30C1\u30A7\u30C3\u30AF\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
             "*Cause:", "*Action:"  
           }
        },
        {"1012",
           new String[] {
             "\u30CE\u30FC\u30C9\"{1}\"\u3001[{2}]\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306E\u505C\u6B62\u306B\u5931\u6557\u3057\u307E\u3057\u305F", 
             "*Cause:", "*Action:"  
           }
        },
        {"1013",
           new String[] {
             "\u30CE\u30FC\u30C9\"{1}\"\u3001[{2}]\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306E\u505C\u6B62\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
             "*Cause:", "*Action:"  
           }
        },
        {"1014",
           new String[] {
             "\u30CE\u30FC\u30C9\"{1}\"\u3001[{2}]\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306B\u5BFE\u3059\u308BCRS\u30EA\u30BD\u30FC\u30B9\u306E\u6709\u52B9\u5316\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
             "*Cause:", "*Action:"  
           }
        },
        {"1015",
           new String[] {
             "\u30CE\u30FC\u30C9\"{1}\"\u3001[{2}]\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306B\u5BFE\u3059\u308BCRS\u30EA\u30BD\u30FC\u30B9\u306E\u6709\u52B9\u5316\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
             "*Cause:", "*Action:"  
           }
        },
        {"1016",
           new String[] {
             "\u30CE\u30FC\u30C9\"{1}\"\u3001[{2}]\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306B\u5BFE\u3059\u308BCRS\u30EA\u30BD\u30FC\u30B9\u306E\u7121\u52B9\u5316\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
             "*Cause:", "*Action:" 
           }
        },
        {"1017",
           new String[] {
             "\u30CE\u30FC\u30C9\"{1}\"\u3001[{2}]\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306B\u5BFE\u3059\u308BCRS\u30EA\u30BD\u30FC\u30B9\u306E\u7121\u52B9\u5316\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
             "*Cause:", "*Action:" 
           }
        },
        {"1018",
           new String[] {
             "\u30CE\u30FC\u30C9\"{1}\"\u3001[{2}]\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306B\u5BFE\u3059\u308B\u69CB\u6210\u306E\u53D6\u5F97\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
             "*Cause:", "*Action:"  
           }
        },
        {"1019",
           new String[] {
             "\u30CE\u30FC\u30C9\"{1}\"\u3067\u69CB\u6210\u3055\u308C\u305F\u30C7\u30FC\u30BF\u30D9\u30FC\u30B9\u30FB\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u3068\u3001\u30CE\u30FC\u30C9\"{3}\"\u3067\u69CB\u6210\u3055\u308C\u305FASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{2}\"\u306E\u9593\u3067\u306ECRS\u4F9D\u5B58\u6027\u306E\u4F5C\u6210\u306B\u5931\u6557\u3057\u307E\u3057\u305F", 
             "*Cause:","*Action:"  
           }
        },
        {"1020",
           new String[] {
             "\u30C7\u30FC\u30BF\u30D9\u30FC\u30B9\u30FB\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u3068ASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{1}\"\u3001[{2}]\u306E\u9593\u3067\u306ECRS\u4F9D\u5B58\u6027\u306E\u4F5C\u6210\u306B\u5931\u6557\u3057\u307E\u3057\u305F ", 
             "*Cause:","*Action:"  
           }
        },
        {"1021",
           new String[] {
             "\u30C7\u30FC\u30BF\u30D9\u30FC\u30B9\u30FB\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u3068ASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{1}\"\u3001[{2}]\u306E\u9593\u3067\u306ECRS\u4F9D\u5B58\u6027\u306E\u524A\u9664\u306B\u5931\u6557\u3057\u307E\u3057\u305F ", 
             "*Cause:","*Action:"  
           }
        },
        {"1022",
           new String[] {
             "\u30C7\u30FC\u30BF\u30D9\u30FC\u30B9\u30FB\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u3068ASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{1}\"\u3001[{2}]\u306E\u9593\u3067\u306ECRS\u4F9D\u5B58\u6027\u306E\u524A\u9664\u306B\u5931\u6557\u3057\u307E\u3057\u305F ", 
             "*Cause:","*Action:"  
           }
        },
        {"1023", 
           new String[] {
             "\u30CE\u30FC\u30C9\"{1}\"\u3001[{2}]\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306B\u5BFE\u3059\u308BCRS\u30EA\u30BD\u30FC\u30B9\u306E\u524A\u9664\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
             "*Cause:","*Action:"  
           }
        },
        {"1024",
           new String[] {
             "\u30E2\u30FC\u30C9\"{0}\"\u306FASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\u306E\u8D77\u52D5\u306B\u5BFE\u3057\u3066\u6709\u52B9\u306A\u30E2\u30FC\u30C9\u3067\u306F\u3042\u308A\u307E\u305B\u3093", 
             "*Cause:","*Action:"  
           }
        },
        {"1025",
           new String[] {
             "\u30E2\u30FC\u30C9\"{0}\"\u306FASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\u306E\u505C\u6B62\u306B\u5BFE\u3057\u3066\u6709\u52B9\u306A\u30E2\u30FC\u30C9\u3067\u306F\u3042\u308A\u307E\u305B\u3093", 
             "*Cause:","*Action:"  
           }
        },
        {"1026",
           new String[] {
             "\u30CE\u30FC\u30C9\"{0}\"\u306EASM\u69CB\u6210\u306F\u30AF\u30E9\u30B9\u30BF\u30FB\u30EC\u30B8\u30B9\u30C8\u30EA\u306B\u306F\u5B58\u5728\u3057\u307E\u305B\u3093\u3002", 
             "*Cause:","*Action:" 
           }
        },
        {"1027",
           new String[] {
             "ASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306E\u69CB\u6210\u306F\u30AF\u30E9\u30B9\u30BF\u30FB\u30EC\u30B8\u30B9\u30C8\u30EA\u306B\u306F\u5B58\u5728\u3057\u307E\u305B\u3093\u3002", 
             "*Cause:","*Action:"  
           }
        },
        {"1028",
           new String[] {
             "\u30CE\u30FC\u30C9\"{1}\"\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306E\u69CB\u6210\u306F\u30AF\u30E9\u30B9\u30BF\u30FB\u30EC\u30B8\u30B9\u30C8\u30EA\u306B\u306F\u5B58\u5728\u3057\u307E\u305B\u3093\u3002", 
             "*Cause:","*Action:" 
           }
        },
        {"1029",
           new String[] {
             "\u30AF\u30E9\u30A4\u30A2\u30F3\u30C8\u30FB\u30D0\u30FC\u30B8\u30E7\u30F3\"{0}\"\u306B\u306F\u3001\u30AF\u30E9\u30B9\u30BF\u30FB\u30EC\u30B8\u30B9\u30C8\u30EA\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\u69CB\u6210\u30D0\u30FC\u30B8\u30E7\u30F3\"{1}\"\u3068\u306E\u4E92\u63DB\u6027\u304C\u3042\u308A\u307E\u305B\u3093\u3002", 
             "*Cause:","*Action:"  
           }
        },
        {"1030",
           new String[] {
             "\u30AF\u30E9\u30B9\u30BF\u30FB\u30EC\u30B8\u30B9\u30C8\u30EA[{2}]\u306E\u30CE\u30FC\u30C9\"{1}\"\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306B\u5BFE\u3059\u308B\u69CB\u6210\u306E\u8FFD\u52A0\u306B\u5931\u6557\u3057\u307E\u3057\u305F", 
             "*Cause:","*Action:"  
           }
        },
        {"1031",
           new String[] {
             "\u30AF\u30E9\u30B9\u30BF\u30FB\u30EC\u30B8\u30B9\u30C8\u30EA[{2}]\u306E\u30CE\u30FC\u30C9\"{1}\"\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306B\u5BFE\u3059\u308B\u69CB\u6210\u306E\u53D6\u5F97\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
             "*Cause:","*Action:"   
           }
        },
        {"1032",
           new String[] {
             "\u30AF\u30E9\u30B9\u30BF\u30FB\u30EC\u30B8\u30B9\u30C8\u30EA[{2}]\u306E\u30CE\u30FC\u30C9\"{1}\"\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306B\u5BFE\u3059\u308B\u69CB\u6210\u306E\u5909\u66F4\u306B\u5931\u6557\u3057\u307E\u3057\u305F", 
             "*Cause:","*Action:"  
           }
        },
        {"1033",
           new String[] {
             "\u30AF\u30E9\u30B9\u30BF\u30FB\u30EC\u30B8\u30B9\u30C8\u30EA[{2}]\u306E\u30CE\u30FC\u30C9\"{1}\"\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306B\u5BFE\u3059\u308B\u69CB\u6210\u306E\u524A\u9664\u306B\u5931\u6557\u3057\u307E\u3057\u305F", 
             "*Cause:","*Action:"  
           }
        },
        {"1034",
           new String[] {
             "\u30AF\u30E9\u30B9\u30BF\u30FB\u30EC\u30B8\u30B9\u30C8\u30EA[{2}]\u306E\u30CE\u30FC\u30C9\"{1}\"\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306B\u5BFE\u3059\u308B\u69CB\u6210\u306E\u524A\u9664\u306B\u5931\u6557\u3057\u307E\u3057\u305F", 
             "*Cause:","*Action:"   
           }
        },
        {"1035", 
           new String[] {
             "\u30AF\u30E9\u30B9\u30BF\u30FB\u30EC\u30B8\u30B9\u30C8\u30EA[{2}]\u306E\u30CE\u30FC\u30C9\"{1}\"\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{0}\"\u306B\u5BFE\u3059\u308BORACLE_HOME\u5024\u306E\u53D6\u5F97\u306B\u5931\u6557\u3057\u307E\u3057\u305F", 
             "*Cause:","*Action:"  
           }
        }, 
        {"1036", 
           new String[] {
             "\u30C0\u30DF\u30FC\u30FB\u30E1\u30C3\u30BB\u30FC\u30B8\u884C", 
             "*Cause:","*Action:"  
           }
        }, 
        {"1037", 
           new String[] {
             "\u30C0\u30DF\u30FC\u30FB\u30E1\u30C3\u30BB\u30FC\u30B8\u884C", 
             "*Cause:","*Action:"  
           }
        }, 
        {"1038", 
           new String[] {
             "\u30CE\u30FC\u30C9\"{2}\"\u3001[{3}]\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{1}\"\u306B\u5BFE\u3059\u308B\u30B5\u30FC\u30D0\u30FC\u30FB\u30D1\u30E9\u30E1\u30FC\u30BF\u30FB\u30D5\u30A1\u30A4\u30EB\"{0}\"\u306E\u69CB\u6210\u306B\u5931\u6557\u3057\u307E\u3057\u305F",
             "*Cause:","*Action:"  
           }
        },
        {"1039", 
           new String[] {
             "ASM\u69CB\u6210\u6E08\u30CE\u30FC\u30C9\u540D\u306E\u53D6\u5F97\u306B\u5931\u6557\u3057\u307E\u3057\u305F\u3002[{0}]", 
             "*Cause:","*Action:" 
           }
        },
        {"1040", 
           new String[] {
             "\u30CE\u30FC\u30C9\"{2}\"\u306EASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\"{1}\"\u306EORACLE_HOME \"{0}\"\u306E\u66F4\u65B0\u306B\u5931\u6557\u3057\u307E\u3057\u305F\u3002[{3}]", 
             "*Cause:","*Action:"  
           }
        },
        {"1041", 
           new String[] {
             "ASM\u30A4\u30F3\u30B9\u30BF\u30F3\u30B9\u540D\"{0}\"\u306F\u7121\u52B9\u3067\u3059\u3002\"{1}\"\u6587\u5B57\u3067\u59CB\u3081\u308B\u5FC5\u8981\u304C\u3042\u308A\u307E\u3059\u3002",
             "*Cause:","*Action:"  
           }
        },
        // End of standard messages 
        {"99999",
           new String[] { "\u30C0\u30DF\u30FC\u30FB\u30E1\u30C3\u30BB\u30FC\u30B8", "\u539F\u56E0", "\u51E6\u7F6E" }
        }
    };
}
