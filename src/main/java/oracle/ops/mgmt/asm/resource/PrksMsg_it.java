/*
 * Supplies Italian texts for the same numbered ASM and CRS messages as a ListResourceBundle that
 * ResourceBundle.getBundle selects for an Italian locale from its _it class-name suffix. The
 * runtime calls the one method to load a static table of key to pattern/cause/action arrays, then
 * serves lookups from it. Callers pass the same argument list whichever locale is chosen. Each
 * translation therefore has to keep every placeholder index the caller fills, even where the
 * Italian sentence orders them differently.
 */
package oracle.ops.mgmt.asm.resource;

import java.util.ListResourceBundle;

/**
 * The key set mirrors the French bundle, 1000 to 1041 plus 99999. A key removed from here would
 * not vanish: lookup would fall through to the parent bundle's text, or throw
 * MissingResourceException if the parent lacks it too. No PrksMsgID member is used in this class
 * body.
 */
public class PrksMsg_it extends ListResourceBundle implements PrksMsgID
{
   /**
    * The table built from this array is what getObject and getStringArray read. Every value is a
    * String array, so a caller using getString on these keys gets a ClassCastException rather than
    * the message text. Index 0 holds the pattern to format; indices 1 and 2 hold the cause and
    * action entries.
    */
   public Object[][] getContents()
   {
      // The shared static array goes back to every caller without copying, so its rows and String
      // arrays belong to this class. A caller that edits one changes the text for all other users
      // of that array.
      return contents;
   }

