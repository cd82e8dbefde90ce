/*
 * Downloads every type-1 tax rate from the web API and upserts each one into the local repository,
 * keyed by Codigo, logging the run through SincronizacionController. Download returns true only
 * when a non-empty response parses and every record saves. An empty response, malformed JSON or a
 * failed save returns false. Only failures before the request, such as reading the company URL,
 * are rethrown. The static Obtener methods read a single rate by code or all rates.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.controllers_config.ExcepcionController;
import co.com.calnonia.hginetmovil.data.repository.TarifaImpuesto1Repository;
import co.com.calnonia.hginetmovil.helpers.RetrofitHelper;
import co.com.calnonia.hginetmovil.model.LogSincronizacion;
import co.com.calnonia.hginetmovil.model.Opciones;
import co.com.calnonia.hginetmovil.model.TarifaImpuesto1;
import co.com.calnonia.hginetmovil.model.Usuario;
import co.com.calnonia.hginetmovil.resources.LogOpciones;
import co.com.calnonia.hginetmovil.services.rest.WebApi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.List;

public class TarifaImpuesto1Controller extends Controller {

	public TarifaImpuesto1Controller() {
	}

	private static Opciones opcion = LogOpciones.impuesto_1;

	public TarifaImpuesto1Controller(Usuario usuario) {
		super(usuario);
	}

	/**
	 * Sincronización.
	 */
	public boolean Download(Context contexto) throws Exception {
		// The log is built before the try so the outer catch can use it if reading the company URL
		// fails. It is then rebuilt identically inside the try.
		LogSincronizacion log = new LogSincronizacion(
				String.valueOf(opcion.Posicion),
				opcion.Descripcion, opcion.Proceso);

		try {
			String baseUrl = Config.CompaniaActual.UrlServiciosWeb;
			String url = baseUrl + "/Api/TarifasImpuesto1/"
					+ "/Obtener/?codigo=*";

			log = new LogSincronizacion(
					String.valueOf(opcion.Posicion),
					opcion.Descripcion,
					opcion.Proceso);

			log.Clase = TarifaImpuesto1.class.getName().toString();
			log.Accion = contexto.getString(R.string.ws_action_loading);
			log.Servicio = "/Api/TarifasImpuesto1/";
			log.Url = url;
			log.Interface = "ServicioTarifaImpuesto1";
			log.Metodo = "/Obtener/";
			log.Parametros = "?codigo=*";

			try {
				// Any exception from the request or the parsing below is caught by the inner
				// catch, which returns false instead of rethrowing.
				String strJson = WebApi.GetJsonArrayToken(contexto, url);

				if (!strJson.isEmpty()) {
					Gson objGSON = RetrofitHelper.getGson();

					try {
						Collection<TarifaImpuesto1> resultsTarifaImpuesto1;
						resultsTarifaImpuesto1 = objGSON
								.fromJson(
										strJson,
										new TypeToken<Collection<TarifaImpuesto1>>() {
										}.getType());
						// The count is logged before anything is saved. For example, 12 parsed
						// rates give "Datos: 12".
						log.Observaciones = "Datos: "
								+ resultsTarifaImpuesto1.size();
						SincronizacionController.CrearLog(contexto, log);

						int nextId;
						TarifaImpuesto1 objTarifaImp1;
						TarifaImpuesto1Repository tarifaImpuesto1Repository = new TarifaImpuesto1Repository(
								contexto);

						for (TarifaImpuesto1 objJson : resultsTarifaImpuesto1) {
							try {
								// Looking up the local row by Codigo decides between insert and
								// update. An update reuses the local id, so the row is replaced
								// rather than duplicated.
								objTarifaImp1 = this.Obtener(contexto,
										objJson.Codigo);

								if (objTarifaImp1 == null) {
									nextId = tarifaImpuesto1Repository
											.ObtenerProximoId();
									objJson.id = nextId;

									tarifaImpuesto1Repository
											.Guardar(objJson);
								} else {
									objJson.id = objTarifaImp1.id;

									tarifaImpuesto1Repository
											.Actualizar(objJson);
								}

							} catch (Exception ex) {
								ExcepcionController
										.CrearLog(contexto, ex);
								log.Observaciones = "Error Save: Tarifa1Controller - "
									    + ex.getMessage();
								log.Error = ex.getMessage();
								SincronizacionController.CrearLog(contexto, log, ex);
								// The first record that fails stops the loop and returns false.
								// Records saved before it stay saved.
								return false;
							}// end try-catch

						}// end foreach

						return true;
					} catch (JsonSyntaxException e) {
						// "strJson" not an json array
						log.Observaciones = "Error Download: Tarifa1Controller - "
							    + ((Exception) e).getMessage();
						log.Error = ((Exception) e).getMessage();
						SincronizacionController.CrearLog(contexto, log, (Exception) e);
						return false;
					}
				}

			} catch (Exception ex) {
				ExcepcionController.CrearLog(contexto, ex);
				log.Observaciones = "Error Download: Tarifa1Controller - " + ex.getMessage();
				log.Error = ex.getMessage();
				SincronizacionController.CrearLog(contexto, log, ex);
				return false;
			}

			// Reached only when the response is empty. A null response throws on isEmpty and is
			// handled by the inner catch.
			return false;

		} catch (Exception ex) {
			ExcepcionController.CrearLog(contexto, ex);
			log.Observaciones = "Error Download: Tarifa1Controller - " + ex.getMessage();
			log.Error = ex.getMessage();
			SincronizacionController.CrearLog(contexto, log, ex);
			throw ex;
		}
	}

	// obtener tarifaimpuesto1 especifica (null si no encuentra)
	public static TarifaImpuesto1 Obtener(Context contexto, String codigo)
			throws Exception {

		TarifaImpuesto1Repository tarifaImpuesto1Repository = new TarifaImpuesto1Repository(
				contexto);

		String whereClause = "Codigo=?";
		String[] whereArgs = new String[] { codigo };

		List<TarifaImpuesto1> tarifaimpuesto1s = tarifaImpuesto1Repository
				.Obtener(whereClause, whereArgs, null, null, null);

		TarifaImpuesto1 tarifaImpuesto1s;
		// When several rows share the code, the first one returned is used. When none match, the
		// result is null.
		if (tarifaimpuesto1s.size() == 0)
			tarifaImpuesto1s = null;
		else
			tarifaImpuesto1s = tarifaimpuesto1s.get(0);

		return tarifaImpuesto1s;
	}

	public static List<TarifaImpuesto1> Obtener(Context contexto)
			throws Exception {

		// Repositorios necesarios
		TarifaImpuesto1Repository tarifaImpuesto1Repository = new TarifaImpuesto1Repository(
				contexto);

		List<TarifaImpuesto1> tarifaimpuesto1s = tarifaImpuesto1Repository
				.Obtener(null, null, null, null, null);

		return tarifaimpuesto1s;
	}

}
