/*
 * Base class for the data records. It supplies an id and three text renderings built by
 * reflection, so they work on any subclass without code in that subclass. Each method walks only
 * the fields declared by the runtime subclass, so inherited fields such as id never appear. If
 * reflection fails on any field, the whole result becomes an empty string rather than a partial
 * one.
 */
package co.com.calnonia.hginetmovil.model;

import java.lang.reflect.Field;

public abstract class Model
{
    /**
     * Because id is declared here, getDeclaredFields on a subclass does not return it. A subclass
     * that wants id shown prints it itself, as LogSincronizacion.toView does.
     */
    public int id;

    @Override
    public String toString() {
        StringBuilder sb=new StringBuilder();
        Class tipo = this.getClass();
        if (tipo!=null){
            sb.append(tipo.getSimpleName());
            sb.append("\n");
            for (Field var : tipo.getDeclaredFields())
            {
                try {
                    var.setAccessible(true);
                    // Field names containing "$" are left out of the listing.
                    if (!var.getName().contains("$")){
                        sb.append(var.getName());
                        sb.append(" = '");
                        // A null value prints as 'null' inside the quotes here, unlike in toView.
                        sb.append(var.get(this));
                        sb.append("'\n");
                    }
                } catch (Exception e) {
                    return  "";
                }
            }
        }
        return sb.toString();
    }

    public String toView(boolean detallado) {
        StringBuilder sb=new StringBuilder();
        Class tipo = this.getClass();
        if (tipo!=null){
            // Only the detailed form gets the class name header. The field lines are the same
            // either way.
            if (detallado){
                sb.append(tipo.getSimpleName());
                sb.append("\n");
            }
            for (Field var : tipo.getDeclaredFields())
            {
                try {
                    var.setAccessible(true);
                    if (!var.getName().contains("$")){
                        // A null value yields "name = " with nothing after it, so every declared
                        // field still gets its own line.
                        if (var.get(this)!=null){
                            sb.append(var.getName());
                            sb.append(" = ");
                            sb.append(var.get(this));
                            sb.append("\n");
                        }else {
                            sb.append(var.getName());
                            sb.append(" = ");
                            sb.append("\n");
                        }
                    }
                } catch (Exception e) {
                    return  "";
                }
            }
        }
        return sb.toString();
    }

    public String toStringCodigoNombre() {
        String Codigo= "";
        String Nombre="";
        String Descripcion="";
        Class tipo = this.getClass();
        if (tipo!=null){
            for (Field var : tipo.getDeclaredFields())
            {
                try {
                    var.setAccessible(true);
                    // Fields are matched by exact, case-sensitive name. If the class lacks one of
                    // them, that part stays the empty string.
                    if (var.getName().equals("Codigo")){
                        Codigo=String.valueOf(var.get(this));
                    }
                    if (var.getName().equals("Nombre")){
                        Nombre=String.valueOf(var.get(this));
                    }
                    if (var.getName().equals("Descripcion")){
                        Descripcion=String.valueOf(var.get(this));
                    }
                } catch (Exception e) {
                    return  "";
                }
            }
        }

        // Example: with Codigo "01", Nombre "Caja" and no Descripcion field, the result is "01 -
        // Caja". With Descripcion "Kilo" and no Nombre field, it is "01 - Kilo". A null field
        // value becomes the text "null" through String.valueOf, so it counts as non-empty.
        if(!Descripcion.isEmpty()&&Descripcion!=null) {
            if (!Nombre.isEmpty()&&Nombre!=null) {
                return Codigo + " - " + Nombre + " - " + Descripcion;
            }else {
                return Codigo + " - " + Descripcion;
            }
        }
        else
        {
            return Codigo + " - " + Nombre;
        }
    }


}
