/*
 * Keeps one shared Opciones instance per kind of data, built once when the class loads and read
 * through public static fields. The first constructor argument repeats the code column of the
 * table comment, so several fields share a code: 3 covers four entries, 4 covers nine and 9 covers
 * two. The last argument is 2 for every entry with a code from 1 to 12, and 1 for the two entries
 * 101 and 102, the same split the table's divider draws. The fields are not final, so reassigning
 * one changes it for every reader.
 */
package co.com.calnonia.hginetmovil.resources;

import co.com.calnonia.hginetmovil.model.Opciones;

public class LogOpciones {

        /*
        +Tipos__Detalle_________________________________________ Cod
		|1 |Transacciones-Valores 			
		|2 |Bodegas-Valores 				
		|3 |Terceros-Valores 				
		|3 |Terceros_Vinculados-Valores 	
		|3 |Tipos_Terceros-Valores 		
		|3 |Terceros-Productos 			
		|4 |Productos-Valores 			
		|4 |Productos-Tipos 				
		|4 |Productos-Clases 				
		|4 |Productos-Grupos 		
		|4 |Productos-Líneas 				
		|4 |Productos-Unidades 				
		|4 |Productos-Impuesto_Iva 			
		|4 |Productos-Impuesto_1 			
		|4 |Productos-Parametros_Producto 	
		|5 |Datos_Inventario 				
		|6 |Datos_Clientes_Cartera 			
		|7 |Valores-Empresa 				
		|8 |Valores-Movil 					
		|9 |Usuario-Vendedor 						
		|10|Datos_Pedidos_Pendientes 		
		|11|Maestros_tercero_completo
		|12|Maestros_producto_completo
		+---------------------------------------------------- 
		|101 |Datos_Documentos 				
		|102 |Seguimiento_GPS 				
         */

    public static Opciones transaccion = new Opciones(1, "Configuración: Transacciones", 2);
    public static Opciones bodega = new Opciones(2, "Maestros: Bodegas", 2);
    /**
     * Codes repeat across fields, so an Opciones cannot be told apart from its siblings by code
     * alone; the text argument is what differs.
     */
    public static Opciones tercero = new Opciones(3, "Maestros: Terceros", 2);
    public static Opciones tercero_vinculado = new Opciones(3, "Maestros: Terceros Vinculados", 2);
    public static Opciones tercero_tipo = new Opciones(3, "Maestros: Tipos Terceros", 2);
    public static Opciones tercero_producto = new Opciones(3, "Maestros: Precios Productos", 2);
    public static Opciones producto = new Opciones(4, "Maestros: Productos", 2);
    public static Opciones producto_tipo = new Opciones(4, "Maestros: Tipos Productos", 2);
    public static Opciones producto_clase = new Opciones(4, "Maestros: Clases Productos", 2);
    public static Opciones producto_grupo = new Opciones(4, "Maestros: Grupos Productos", 2);
    public static Opciones producto_linea = new Opciones(4, "Maestros: Líneas Productos", 2);
    public static Opciones producto_unidad = new Opciones(4, "Maestros: Unidades Productos", 2);
    public static Opciones impuesto_iva = new Opciones(4, "Maestros: Iva Productos", 2);
    public static Opciones impuesto_1 = new Opciones(4, "Maestros: Tarifa Impto 1 Productos", 2);
    public static Opciones producto_parametros = new Opciones(4, "Maestros: Parametros Productos", 2);
    public static Opciones inventario = new Opciones(5, "Datos: Saldos Inventario", 2);
    public static Opciones cartera = new Opciones(6, "Datos: Cartera", 2);
    public static Opciones empresa = new Opciones(7, "Maestros: Empresas", 2);
    public static Opciones parametros_movil = new Opciones(8, "Maestros: Parámetros Móvil", 2);
    public static Opciones usuario = new Opciones(9, "Configuración: Usuario", 2);
    /**
     * Usuario and vendedor both take code 9, matching the single Usuario-Vendedor row in the
     * table.
     */
    public static Opciones vendedor = new Opciones(9, "Configuración: Vendedor", 2);
    public static Opciones pedidos_pendientes = new Opciones(10, "Datos: Pedidos Pendientes", 2);
    public static Opciones tercero_completo = new Opciones(11, "Maestros: Terceros Completos", 2);
    public static Opciones producto_completo = new Opciones(12, "Maestros: Productos Completos", 2);
    /**
     * From here the codes jump to the hundreds and the last argument drops to 1, following the
     * table's second block.
     */
    public static Opciones documentos = new Opciones(101, "Datos: Documentos", 1);
    public static Opciones seguimiento_gps = new Opciones(102, "Datos: SeguimientoGPS", 1);

}
