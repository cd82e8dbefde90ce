/*
 * Stores numbered option rows, each with an id, a Posicion and a Descripcion, in
 * TblConfiguracionOpciones through DaoDataAccess. CreateTable creates the table if needed and
 * seeds four default rows when a read returns nothing. It then calls ValidarTabla, whose
 * ColumnInfo list mirrors the three created columns.
 */
package co.com.calnonia.hginetmovil.data.repository;

import android.content.Context;

import co.com.calnonia.hginetmovil.data.ColumnInfo;
import co.com.calnonia.hginetmovil.data.access.DaoDataAccess;
import co.com.calnonia.hginetmovil.model.Opciones;

import java.util.ArrayList;
import java.util.List;

public class OpcionesRepository extends DaoDataAccess<Opciones>
{
    public OpcionesRepository(Context context)
    {
        super(context, "TblConfiguracionOpciones", "id", false);
    }

    protected  void OnAdding(Opciones global)
    {
        super.OnAdding(global);
    }

    public void CreateTable()
    {
        String[] consultas = new String[1];
        consultas[0] = "CREATE TABLE IF NOT EXISTS %s (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Posicion INTEGER," +
                "Descripcion TEXT" +
                ");";
        getSqlDataBase().execSQL(String.format(consultas[0], getTableName()));

        // All five arguments are null, and seeding depends only on this list being empty. A table
        // that holds even one row is therefore not topped up to the four defaults.
        List<Opciones> opciones = Obtener(null,null,null,null,null);
        if (opciones.size()==0)
        {
            Opciones opcion = new Opciones();
            // Ids are set explicitly and each Posicion equals its id, giving 1 Gestión, 2 Pedido,
            // 3 Venta and 4 Cartera. A fresh Opciones object is built for each Guardar call.
            opcion.id = 1;
            opcion.Posicion=1;
            opcion.Descripcion="Gestión";
            this.Guardar(opcion);

            opcion = new Opciones();
            opcion.id = 2;
            opcion.Posicion=2;
            opcion.Descripcion="Pedido";
            this.Guardar(opcion);

            opcion = new Opciones();
            opcion.id = 3;
            opcion.Posicion=3;
            opcion.Descripcion="Venta";
            this.Guardar(opcion);

            opcion = new Opciones();
            opcion.id = 4;
            opcion.Posicion=4;
            opcion.Descripcion="Cartera";
            this.Guardar(opcion);
        }

        ValidarTabla();
    }

    public void ValidarTabla()
    {
        ArrayList<ColumnInfo> columnsinfo = new ArrayList();
        columnsinfo.add(new ColumnInfo("0", "id", "INTEGER", false, "", true));
        columnsinfo.add(new ColumnInfo("1", "Posicion", "INTEGER", true, "", false));
        columnsinfo.add(new ColumnInfo("2", "Descripcion", "TEXT", true, "", false));

        ValidarCamposTabla(columnsinfo);
    }
}
