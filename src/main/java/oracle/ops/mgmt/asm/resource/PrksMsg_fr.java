/*
 * Supplies French texts for numbered ASM and CRS management messages as a
 * java.util.ListResourceBundle, so ResourceBundle.getBundle can pick this class for a French
 * locale from its _fr class-name suffix. The one method hands the runtime a single static table,
 * which the runtime turns into a key lookup the first time a key is asked for. Each key maps to a
 * three-string array of message pattern, cause and action. Callers fill the pattern with arguments
 * such as instance names, node names and an error detail. The argument order is fixed by the
 * caller, not by this table.
 */
package oracle.ops.mgmt.asm.resource;

import java.util.ListResourceBundle;

/**
 * Keys must line up with those the callers request and with the other locale bundles of the same
 * family. getBundle resolves each key locale by locale, so a key absent from this class is looked
 * up in its parent bundle. If no bundle in that chain has the key, the lookup ends in
 * MissingResourceException. Nothing from PrksMsgID is referenced in this class body.
 */
public class PrksMsg_fr extends ListResourceBundle implements PrksMsgID
{
   /**
    * ListResourceBundle calls this when it builds its lookup table, and each row becomes one
    * key/value entry; a null key or value in any row makes that load fail with a
    * NullPointerException. The values are String arrays, so ResourceBundle.getString on these keys
    * fails with ClassCastException. Callers need getStringArray or getObject, then read index 0
    * for the pattern, 1 for the cause and 2 for the action. Adding a message means adding a row
    * here and in every sibling locale bundle, keeping the same key and the same argument indices.
    */
   public Object[][] getContents()
   {
      // The static array itself is returned, not a copy, so every caller shares the same rows and
      // inner String arrays. Writing into one of them changes the text that every other reader of
      // that array sees.
      return contents;
   }

