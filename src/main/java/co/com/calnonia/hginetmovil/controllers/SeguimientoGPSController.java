/*
 * Builds, stores, queries and uploads GPS tracking records kept in a local repository.
 * CrearSeguimiento fills a record from the current user, the static CoordenadasGPS values and
 * device identifiers, then saves it as pending with Sincronizado set to 0. The lookup methods
 * filter by user, document and transaction, and ObtenerSeguimientoDocumento and
 * ValidarSeguimientoDocumento patch pending records in place. Upload posts pending records to the
 * web API as a JSON array and logs the attempt through SincronizacionController. Each record the
 * server returns is then either marked synchronized or saved with its error.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.SeguimientoGPSRepository;
import co.com.calnonia.hginetmovil.helpers.CoordenadasGPS;
import co.com.calnonia.hginetmovil.helpers.Dispositivo;
import co.com.calnonia.hginetmovil.helpers.ExtDateTime;
import co.com.calnonia.hginetmovil.helpers.Log;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.Documento;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.SeguimientoGPS;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.model.enums.TipoSeguimientoGPS;
import co.com.calnonia.hginetmovil.resources.LogOpciones;
import co.com.calnonia.hginetmovil.services.envelope.SoapEnvelopeFactory;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.ksoap2.serialization.SoapObject;

public class SeguimientoGPSController extends Controller {

	/**
	 * Every LogSincronizacion entry that Upload writes takes its position, description and process
	 * from this option.
	 */
	private static Opciones opcion = LogOpciones.seguimiento_gps;

	public SeguimientoGPSController(Usuario usuario) {
		super(usuario);
	}

	public SeguimientoGPSController() {

	}

	// Methods of Creation
	public SeguimientoGPS CrearSeguimiento(Context context,
			TipoSeguimientoGPS tipoSeguimiento, String transaccion,
			int documento, int idDocumento) throws Exception {

		try {
			// If no current user is returned, the later read of UsuarioNombre throws, and the
			// catch below wraps that failure.
			Usuario usuario = UsuarioController.ObtenerActual(context);

			SeguimientoGPSRepository seguimientoGPSRepository = new SeguimientoGPSRepository(
					context);

			SeguimientoGPS seguimientoGPS = new SeguimientoGPS();

			Dispositivo myDevice = new Dispositivo();

			seguimientoGPS.Fecha = ExtDateTime.ObtenerFechaActualSistema();

			// Seguimiento forces Transaccion to "0" and Documento to 0 and leaves IdDocumento
			// untouched. SeguimientoDocumento copies the three arguments. Any other type leaves
			// Accion, Transaccion and Documento at the model defaults.
			if (TipoSeguimientoGPS.Seguimiento == tipoSeguimiento) {
				seguimientoGPS.Accion = (short) (tipoSeguimiento.getId());
				seguimientoGPS.Transaccion = "0";
				seguimientoGPS.Documento = 0;
			} else if (TipoSeguimientoGPS.SeguimientoDocumento == tipoSeguimiento) {
				seguimientoGPS.Accion = (short) (tipoSeguimiento.getId());
				seguimientoGPS.IdDocumento = idDocumento;
				seguimientoGPS.Transaccion = transaccion;
				seguimientoGPS.Documento = documento;
			}

			seguimientoGPS.Usuario = usuario.UsuarioNombre;
			// Coordinates come from static CoordenadasGPS fields as they stand at this moment and
			// are stored as text. ValidarSeguimientoDocumento later treats the text "0.0" in both
			// Latitud and Longitud as a missing fix.
			seguimientoGPS.Latitud = String.valueOf((CoordenadasGPS.latitud));
			seguimientoGPS.Longitud = String.valueOf((CoordenadasGPS.longitud));
			seguimientoGPS.Precision = String
					.valueOf((CoordenadasGPS.precision));
			seguimientoGPS.Altura = String.valueOf((CoordenadasGPS.altura));
			seguimientoGPS.Velocidad = String
					.valueOf((CoordenadasGPS.velocidad));
			seguimientoGPS.Curso = String.valueOf((CoordenadasGPS.curso));
			seguimientoGPS.Observaciones = String
					.valueOf((CoordenadasGPS.observaciones));
			seguimientoGPS.DeviceId = myDevice.getDeviceId(context);
			seguimientoGPS.Imei = myDevice.getImei(context);
			// A value of 0 marks the record as pending. ObtenerSinSincronizar and Upload select
			// records on this value.
			seguimientoGPS.Sincronizado = 0;

			seguimientoGPSRepository.Guardar(seguimientoGPS);
			// Guardar does not hand back the id, so it is inferred as the next id minus one. For
			// example, if ProximoId returns 15 after the save, the record is taken to be 14. This
			// holds only if nothing else is inserted between the two calls.
			seguimientoGPS.id = seguimientoGPSRepository.ProximoId() - 1;

			return seguimientoGPS;

		} catch (Exception ex) {
			// The original exception is logged first. A plain Exception carrying only its message
			// is then thrown, so callers lose the original type and stack trace.
			ExcepcionController.CrearLog(context, ex);
			throw new Exception("Error al crear el seguimiento. Error: "
					+ ex.getMessage());
		}
	}

	public static SeguimientoGPS Obtener(Context context, int id) {
		SeguimientoGPSRepository repository = new SeguimientoGPSRepository(
				context);

		return repository.Obtener(String.valueOf(id));
	}

	public static List<SeguimientoGPS> Obtener(Context context) {
		SeguimientoGPSRepository repository = new SeguimientoGPSRepository(
				context);

		// Passing null for the where clause and every other argument returns all stored records.
		return repository.Obtener(null, null, null, null, null);
	}

	public static List<SeguimientoGPS> ObtenerSinSincronizar(Context context) {
		SeguimientoGPSRepository repository = new SeguimientoGPSRepository(
				context);

		return repository.Obtener("Sincronizado=0", null, null, null, null);
	}

	public static List<SeguimientoGPS> ObtenerSeguimiento(Context context,
			String usuario, Date fecha) {
		SeguimientoGPSRepository repository = new SeguimientoGPSRepository(
				context);

		// The action code is fixed at 0. When a date is given, it is compared as the text produced
		// by String.valueOf(Date), so it matches only rows whose Fecha holds that same text.
		String whereClause = "Usuario=? AND " + "Accion=0";
		String[] whereArgs = new String[] { String.valueOf(usuario) };
		if (fecha != null) {
			whereClause = whereClause + " AND " + "Fecha=?";
			// The argument array is rebuilt with both values so that its length matches the two
			// placeholders.
			whereArgs = new String[] { String.valueOf(usuario),
					String.valueOf(fecha) };
		}

		return repository.Obtener(whereClause, whereArgs, null, null, null);
	}

	public static SeguimientoGPS ObtenerSeguimientoDocumento(Context context,
			String usuario, int idDocumento, String transaccion)
			throws Exception {

		SeguimientoGPSRepository segrep = new SeguimientoGPSRepository(context);
		String whereClause = "Usuario=? AND IdDocumento=? AND transaccion=?";
		List<SeguimientoGPS> SeguimientosGPS = segrep.Obtener(whereClause,
				new String[] { usuario, String.valueOf(idDocumento),
						transaccion }, null, null, null);

		SeguimientoGPS seguimientoGPS = null;
		// When several records match, only the first one returned by the repository is used.
		if (SeguimientosGPS.size() > 0) {
			seguimientoGPS = SeguimientosGPS.get(0);
		}

		// Records that are already synchronized come back unchanged. A pending record has its
		// Transaccion and Documento refreshed from the stored Documento and is saved again, but
		// only if that document still exists.
		if ((seguimientoGPS != null) && (seguimientoGPS.Sincronizado == 0)) {
			DocumentoController dc = new DocumentoController();
			Documento documento = dc.Obtener(context, idDocumento);

			if (documento != null) {
				seguimientoGPS.Transaccion = documento.Transaccion;
				seguimientoGPS.Documento = documento.Numero;

				SeguimientoGPSRepository seguimientoGPSRepository = new SeguimientoGPSRepository(
						context);
				seguimientoGPSRepository.Actualizar(seguimientoGPS);
			}

		}

		return seguimientoGPS;

	}

	public static List<SeguimientoGPS> SeguimientoDocumento(Context context,
			String usuario, int idDocumento, String transaccion)
			throws Exception {

		SeguimientoGPSRepository segrep = new SeguimientoGPSRepository(context);
		String whereClause = "Usuario=? AND IdDocumento=? AND transaccion=?";
		List<SeguimientoGPS> SeguimientosGPS = segrep.Obtener(whereClause,
				new String[] { usuario, String.valueOf(idDocumento),
						transaccion }, null, null, null);

		// When nothing matches, this returns null rather than an empty list, so callers must check
		// for null.
		return (SeguimientosGPS.size() <= 0) ? null : SeguimientosGPS;

	}

	public static SeguimientoGPS Actualizar(Context context,
			SeguimientoGPS seguimiento) throws Exception {

		SeguimientoGPSRepository repository = new SeguimientoGPSRepository(
				context);
		repository.Actualizar(seguimiento);

		return seguimiento;
	}

	public static boolean Eliminar(Context context, int id) {

		SeguimientoGPSRepository rep = new SeguimientoGPSRepository(context);

		return rep.Eliminar(id);
	}

	// Methods of Sincronization
	public boolean Upload(Context context, List<SeguimientoGPS> regsPost)
			throws Exception {

		// Only non-null records with Sincronizado equal to 0 are sent. Any other records in
		// regsPost are skipped without notice.
		List<SeguimientoGPS> reenviar = new ArrayList<SeguimientoGPS>();
		LogSincronizacion log = new LogSincronizacion(
				String.valueOf(opcion.Posicion),
				opcion.Descripcion,
				opcion.Proceso);

		try {

			for (SeguimientoGPS segto : regsPost) {

				if (segto != null) {
					boolean margenSinSinc = (segto.Sincronizado == 0);
					if (margenSinSinc) {
						reenviar.add(segto);
					}
				}
			}

			String baseUrl = Config.CompaniaActual.UrlServiciosWeb;
			String url = baseUrl + "/Api/SeguimientoGps/"
					+ "/Crear/";

			SeguimientoGPSRepository seguimientoGPSRepository = new SeguimientoGPSRepository(
					context);
			Gson objGSON = RetrofitHelper.getGson();

			// The same JSON text is both posted and kept as the log parameters. If it fails to
			// parse as a JSONArray, the stack trace is printed and jsonArray stays null.
			String strGSON = objGSON.toJson(reenviar);
			JSONArray jsonArray = null;

			try {
				jsonArray = new JSONArray(strGSON);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			log.Clase = SeguimientoGPS.class.getName().toString();
			log.Accion = context.getString(R.string.ws_action_sync);
			log.Servicio = "/Api/SeguimientoGps/";
			log.Url = url;
			log.Interface = "ServicioSeguimientoGPS";
			log.Metodo = "/Crear/";
			log.Parametros = strGSON;
			log.Observaciones = "true";
			// The log entry is written before the request, with Observaciones set to "true", so an
			// entry exists even if the post fails.
			SincronizacionController.CrearLog(context, log);

			String strJson;
			// The request is authenticated with the inherited usuario field, which only the
			// one-argument constructor sets here.
			strJson = WebApi.PostJsonArrayToken(context, url, this.usuario,
					jsonArray);

			// An empty response skips every update and still returns true. A null response throws
			// on isEmpty, which the outer catch turns into false.
			if (!strJson.isEmpty()) {
				Collection<SeguimientoGPS> results;
				try {
					results = objGSON.fromJson(strJson,
							new TypeToken<Collection<SeguimientoGPS>>() {
							}.getType());
					for (SeguimientoGPS segtoGPSReenvio : results) {
						try {
							// A returned record without an Error is marked 1 and saved. A record
							// with an Error keeps the Sincronizado value the server sent and is
							// saved after single quotes are removed from its message.
							if (segtoGPSReenvio.Error == null) {
								segtoGPSReenvio.Sincronizado = 1;
								seguimientoGPSRepository.Actualizar(segtoGPSReenvio);
							} else {
								segtoGPSReenvio.Error.Mensaje = segtoGPSReenvio.Error.Mensaje
										.replace("'", "");
								seguimientoGPSRepository
										.Actualizar(segtoGPSReenvio);
							}

						} catch (Exception ex) {
							// A failure on one record is logged and the loop moves on to the next
							// record.
							ExcepcionController
									.CrearLog(context, ex);
							Log.e("Error Save: SeguimientoGPS", String.valueOf(ex.getMessage()));
						}// end try-catch
					}// end for
				} catch (JsonSyntaxException e) {
					// "strJson" not an json array
					e.printStackTrace();
				}
			}

			// True means the request finished without an exception. It does not mean every record
			// was accepted.
			return true;

		} catch (Exception ex) {
			// Any exception while building, logging or posting ends up here. A second log entry is
			// written with the end action and the stack trace, and false is returned.
			ExcepcionController.CrearLog(context, ex);
			log.Observaciones = "Error Upload, SeguimientoGPSController - "
					+ ex.getMessage();
			log.Accion = context.getString(R.string.ws_action_end);
			SincronizacionController.CrearLog(context, log, ex);
			Log.e("Error Upload", "SeguimientoGPSController");
			return false;
		}

	}

	// convertir
	public static SoapObject convertirSeguimientoWS(Context contexto,
			SeguimientoGPS objeto, String NombreMetodo) throws Exception {

		// The stored record is reloaded by id and its Error cleared if it is still pending. That
		// stored copy, not the argument, is the one converted to a SoapObject.
		SeguimientoGPS obj = ActualizarError(contexto, objeto.id, null);

		return SoapEnvelopeFactory.ConvertObject(obj, NombreMetodo,
				"SeguimientoGps");
	}

	/**
	 * Error is overwritten only on pending records, and synchronized ones are returned untouched.
	 * When no record has this id, the method returns null.
	 */
	public static SeguimientoGPS ActualizarError(Context context, int id,
			co.com.calnonia.hginetmovil.model.Error error) throws Exception {

		SeguimientoGPS seguimiento = SeguimientoGPSController.Obtener(context,
				id);
		if (seguimiento != null) {
			if (seguimiento.Sincronizado == 0) {
				seguimiento.Error = error;

				SeguimientoGPSRepository seguimientoGPSRrep = new SeguimientoGPSRepository(
						context);
				seguimientoGPSRrep.Actualizar(seguimiento);
			}
		}
		return seguimiento;
	}

	public static Boolean ValidarSeguimientoDocumento(Context context,
			Documento documento) throws Exception {
		Usuario usuario = UsuarioController.ObtenerActual(context);
		SeguimientoGPS seguimientoGPS = SeguimientoGPSController
				.ObtenerSeguimientoDocumento(context, usuario.UsuarioNombre,
						documento.id, documento.Transaccion);
		// The result is true only when no tracking record exists for the document, which tells the
		// caller to create one. A record with "0.0" coordinates gets the current fix and date and
		// returns false. A record that already has coordinates is left as is and also returns
		// false.
		Boolean grabar = false;

		SeguimientoGPSRepository seguimientoGPSRep;

		if ((seguimientoGPS != null) && seguimientoGPS.Latitud.equals("0.0")
				&& seguimientoGPS.Longitud.equals("0.0")) {
			seguimientoGPSRep = new SeguimientoGPSRepository(context);
			seguimientoGPS.Fecha = ExtDateTime.ObtenerFechaActualSistema();
			seguimientoGPS.Latitud = String.valueOf((CoordenadasGPS.latitud));
			seguimientoGPS.Longitud = String.valueOf((CoordenadasGPS.longitud));
			seguimientoGPS.Precision = String
					.valueOf((CoordenadasGPS.precision));
			seguimientoGPS.Altura = String.valueOf((CoordenadasGPS.altura));
			seguimientoGPS.Velocidad = String
					.valueOf((CoordenadasGPS.velocidad));
			seguimientoGPS.Curso = String.valueOf((CoordenadasGPS.curso));
			seguimientoGPS.Observaciones = String
					.valueOf((CoordenadasGPS.observaciones));

			seguimientoGPSRep.Actualizar(seguimientoGPS);

		} else if (seguimientoGPS == null)
			grabar = true;

		return grabar;
	}

}