   /**
    * Text order may differ from the French bundle while argument indices stay the same. In 1039,
    * for example, [{0}] sits mid-sentence here but at the end in French, yet both take the error
    * detail as argument 0. Doubled single quotes print as one apostrophe under MessageFormat; a
    * single one would start a quoted span and leave later {n} unreplaced. Key 1009 with +ASM1,
    * node1 and err gives Avvio dell'istanza ASM "+ASM1" non riuscito sul nodo "node1", [err]. Keys
    * 1019, 1038 and 1040 need four arguments, and 1024 to 1028 need one or two. The 99999 row uses
    * plain Italian words where the others keep the *Cause: and *Action: markers.
    */
   private static final Object[][] contents =
   {
      { "1000",
          new String[] { 
              "L''istanza ASM \"{0}\" esiste già sul nodo \"{1}\"",
              "*Cause:",
              "*Action:"
          }
      },
      { "1001",
          new String[] { 
              "L''istanza ASM \"{0}\" non esiste sul nodo \"{1}\"",
              "*Cause:",
              "*Action:"
          }
      },
      { "1002",
          new String[] { 
              "Creazione del profilo CRS per l''istanza ASM \"{0}\" non riuscita sul nodo \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1003",
          new String[] { 
              "Registrazione della risorsa CRS per l''istanza ASM \"{0}\" non riuscita sul nodo \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1004",
          new String[] { 
              "Annullamento della registrazione della risorsa CRS per l''istanza ASM \"{0}\" non riuscito sul nodo \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1005",
          new String[] { 
              "Creazione della risorsa CRS per l''istanza ASM \"{0}\" non riuscita sul nodo \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1006",
              new String[] { 
              "L''istanza ASM \"{0}\" è già in esecuzione sul nodo \"{1}\"",
              "*Cause:",
              "*Action:"
          }
      },
      { "1007",
              new String[] { 
              "L''istanza ASM \"{0}\" è ancora in esecuzione sul nodo \"{1}\"",
              "*Cause:",
              "*Action:"
          }
      },
      { "1008",
              new String[] { 
              "L''istanza ASM \"{0}\" non è in esecuzione sul nodo \"{1}\"",
              "*Cause:",
              "*Action:"
          }
      },
      { "1009",
          new String[] { 
              "Avvio dell''istanza ASM \"{0}\" non riuscito sul nodo \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1010",
          new String[] { 
              "Avvio delle istanze ASM \"{0}\" non riuscito sul nodo \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1011",
          new String[] { 
              "Verifica dello stato dell''istanza ASM \"{0}\" non riuscita sul nodo \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1012",
          new String[] { 
              "Arresto dell''istanza ASM \"{0}\" non riuscito sul nodo \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1013",
          new String[] { 
              "Arresto delle istanze ASM \"{0}\" non riuscito sul nodo \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1014",
          new String[] { 
              "Abilitazione della risorsa CRS per l''istanza ASM \"{0}\" non riuscita sul nodo \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1015",
          new String[] { 
              "Abilitazione delle risorse CRS per le istanze ASM \"{0}\" non riuscita sul nodo \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1016",
          new String[] { 
              "Disabilitazione della risorsa CRS per l''istanza ASM \"{0}\" non riuscita sul nodo \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1017",
          new String[] { 
              "Disabilitazione delle risorse CRS per le istanze ASM \"{0}\" non riuscita sul nodo \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1018",
          new String[] { 
              "Recupero della configurazione per l''istanza ASM \"{0}\" non riuscito sul nodo \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1019",
          new String[] { 
              "Impossibile creare la dipendenza CRS tra l''istanza di database \"{0}\" configurata nel nodo \"{1}\" e l''istanza ASM \"{2}\" configurata nel nodo \"{3}\"",
              "*Cause:",
              "*Action:"
          }
      },
      { "1020",
          new String[] { 
              "Creazione della dipendenza CRS tra l''istanza di database \"{0}\" e l''istanza ASM \"{1}\" non riuscita, [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1021",
          new String[] { 
              "Rimozione della dipendenza CRS tra l''istanza di database \"{0}\" e l''istanza ASM \"{1}\" non riuscita, [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1022",
        new String[] {
           "Rimozione della dipendenza CRS tra l''istanza di database \"{0}\" e le istanze ASM \"{1}\" non riuscita, [{2}]",
           "*Cause:",
           "*Action:"
        }
      },
      { "1023",
        new String[] {
           "Rimozione della risorsa CRS per l''istanza ASM \"{0}\" non riuscita sul nodo \"{1}\", [{2}]",
           "*Cause:",
           "*Action:"
        }
      },
      { "1024",
        new String[] {
           "La modalità \"{0}\" non è valida per l''avvio dell''istanza ASM",
           "*Cause:",
           "*Action:"
        }
      },
      { "1025",
        new String[] {
           "La modalità \"{0}\" non è valida per la chiusura dell''istanza ASM",
           "*Cause:",
           "*Action:"
        }
      },
      { "1026",
        new String[] {
           "La configurazione ASM per il nodo \"{0}\" non esiste in Cluster Registry." ,
           "*Cause:",
           "*Action:"
        }
      },
      { "1027",
        new String[] {
           "La configurazione per l''istanza ASM \"{0}\" non esiste in Cluster Registry." ,
           "*Cause:",
           "*Action:"
        }
      },
      { "1028",
        new String[] {
           "La configurazione per l''istanza ASM \"{0}\" sul nodo \"{1}\" non esiste in Cluster Registry." ,
           "*Cause:",
           "*Action:"
        }
      },
      { "1029",
        new String[] {
           "La versione client \"{0}\" non è compatibile con la versione di configurazione dell''istanza ASM \"{1}\" in Cluster Registry.",
           "*Cause:",
           "*Action:"
        }
      },
      { "1030",
        new String[] {
           "Aggiunta della configurazione per l''istanza ASM \"{0}\" non riuscita sul nodo \"{1}\" in Cluster Registry [{2}]" ,
           "*Cause:",
           "*Action:"
        }
      },
      { "1031",
        new String[] {
           "Recupero della configurazione per l''istanza ASM \"{0}\" non riuscito sul nodo \"{1}\" da Cluster Registry, [{2}]" ,
           "*Cause:",
           "*Action:"
        }
      },
      { "1032",
        new String[] {
           "Modifica della configurazione per l''istanza ASM \"{0}\" non riuscita sul nodo \"{1}\" in Cluster Registry, [{2}]" ,
           "*Cause:",
           "*Action:"
        }
      },
      { "1033",
        new String[] {
           "Rimozione della configurazione per l''istanza ASM \"{0}\" non riuscita sul nodo \"{1}\" da Cluster Registry, [{2}]" ,
           "*Cause:",
           "*Action:"
        }
      },
        { "1034",
        new String[] {
           "Rimozione della configurazione per le istanze ASM \"{0}\" non riuscita sul nodo \"{1}\" da Cluster Registry, [{2}]" ,
           "*Cause:",
           "*Action:"
        }
      },
      { "1035",
        new String[] {
           "Recupero del valore ORACLE_HOME per l''istanza ASM \"{0}\" non riuscito sul nodo \"{1}\" da Cluster Registry, [{2}]" ,
           "*Cause:",
           "*Action:"
        }
      },
      { "1036",
        new String[] { "Riga messaggio fittizio",
           "*Cause:",
           "*Action:"
        }
      },
      { "1037",
        new String[] { "Riga messaggio fittizio",
           "*Cause:",
           "*Action:"
        }
      },
      { "1038",
        new String[] { 
           "Configurazione del file dei parametri del server \"{0}\" per l''istanza ASM \"{1}\" non riuscita sul nodo \"{2}\", [{3}]" ,
           "*Cause:",
           "*Action:"
        }
      },
      { "1039",
        new String[] { 
           "Recupero dei nomi di nodo ASM configurati [{0}] non riuscito" ,
           "*Cause:",
           "*Action:"
        }
      },
      {
           "1040",
           new String[] {
           "Aggiornamento della ORACLE_HOME \"{0}\" per l''istanza ASM \"{1}\" non riuscito sul nodo \"{2}\", [{3}]",
           "*Cause:",
           "*Action:"
           }
      },
      {
           "1041",
           new String[] {
           "Il nome di istanza ASM \"{0}\" non è valido. Deve iniziare con il carattere \"{1}\".",
           "*Cause:",
           "*Action:"
           }
      },   
      { "99999", new String[] { "Messaggio fittizio", "Causa", "Azione" } }
   };
}
