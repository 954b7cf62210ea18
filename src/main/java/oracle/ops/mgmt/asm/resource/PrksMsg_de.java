/*
 * Supplies the German texts for the ASM instance management messages as a locale-specific resource
 * bundle. ResourceBundle.getBundle picks this class for a German locale by its _de suffix and
 * builds a lookup table from the array that getContents returns. It then answers getObject calls
 * by string key, and keys not listed here fall back to the parent bundle in the locale chain. Each
 * value is a three-element String array holding the message text, a cause line and an action line,
 * and the message texts carry numbered argument slots for the caller to fill.
 */
package oracle.ops.mgmt.asm.resource;

import java.util.ListResourceBundle;

/**
 * Only getContents is overridden; ListResourceBundle does the key lookup, key enumeration and
 * caching, and calls getContents once when it first needs its table.
 */
public class PrksMsg_de extends ListResourceBundle implements PrksMsgID
{
  /**
   * Returns the static table itself rather than a copy, so every call hands out the same outer
   * array and the same inner String arrays. Callers that read element 1 or 2 of a value get the
   * literal labels "*Cause:" and "*Action:" for every key from 1000 to 1041; only key 99999
   * carries German cause and action text.
   */
  public Object[][] getContents()
  {
    // ListResourceBundle turns each row into a map entry whose key is element 0 and whose value is
    // element 1, so a null key or null value in any row makes loading the bundle fail.
    return contents;
  }
  /**
   * Each row is {key, String[]{text, cause, action}}, and the keys are message numbers written as
   * strings, so a lookup must pass "1009", not an int. Argument slots are bound by index, not by
   * position: in 1038 the German word order puts [{3}] before the verb, yet {3} is still the
   * fourth argument, the bracketed failure detail. For 1019 the four arguments are the database
   * instance, its node, the ASM instance and its node. 1009 and 1010 differ only in singular
   * versus plural wording, so choosing between them falls to the caller.
   */
  static private final Object[][] contents    = {
      // LOCALIZE THIS

      


       { "1000",   new String[] {"ASM-Instanz \"{0}\" ist schon auf Knoten \"{1}\" vorhanden","*Cause:","*Action:"} },
       
       { "1001",   new String[] {"ASM-Instanz \"{0}\" ist nicht auf Knoten \"{1}\" vorhanden","*Cause:","*Action:"} },
       { "1002",   new String[] {"CRS-Profil f\u00FCr ASM-Instanz \"{0}\" auf Knoten \"{1}\" konnte nicht erstellt werden, [{2}]","*Cause:","*Action:"} },
       { "1003",   new String[] {"CRS-Ressource f\u00FCr ASM-Instanz \"{0}\" auf Knoten \"{1}\" konnte nicht registriert werden, [{2}]","*Cause:","*Action:"} },
       { "1004",   new String[] {"Registrierung von CRS Ressource f\u00FCr ASM-Instanz \"{0}\" auf Knoten \"{1}\" konnte nicht aufgehoben werden, [{2}]","*Cause:","*Action:"} },
       { "1005",   new String[] {"CRS-Ressource f\u00FCr ASM-Instanz \"{0}\" auf Knoten \"{1}\" konnte nicht erstellt werden, [{2}]","*Cause:","*Action:"} },
       { "1006",   new String[] {"ASM-Instanz \"{0}\" wird schon auf Knoten \"{1}\" ausgef\u00FChrt","*Cause:","*Action:"} },
       { "1007",   new String[] {"ASM-Instanz \"{0}\" wird noch auf Knoten \"{1}\" ausgef\u00FChrt","*Cause:","*Action:"} },
       { "1008",   new String[] {"ASM-Instanz \"{0}\" wird nicht auf Knoten \"{1}\" ausgef\u00FChrt","*Cause:","*Action:"} },
       { "1009",   new String[] {"ASM-Instanz \"{0}\" auf Knoten \"{1}\" konnte nicht gestartet werden, [{2}]","*Cause:","*Action:"} },
       { "1010",   new String[] {"ASM-Instanzen \"{0}\" auf Knoten \"{1}\" konnten nicht gestartet werden, [{2}]","*Cause:","*Action:"} },
       { "1011",   new String[] {"Status von ASM-Instanz \"{0}\" auf Knoten \"{1}\" konnte nicht gepr\u00FCft werden, [{2}]","*Cause:","*Action:"} },
       { "1012",   new String[] {"ASM-Instanz \"{0}\" auf Knoten \"{1}\" konnte nicht gestoppt werden, [{2}]","*Cause:","*Action:"} },
       { "1013",   new String[] {"ASM-Instanzen \"{0}\" auf Knoten \"{1}\" konnten nicht gestoppt werden, [{2}]","*Cause:","*Action:"} },
       { "1014",   new String[] {"CRS-Ressource f\u00FCr ASM-Instanz \"{0}\" auf Knoten \"{1}\" konnte nicht aktiviert werden, [{2}]","*Cause:","*Action:"} },
       { "1015",   new String[] {"CRS-Ressourcen f\u00FCr ASM-Instanzen \"{0}\" auf Knoten \"{1}\" konnten nicht aktiviert werden, [{2}]","*Cause:","*Action:"} },
       { "1016",   new String[] {"CRS-Ressource f\u00FCr ASM-Instanz \"{0}\" auf Knoten \"{1}\" konnte nicht deaktiviert werden, [{2}]","*Cause:","*Action:"} },
       { "1017",   new String[] {"CRS-Ressourcen f\u00FCr ASM-Instanzen \"{0}\" auf Knoten \"{1}\" konnten nicht deaktiviert werden, [{2}]","*Cause:","*Action:"} },
       { "1018",   new String[] {"Konfiguration f\u00FCr ASM-Instanz \"{0}\" auf Knoten \"{1}\" konnte nicht abgerufen werden, [{2}]","*Cause:","*Action:"} },
       { "1019",   new String[] {"CRS Dependency zwischen Datenbankinstanz \"{0}\", die auf Knoten \"{1}\" konfiguriert ist, und ASM-Instanz \"{2}\", die auf Knoten \"{3}\" konfiguriert ist, kann nicht erstellt werden","*Cause:","*Action:"} },
       { "1020",   new String[] {"CRS Dependency zwischen Datenbankinstanz \"{0}\" und ASM-Instanz \"{1}\" konnte nicht erstellt werden, [{2}]","*Cause:","*Action:"} },
       { "1021",   new String[] {"CRS Dependency zwischen Datenbankinstanz \"{0}\" und ASM-Instanz \"{1}\" konnte nicht entfernt werden, [{2}]","*Cause:","*Action:"} },
       { "1022",   new String[] {"CRS Dependency zwischen Datenbankinstanz \"{0}\" und ASM-Instanzen \"{1}\" konnte nicht entfernt werden, [{2}]","*Cause:","*Action:"} },
       { "1023",   new String[] {"CRS-Ressource f\u00FCr ASM-Instanz \"{0}\" auf Knoten \"{1}\" konnte nicht entfernt werden, [{2}]","*Cause:","*Action:"} },
       { "1024",   new String[] {"Modus \"{0}\" ist kein g\u00FCltiger Modus f\u00FCr Hochfahren von ASM-Instanz","*Cause:","*Action:"} },
       { "1025",   new String[] {"Modus \"{0}\" ist kein g\u00FCltiger Modus f\u00FCr Herunterfahren von ASM-Instanz","*Cause:","*Action:"} },
       { "1026",   new String[] {"ASM-Konfiguration f\u00FCr Knoten \"{0}\" ist in Cluster-Registrierung nicht vorhanden.","*Cause:","*Action:"} },
       { "1027",   new String[] {"Konfiguration f\u00FCr ASM-Instanz \"{0}\" ist in Cluster-Registrierung nicht vorhanden.", "*Cause:","*Action:"} },
       { "1028",   new String[] {"Konfiguration f\u00FCr ASM-Instanz \"{0}\" auf Knoten \"{1}\" ist in Cluster-Registrierung nicht vorhanden.","*Cause:","*Action:"} },
       { "1029",   new String[] {"Client-Version \"{0}\" ist mit Version von ASM-Instanzkonfiguration \"{1}\" in Cluster-Registrierung nicht kompatibel.","*Cause:","*Action:"} },
       { "1030",   new String[] {"Konfiguration f\u00FCr ASM-Instanz \"{0}\" auf Knoten \"{1}\" konnte in Cluster-Registrierung nicht hinzugef\u00FCgt werden, [{2}] ","*Cause:","*Action:"} },
       { "1031",   new String[] {"Konfiguration f\u00FCr ASM-Instanz \"{0}\" auf Knoten \"{1}\" konnte nicht aus Cluster-Registrierung abgerufen werden, [{2}]","*Cause:","*Action:"} },
       { "1032",   new String[] {"Konfiguration f\u00FCr ASM-Instanz \"{0}\" auf Knoten \"{1}\" konnte in Cluster-Registrierung nicht ge\u00E4ndert werden, [{2}]","*Cause:","*Action:"} },
       { "1033",   new String[] {"Konfiguration f\u00FCr ASM-Instanz \"{0}\" auf Knoten \"{1}\" konnte nicht aus Cluster-Registrierung entfernt werden, [{2}]","*Cause:","*Action:"} },
       { "1034",   new String[] {"Konfiguration f\u00FCr ASM-Instanzen \"{0}\" auf Knoten \"{1}\" konnte nicht aus Cluster-Registrierung entfernt werden, [{2}]","*Cause:","*Action:"} },
       { "1035",   new String[] {"ORACLE_HOME-Wert f\u00FCr ASM-Instanz \"{0}\" auf Knoten \"{1}\" konnte nicht aus Cluster-Registrierung abgerufen werden, [{2}]","*Cause:","*Action:"} },
       
       { "1036",   new String[] {"Dummymeldungszeile", "*Cause:","*Action:"} },
       { "1037",   new String[] {"Dummymeldungszeile","*Cause:","*Action:"} },
       { "1038",   new String[] {"Server-Parameterdatei \"{0}\" f\u00FCr ASM-Instanz \"{1}\" konnte auf Knoten \"{2}\", [{3}] nicht konfiguriert werden","*Cause:","*Action:"} },
       { "1039",   new String[] {"Mit ASM konfigurierte Knotennamen konnten nicht abgerufen werden, [{0}]","*Cause:","*Action:"} },
       { "1040",   new String[] {"ORACLE_HOME \"{0}\" f\u00FCr ASM-Instanz \"{1}\" konnte auf Knoten \"{2}\" nicht aktualisiert werden, [{3}]","*Cause:","*Action:"} },
       { "1041",   new String[] {"ASM-Instanzname \"{0}\" ist ung\u00FCltig, muss mit \"{1}\" Zeichen beginnen.", "*Cause:","*Action:"} }, 
        
       


       { "99999",  new String[] {"Dummymeldung", "Ursache", "Ma\u00DFnahme"} }
      

  };
}
