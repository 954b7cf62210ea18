/*
 * Supplies the Spanish texts for the ASM instance management messages as a locale-specific
 * resource bundle that ResourceBundle.getBundle selects for a Spanish locale by its _es suffix.
 * The bundle reads the array from getContents into its lookup table and answers getObject calls by
 * string key, falling back to the parent bundle for keys absent here. Each value is a String array
 * of message text, cause and action. The texts use numbered argument slots such as {0} to {3},
 * which the caller fills in index order.
 */
package oracle.ops.mgmt.asm.resource;

import java.util.ListResourceBundle;

/**
 * Leaves lookup, key listing and caching to ListResourceBundle and supplies only the table, which
 * is read when the bundle first needs it.
 */
public class PrksMsg_es extends ListResourceBundle implements PrksMsgID
{
  public Object[][] getContents()
  {
    // Every row needs a non-null string key and a non-null value, because ListResourceBundle
    // builds its lookup table directly from these rows and loading fails otherwise.
    return contents;
  }
  /**
   * Rows map a message number, written as a string, to {text, cause, action}, and lookups must use
   * that exact string, for example "1041". The slot count varies by message: 1024 and 1025 take
   * one argument, the rejected mode, while 1039 takes one, the bracketed failure detail. 1041
   * takes two, the rejected instance name and the character it must start with. 1038 and 1040 take
   * four, with {3} as the detail. The singular and plural pairs, such as 1012 and 1013, share
   * their argument slots.
   */
  static private final Object[][] contents    = {
      // LOCALIZE THIS
      
      { "1000",   new String[] {"La instancia de ASM \"{0}\" ya existe en el nodo \"{1}\"","*Cause:","*Action:"} },
  
      { "1001",   new String[] {"La instancia de ASM \"{0}\" no existe en el nodo \"{1}\"","*Cause:","*Action:"} },
      { "1002",   new String[] {"Fallo al crear el perfil de CRS para la instancia de ASM \"{0}\" en el nodo \"{1}\", [{2}]","*Cause:","*Action:"} },
      { "1003",   new String[] {"Fallo al registrar el recurso de CRS para la instancia de ASM \"{0}\" en el nodo \"{1}\", [{2}]","*Cause:","*Action:"} },
      { "1004",   new String[] {"Fallo al anular el registro del recurso de CRS para la instancia de ASM \"{0}\" en el nodo \"{1}\", [{2}]","*Cause:","*Action:"} },
      { "1005",   new String[] {"Fallo al crear el recurso de CRS para la instancia de ASM \"{0}\" en el nodo \"{1}\", [{2}]","*Cause:","*Action:"} },
      { "1006",   new String[] {"La instancia de ASM \"{0}\" ya se est\u00E1 ejecutando en el nodo \"{1}\"","*Cause:","*Action:"} },
      { "1007",   new String[] {"La instancia de ASM \"{0}\" todav\u00EDa se est\u00E1 ejecutando en el nodo \"{1}\"","*Cause:","*Action:"} },
      { "1008",   new String[] {"La instancia de ASM \"{0}\" no se est\u00E1 ejecutando en el nodo \"{1}\"","*Cause:","*Action:"} },
      { "1009",   new String[] {"Fallo al iniciar la instancia de ASM \"{0}\" en el nodo \"{1}\", [{2}]","*Cause:","*Action:"} },
      { "1010",   new String[] {"Fallo al iniciar las instancias de ASM \"{0}\" en el nodo \"{1}\", [{2}]","*Cause:","*Action:"} },
      { "1011",   new String[] {"Fallo al comprobar el estado de la instancia de ASM \"{0}\" en el nodo \"{1}\", [{2}]","*Cause:","*Action:"} },
      { "1012",   new String[] {"Fallo al parar la instancia de ASM \"{0}\" en el nodo \"{1}\", [{2}]","*Cause:","*Action:"} },
      { "1013",   new String[] {"Fallo al parar las instancias de ASM \"{0}\" en el nodo \"{1}\", [{2}]","*Cause:","*Action:"} },
      { "1014",   new String[] {"Fallo al activar el recurso de CRS para la instancia de ASM \"{0}\" en el nodo \"{1}\", [{2}]","*Cause:","*Action:"} },
      { "1015",   new String[] {"Fallo al activar los recursos de CRS para las instancias de ASM \"{0}\" en el nodo \"{1}\", [{2}]","*Cause:","*Action:"} },
      { "1016",   new String[] {"Fallo al desactivar el recurso de CRS para la instancia de ASM \"{0}\" en el nodo \"{1}\", [{2}]","*Cause:","*Action:"} },
      { "1017",   new String[] {"Fallo al desactivar los recursos de CRS para las instancias de ASM \"{0}\" en el nodo \"{1}\", [{2}]","*Cause:","*Action:"} },
      { "1018",   new String[] {"Fallo al recuperar la configuraci\u00F3n para la instancia de ASM \"{0}\" en el nodo \"{1}\", [{2}]","*Cause:","*Action:"} },
      { "1019",   new String[] {"No se puede crear la dependencia de CRS entre la instancia de base de datos \"{0}\" configurada en el nodo \"{1}\" y la instancia de ASM \"{2}\" configurada en el nodo \"{3}\"","*Cause:","*Action:"} },
      { "1020",   new String[] {"Fallo al crear la dependencia de CRS entre la instancia de base de datos \"{0}\" y la instancia de ASM \"{1}\", [{2}]","*Cause:","*Action:"} },
      { "1021",   new String[] {"Fallo al eliminar la dependencia de CRS entre la instancia de base de datos \"{0}\" y la instancia de ASM \"{1}\", [{2}]","*Cause:","*Action:"} },
      { "1022",   new String[] {"Fallo al eliminar la dependencia de CRS entre la instancia de base de datos \"{0}\" y las instancias de ASM \"{1}\", [{2}]","*Cause:","*Action:"} },
      
      { "1023",   new String[] {"Fallo al eliminar el recurso de CRS para la instancia de ASM \"{0}\" en el nodo \"{1}\", [{2}]","*Cause:","*Action:"} },
      { "1024",   new String[] {"El modo \"{0}\" no es v\u00E1lido para el inicio de la instancia de ASM","*Cause:","*Action:"} },
      { "1025",   new String[] {"El modo \"{0}\" no es v\u00E1lido para el cierre de la instancia de ASM","*Cause:","*Action:"} },
      
      { "1026",   new String[] {"La configuraci\u00F3n de ASM para el nodo \"{0}\" no existe en el registro de clusters.","*Cause:","*Action:"} },
      { "1027",   new String[] {"La configuraci\u00F3n para la instancia de ASM \"{0}\" no existe en el registro de clusters.", "*Cause:","*Action:"} },
      { "1028",   new String[] {"La configuraci\u00F3n para la instancia de ASM \"{0}\" en el nodo \"{1}\" no existe en el registro de clusters.","*Cause:","*Action:"} },
      { "1029",   new String[] {"La versi\u00F3n del cliente \"{0}\" no es compatible con la versi\u00F3n de configuraci\u00F3n de la instancia de ASM \"{1}\" en el registro de clusters.","*Cause:","*Action:"} },
      { "1030",   new String[] {"Fallo al agregar la configuraci\u00F3n para la instancia de ASM \"{0}\" en el nodo \"{1}\" en el registro de clusters, [{2}]","*Cause:","*Action:"} },
      { "1031",   new String[] {"Fallo al recuperar la configuraci\u00F3n para la instancia de ASM \"{0}\" en el nodo \"{1}\" del registro de clusters, [{2}]","*Cause:","*Action:"} },
      { "1032",   new String[] {"Fallo al modificar la configuraci\u00F3n para la instancia de ASM \"{0}\" en el nodo \"{1}\" en el registro de clusters, [{2}]","*Cause:","*Action:"} },
      { "1033",   new String[] {"Fallo al eliminar la configuraci\u00F3n para la instancia de ASM \"{0}\" en el nodo \"{1}\" del registro de clusters, [{2}]","*Cause:","*Action:"} },
      { "1034",   new String[] {"Fallo al eliminar la configuraci\u00F3n para las instancias de ASM \"{0}\" en el nodo \"{1}\" del registro de clusters, [{2}]","*Cause:","*Action:"} },
      { "1035",   new String[] {"Fallo al recuperar el valor ORACLE_HOME para la instancia de ASM \"{0}\" en el nodo \"{1}\" del registro de clusters, [{2}]","*Cause:","*Action:"} },
      
      { "1036",   new String[] {"L\u00EDnea de mensaje ficticio", "*Cause:","*Action:"} },
      { "1037",   new String[] {"L\u00EDnea de mensaje ficticio","*Cause:","*Action:"} },
      
      { "1038",   new String[] {"Fallo al configurar el archivo de par\u00E1metros del servidor \"{0}\" para la instancia de ASM \"{1}\" en el nodo \"{2}\", [{3}]","*Cause:","*Action:"} },
      { "1039",   new String[] {"Fallo al recuperar los nombres de nodo configurados de ASM, [{0}]","*Cause:","*Action:"} },
      { "1040",   new String[] {"Fallo al actualizar ORACLE_HOME \"{0}\" para la instancia de ASM \"{1}\" en el nodo \"{2}\", [{3}]","*Cause:","*Action:"} },
      
      { "1041",   new String[] {"El nombre de la instancia de ASM \"{0}\" no es v\u00E1lido, debe empezar por el car\u00E1cter \"{1}\".", "*Cause:","*Action:"} }, 
      { "99999",  new String[] {"Mensaje ficticio", "Causa", "Acci\u00F3n"} }
     

  
  };
}
