/*
 * Provides the option lists for downloads and uploads, and writes and reads synchronization log
 * entries in the local LogSincronizacion repository. Other controllers call CrearLog to record
 * each web service call. The overload that takes an exception attaches its stack trace before
 * saving. Descargar can refresh the current user on a background thread. The query methods filter
 * by code, action or presence of an error, mostly newest first.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.LogSincronizacionRepository;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.model.Empresa;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.resources.LogOpciones;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class SincronizacionController extends Controller {

	Context context;
	/**
	 * While this is false, Descargar starts nothing, even when both the user and the company are
	 * found.
	 */
	public boolean ActualizarUsuario = false;

	public SincronizacionController(Usuario usuario) {
		super(usuario);
	}

	public SincronizacionController(Usuario usuario, Context context) {
		super(usuario);

		this.context = context;
	}

	/**
	 * Obtiene todas aquellas opciones que registran descargas de datos del
	 * servicio web al dispositivo movil.
	 */
	public static List<Opciones> ObtenerOpcionesDescarga() {

		// A new list is built on each call, but its elements are the shared static LogOpciones
		// objects.
		List<Opciones> opciones = new ArrayList<Opciones>();
		opciones.add(LogOpciones.transaccion);
		opciones.add(LogOpciones.bodega);
		opciones.add(LogOpciones.tercero);
		opciones.add(LogOpciones.producto);
		opciones.add(LogOpciones.inventario);
		opciones.add(LogOpciones.cartera);
		opciones.add(LogOpciones.empresa);
		opciones.add(LogOpciones.parametros_movil);
		opciones.add(LogOpciones.tercero_completo);
		opciones.add(LogOpciones.producto_completo);

		return opciones;
	}

	/**
	 * Obtiene todas aquellas opciones que registran descargas de datos del
	 * servicio web al dispositivo movil con indicador de la propiedad
	 * "Seleccionada".
	 */
	public static List<Opciones> ObtenerOpcionesDescarga(boolean seleccionada) {

		List<Opciones> opciones = ObtenerOpcionesDescarga();
		for (Opciones opcion : opciones) {
			// This changes the shared LogOpciones objects, so the Seleccionada flag carries over
			// to every later caller of these lists.
			opcion.Seleccionada = seleccionada;
		}

		return opciones;
	}

	public static List<Opciones> ObtenerOpcionesDescargaInicioDia() {

		List<Opciones> opciones = new ArrayList<Opciones>();
		opciones.add(LogOpciones.inventario);
		return opciones;
	}

	/**
	 * Obtiene todas aquellas opciones que registran envio de datos del
	 * dispositivo movil al servicio web.
	 */
	public static List<Opciones> ObtenerOpcionesEnvio() {

		List<Opciones> opciones = new ArrayList<Opciones>();
		opciones.add(LogOpciones.documentos);
		opciones.add(LogOpciones.seguimiento_gps);

		return opciones;
	}

	/**
	 * Obtiene todas aquellas opciones que registran envio de datos del
	 * dispositivo movil al servicio web con indicador de la propiedad
	 * "Seleccionada".
	 */
	public static List<Opciones> ObtenerOpcionesEnvio(boolean seleccionada) {

		List<Opciones> opciones = ObtenerOpcionesEnvio();
		for (Opciones opcion : opciones) {
			opcion.Seleccionada = seleccionada;
		}

		return opciones;
	}

	/**
	 * Descarga en segundo plano los datos del usuario actual cuando se
	 * solicita actualizarlo.
	 */
	public void Descargar(final Context contexto, List<Opciones> Opciones)
			throws Exception {
		// The list is only checked for null. Its contents do not decide what gets downloaded.
		boolean continuar = false;
		if (Opciones != null) {

			final Empresa empresa = EmpresaController.Obtener(contexto,
					usuario.CodigoEmpresa);

			// A one-element array lets the anonymous thread replace the user, because captured
			// locals must be effectively final.
			final Usuario[] usuarios = { UsuarioController
					.ObtenerActual(contexto) };

			if ((usuarios[0] != null) && (empresa != null)) {
				continuar = true;
			}
			if (continuar && ActualizarUsuario) {
				// Descargar returns at once. The thread sets the static UsuarioController context
				// and user, then blocks on get() until UsuarioDownload finishes. Every failure
				// inside the thread leaves usuario null, and no error reaches the caller.
				new Thread() {
					@Override
					public void run() {
						UsuarioController.UsuarioDownload du = new UsuarioController.UsuarioDownload();
						UsuarioController.context = contexto;

						Usuario usuario = null;
						UsuarioController.usuario = usuarios[0];
						try {
							usuario = du.execute().get();
						} catch (InterruptedException e) {
							usuario = null;
							e.printStackTrace();
						} catch (ExecutionException e) {
							usuario = null;
							e.printStackTrace();
						} catch (Exception e) {
							usuario = null;
							ExcepcionController.CrearLog(contexto, e);
							e.printStackTrace();
						}
						if (usuario != null) {
							Log.v("WS", "Descargar Usuario OK");
							usuarios[0] = UsuarioController
									.ObtenerActual(contexto);
						}
					}
				}.start();
			}
		}
	}

	/**
	 * Registrar Log.
	 */
	public static boolean CrearLog(Context contexto, LogSincronizacion log) {
		try {
			LogSincronizacionRepository logRepository = new LogSincronizacionRepository(
					contexto);
			// Id and Fecha are always assigned here, overwriting whatever the caller set. Any
			// failure returns false instead of throwing.
			log.id = logRepository.ObtenerProximoId();
			log.Fecha = ExtDateTime.ObtenerFechaActualSistema();

			logRepository.Guardar(log);

			return true;
		} catch (Exception ex) {
			ExcepcionController.CrearLog(contexto, ex);
			Log.e("Error Save: Log", String.valueOf(ex.getMessage()));
			return false;
		}
	}

	public static boolean CrearLog(Context contexto, LogSincronizacion log,
			Exception ex) {

		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			// The stack trace text goes into Error. The first "java.lang.Exception: " prefix is
			// removed from Observaciones, so "Error Upload, ... - java.lang.Exception: timeout"
			// becomes "Error Upload, ... - timeout". A null Observaciones throws, which the catch
			// turns into false.
			ex.printStackTrace(pw);
			log.Observaciones = log.Observaciones.replaceFirst(
					"java.lang.Exception: ", "");
			log.Error = sw.toString();

			return CrearLog(contexto, log);
		} catch (Exception logEx) {
			ExcepcionController.CrearLog(contexto, logEx);
			Log.e("Error Save: Log", String.valueOf(logEx.getMessage()));
			return false;
		}

	}

	public static List<LogSincronizacion> Obtener(Context contexto) {
		LogSincronizacionRepository logRepository = new LogSincronizacionRepository(
				contexto);

		return logRepository.Obtener(null, null, null, "id DESC", null);
	}

	public static List<LogSincronizacion> Obtener(Context contexto, String codigo) {
		LogSincronizacionRepository logRepository = new LogSincronizacionRepository(
				contexto);

		String whereClause = "Codigo=?";
		String[] whereArgs = new String[] { codigo };

		return logRepository.Obtener(whereClause, whereArgs, null, null, null);
	}

	public static LogSincronizacion ObtenerUltimo(Context contexto,
			String codigo) {
		LogSincronizacionRepository logRepository = new LogSincronizacionRepository(
				contexto);

		String whereClause = "Codigo=?";
		String[] whereArgs = new String[] { codigo };

		// Ordering by id descending with a limit of "1" returns the most recently inserted entry
		// for the code, or null when there is none.
		List<LogSincronizacion> logs = logRepository.Obtener(whereClause,
				whereArgs, null, "id DESC", "1");
		if (logs.size() == 0) {
			return null;
		}

		return logs.get(0);
	}

	public static List<LogSincronizacion> ObtenerPorFiltro(Context contexto,
			String filtro) {
		LogSincronizacionRepository logRepository = new LogSincronizacionRepository(
				contexto);

		// "1" selects entries without an error and "0" selects entries with one. Any other value,
		// including null, returns every entry, newest first.
		if ("1".equals(filtro))
			return logRepository.Obtener("Error IS NULL", null, null,
					"id DESC", null);
		else if ("0".equals(filtro))
			return logRepository
					.Obtener("Error IS NOT NULL", null, null, "id DESC", null);
		else
			return Obtener(contexto);
	}

	public static LogSincronizacion ObtenerUltimoAccion(Context contexto,
			String accion, String codigo) {
		LogSincronizacionRepository logRepository = new LogSincronizacionRepository(
				contexto);

		String whereClause = "Accion=? AND Codigo=?";
		String[] whereArgs = new String[] { accion, codigo };

		// Unlike ObtenerUltimo, this picks the latest entry by Fecha rather than by id.
		List<LogSincronizacion> logs = logRepository.Obtener(whereClause,
				whereArgs, null, "Fecha DESC", "1");
		if (logs.size() == 0) {
			return null;
		}

		return logs.get(0);
	}

}