   /**
    * Each row is a key followed by a pattern/cause/action array. Keys run from 1000 through 1041,
    * then a final 99999 whose cause and action are plain words rather than the *Cause: and
    * *Action: markers used by the others. Patterns follow java.text.MessageFormat: {n} takes
    * argument n, and a doubled single quote prints one apostrophe, because a lone one would open a
    * quoted span and hide the placeholders after it. Key 1002 with arguments +ASM1, node1 and err
    * gives Echec de la création du profil CRS pour l'instance ASM "+ASM1" sur le noeud "node1",
    * [err]. Keys 1019, 1038 and 1040 take four arguments.
    */
   private static final Object[][] contents =
   {
      { "1000",
          new String[] { 
              "L''instance ASM \"{0}\" existe déjà sur le noeud \"{1}\"",
              "*Cause:",
              "*Action:"
          }
      },
      { "1001",
          new String[] { 
              "L''instance ASM \"{0}\" n''existe pas sur le noeud \"{1}\"",
              "*Cause:",
              "*Action:"
          }
      },
      { "1002",
          new String[] { 
              "Echec de la création du profil CRS pour l''instance ASM \"{0}\" sur le noeud \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1003",
          new String[] { 
              "Echec de l''inscription de la ressource CRS pour l''instance ASM \"{0}\" sur le noeud \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1004",
          new String[] { 
              "Echec de la désinscription de la ressource CRS pour l''instance ASM \"{0}\" sur le noeud \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1005",
          new String[] { 
              "Echec de la création de la ressource CRS pour l''instance ASM \"{0}\" sur le noeud \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1006",
              new String[] { 
              "L''instance ASM \"{0}\" est déjà en cours d''exécution sur le noeud \"{1}\"",
              "*Cause:",
              "*Action:"
          }
      },
      { "1007",
              new String[] { 
              "L''instance ASM \"{0}\" est encore en cours d''exécution sur le noeud \"{1}\"",
              "*Cause:",
              "*Action:"
          }
      },
      { "1008",
              new String[] { 
              "L''instance ASM \"{0}\" n''est pas en cours d''exécution sur le noeud \"{1}\"",
              "*Cause:",
              "*Action:"
          }
      },
      { "1009",
          new String[] { 
              "Echec du démarrage de l''instance ASM \"{0}\" sur le noeud \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1010",
          new String[] { 
              "Echec du démarrage des instances ASM \"{0}\" sur le noeud \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1011",
          new String[] { 
              "Echec de la vérification du statut de l''instance ASM \"{0}\" sur le noeud \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1012",
          new String[] { 
              "Echec de l''arrêt de l''instance ASM \"{0}\" sur le noeud \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1013",
          new String[] { 
              "Echec de l''arrêt des instances ASM \"{0}\" sur le noeud \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1014",
          new String[] { 
              "Echec de l''activation de la ressource CRS pour l''instance ASM \"{0}\" sur le noeud \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1015",
          new String[] { 
              "Echec de l''activation des ressources CRS pour les instances ASM \"{0}\" sur le noeud \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1016",
          new String[] { 
              "Echec de la désactivation de la ressource CRS pour l''instance ASM \"{0}\" sur le noeud \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1017",
          new String[] { 
              "Echec de la désactivation des ressources CRS pour les instances ASM \"{0}\" sur le noeud \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1018",
          new String[] { 
              "Echec de l''extraction de la configuration pour l''instance ASM \"{0}\" sur le noeud \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1019",
          new String[] { 
              "Impossible de créer la dépendance CRS entre l''instance de base de données \"{0}\" configurée sur le noeud \"{1}\" et l''instance ASM \"{2}\" configurée sur le noeud \"{3}\"",
              "*Cause:",
              "*Action:"
          }
      },
      { "1020",
          new String[] { 
              "Echec de la création de la dépendance CRS entre l''instance de base de données \"{0}\" et l''instance ASM \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1021",
          new String[] { 
              "Echec de la suppression de la dépendance CRS entre l''instance de base de données \"{0}\" et l''instance ASM \"{1}\", [{2}]",
              "*Cause:",
              "*Action:"
          }
      },
      { "1022",
        new String[] {
           "Echec de la suppression de la dépendance CRS entre l''instance de base de données \"{0}\" et les instances ASM \"{1}\", [{2}]",
           "*Cause:",
           "*Action:"
        }
      },
      { "1023",
        new String[] {
           "Echec de la suppression de la ressource CRS pour l''instance ASM \"{0}\" sur le noeud \"{1}\", [{2}]",
           "*Cause:",
           "*Action:"
        }
      },
      { "1024",
        new String[] {
           "Le mode \"{0}\" n''est pas valide pour le démarrage de l''instance ASM",
           "*Cause:",
           "*Action:"
        }
      },
      { "1025",
        new String[] {
           "Le mode \"{0}\" n''est pas valide pour l''arrêt de l''instance ASM",
           "*Cause:",
           "*Action:"
        }
      },
      { "1026",
        new String[] {
           "La configuration ASM du noeud \"{0}\" n''existe pas dans le registre de cluster." ,
           "*Cause:",
           "*Action:"
        }
      },
      { "1027",
        new String[] {
           "La configuration de l''instance ASM \"{0}\" n''existe pas dans le registre de cluster." ,
           "*Cause:",
           "*Action:"
        }
      },
      { "1028",
        new String[] {
           "La configuration de l''instance ASM \"{0}\" sur le noeud \"{1}\" n''existe pas dans le registre de cluster." ,
           "*Cause:",
           "*Action:"
        }
      },
      { "1029",
        new String[] {
           "La version client \"{0}\" n''est pas compatible avec la version \"{1}\" de la configuration de l''instance ASM dans le registre de cluster.",
           "*Cause:",
           "*Action:"
        }
      },
      { "1030",
        new String[] {
           "Echec de l''ajout de la configuration pour l''instance ASM \"{0}\" sur le noeud \"{1}\" dans le registre de cluster, [{2}]" ,
           "*Cause:",
           "*Action:"
        }
      },
      { "1031",
        new String[] {
           "Echec de l''extraction de la configuration pour l''instance ASM \"{0}\" sur le noeud \"{1}\" à partir du registre de cluster, [{2}]" ,
           "*Cause:",
           "*Action:"
        }
      },
      { "1032",
        new String[] {
           "Echec de la modification de la configuration pour l''instance ASM \"{0}\" sur le noeud \"{1}\" dans le registre de cluster, [{2}]" ,
           "*Cause:",
           "*Action:"
        }
      },
      { "1033",
        new String[] {
           "Echec de la suppression de la configuration pour l''instance ASM \"{0}\" sur le noeud \"{1}\" à partir du registre de cluster, [{2}]" ,
           "*Cause:",
           "*Action:"
        }
      },
        { "1034",
        new String[] {
           "Echec de la suppression de la configuration pour les instances ASM \"{0}\" sur le noeud \"{1}\" à partir du registre de cluster, [{2}]" ,
           "*Cause:",
           "*Action:"
        }
      },
      { "1035",
        new String[] {
           "Echec de l''extraction de la valeur ORACLE_HOME pour l''instance ASM \"{0}\" sur le noeud \"{1}\" à partir du registre de cluster, [{2}]" ,
           "*Cause:",
           "*Action:"
        }
      },
      { "1036",
        new String[] { "Ligne de message dummy",
           "*Cause:",
           "*Action:"
        }
      },
      { "1037",
        new String[] { "Ligne de message dummy",
           "*Cause:",
           "*Action:"
        }
      },
      { "1038",
        new String[] { 
           "Echec de la configuration du fichier de paramètres du serveur \"{0}\" pour l''instance ASM \"{1}\" sur le noeud \"{2}\", [{3}]" ,
           "*Cause:",
           "*Action:"
        }
      },
      { "1039",
        new String[] { 
           "Echec de l''extraction des noms de noeud configuré ASM, [{0}]" ,
           "*Cause:",
           "*Action:"
        }
      },
      {
           "1040",
           new String[] {
           "Echec de la mise à jour du répertoire de base ORACLE_HOME \"{0}\" pour l''instance ASM \"{1}\" sur le noeud \"{2}\", [{3}]",
           "*Cause:",
           "*Action:"
           }
      },
      {
           "1041",
           new String[] {
           "Le nom d''instance ASM \"{0}\" n''est pas valide. Il doit commencer par le caractère \"{1}\".",
           "*Cause:",
           "*Action:"
           }
      },     
      { "99999", new String[] { "Message dummy", "Cause", "Action" } }
   };
}
