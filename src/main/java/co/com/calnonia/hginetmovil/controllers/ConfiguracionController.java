/*
 * Clears and rebuilds the app's local storage through its repositories, using only static methods
 * that take an Android Context. One group of methods covers the Licencia, Compania and Excepcion
 * repositories, and another covers twenty-five data repositories. Each group has one method that
 * calls CreateTable on every repository in it and one that calls Eliminar(true) on every
 * repository in it. Both Eliminar methods finish with RecrearCarpetas, which calls each storage
 * directory getter on Config. No state is kept between calls: every method builds its own
 * repository instances from the given Context and drops them when it returns.
 */
package co.com.calnonia.hginetmovil.controllers;

import android.content.Context;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.data.repository.BodegaRepository;
import co.com.calnonia.hginetmovil.data.repository.CarteraRepository;
import co.com.calnonia.hginetmovil.data.repository.ClaseRepository;
import co.com.calnonia.hginetmovil.data.repository.DocumentoDetalleRepository;
import co.com.calnonia.hginetmovil.data.repository.DocumentoRepository;
import co.com.calnonia.hginetmovil.data.repository.EmpresaRepository;
import co.com.calnonia.hginetmovil.data.repository.GrupoRepository;
import co.com.calnonia.hginetmovil.data.repository.IvaRepository;
import co.com.calnonia.hginetmovil.data.repository.LineaRepository;
import co.com.calnonia.hginetmovil.data.repository.LogSincronizacionRepository;
import co.com.calnonia.hginetmovil.data.repository.ParametrosMovilReporitory;
import co.com.calnonia.hginetmovil.data.repository.ParametrosProductoRepository;
import co.com.calnonia.hginetmovil.data.repository.ProductoRepository;
import co.com.calnonia.hginetmovil.data.repository.ProductoTipoRepository;
import co.com.calnonia.hginetmovil.data.repository.SaldoRepository;
import co.com.calnonia.hginetmovil.data.repository.SeguimientoGPSRepository;
import co.com.calnonia.hginetmovil.data.repository.TarifaImpuesto1Repository;
import co.com.calnonia.hginetmovil.data.repository.TerceroProductoRepository;
import co.com.calnonia.hginetmovil.data.repository.TerceroRepository;
import co.com.calnonia.hginetmovil.data.repository.TerceroTipoRepository;
import co.com.calnonia.hginetmovil.data.repository.TerceroVinculadoRepository;
import co.com.calnonia.hginetmovil.data.repository.TransaccionOpcionExtraRepository;
import co.com.calnonia.hginetmovil.data.repository.TransaccionRepository;
import co.com.calnonia.hginetmovil.data.repository.UnidadRepository;
import co.com.calnonia.hginetmovil.data.repository.UsuarioRepository;
import co.com.calnonia.hginetmovil.data.repository_config.CompaniaRepository;
import co.com.calnonia.hginetmovil.data.repository_config.ExcepcionRepository;
import co.com.calnonia.hginetmovil.data.repository_config.LicenciaRepository;
import co.com.calnonia.hginetmovil.helpers.Log;

/**
 * Extends Controller but declares only static methods, so the inherited param, paramsAuth and
 * usuario fields are never set or read here.
 */
public class ConfiguracionController extends Controller {

    /**
     * Calls Eliminar(true) on the Licencia, Compania and Excepcion repositories, in that order,
     * then runs RecrearCarpetas. Each repository is built from the given Context and used for one
     * call only. Nothing here catches exceptions, so if any call throws, the later repositories
     * and the folder step are skipped.
     */
    public static void RecrearDatosConfiguracion(Context context) {
        LicenciaRepository rel = new LicenciaRepository(context);
        rel.Eliminar(true);
        CompaniaRepository rcomp = new CompaniaRepository(context);
        rcomp.Eliminar(true);
        ExcepcionRepository rexc = new ExcepcionRepository(context);
        rexc.Eliminar(true);
        // Runs last, so the Config directory getters are reached only if all three Eliminar calls
        // return normally.
        RecrearCarpetas();
    }

    /**
     * Calls Eliminar(true) on each of the twenty-five data repositories, one after another, then
     * calls RecrearCarpetas. The repository list and its order match CrearTablas exactly, so a
     * repository added to one method should also be added to the other to keep the clearing and
     * creating steps aligned. None of the three repositories used by RecrearDatosConfiguracion are
     * touched here. An exception from any Eliminar call stops the sequence, so the remaining
     * repositories and the folder step never run.
     */
    public static void RecrearDatos(Context context) {
        // Each repository object is local to this method and is discarded after its single call;
        // none are shared with CrearTablas.
        BodegaRepository rrepoBodega = new BodegaRepository(context);
        rrepoBodega.Eliminar(true);
        CarteraRepository rcarteraRepository = new CarteraRepository(context);
        rcarteraRepository.Eliminar(true);
        ClaseRepository rclaseRepository = new ClaseRepository(context);
        rclaseRepository.Eliminar(true);
        DocumentoDetalleRepository rdocumentoDetalleRepository = new DocumentoDetalleRepository(context);
        rdocumentoDetalleRepository.Eliminar(true);
        DocumentoRepository rdocumentoRepository = new DocumentoRepository(context);
        rdocumentoRepository.Eliminar(true);
        EmpresaRepository rempresaRepo = new EmpresaRepository(context);
        rempresaRepo.Eliminar(true);
        GrupoRepository rgrupoRepository = new GrupoRepository(context);
        rgrupoRepository.Eliminar(true);
        IvaRepository rivaRepository = new IvaRepository(context);
        rivaRepository.Eliminar(true);
        LineaRepository rlineaRepository = new LineaRepository(context);
        rlineaRepository.Eliminar(true);
        LogSincronizacionRepository rlogSincronizacionRepository = new LogSincronizacionRepository(context);
        rlogSincronizacionRepository.Eliminar(true);
        ProductoRepository rproductoRepository = new ProductoRepository(context);
        rproductoRepository.Eliminar(true);
        ProductoTipoRepository rproductoTipoRepository = new ProductoTipoRepository(context);
        rproductoTipoRepository.Eliminar(true);
        SaldoRepository rsaldoRepository = new SaldoRepository(context);
        rsaldoRepository.Eliminar(true);
        TarifaImpuesto1Repository rTarifaRepository = new TarifaImpuesto1Repository(context);
        rTarifaRepository.Eliminar(true);
        TerceroRepository rterceroRepository = new TerceroRepository(context);
        rterceroRepository.Eliminar(true);
        TerceroVinculadoRepository rterceroVinculadoRepository = new TerceroVinculadoRepository(context);
        rterceroVinculadoRepository.Eliminar(true);
        TerceroTipoRepository rterceroTipoRepository = new TerceroTipoRepository(context);
        rterceroTipoRepository.Eliminar(true);
        TransaccionRepository rtransaccionRepository = new TransaccionRepository(context);
        rtransaccionRepository.Eliminar(true);
        TransaccionOpcionExtraRepository rtransaccionExtraRepository = new TransaccionOpcionExtraRepository(context);
        rtransaccionExtraRepository.Eliminar(true);
        UnidadRepository runidadRepository = new UnidadRepository(context);
        runidadRepository.Eliminar(true);
        UsuarioRepository rusuarioRepository = new UsuarioRepository(context);
        rusuarioRepository.Eliminar(true);
        SeguimientoGPSRepository rSeguimientoGPSRepository = new SeguimientoGPSRepository(context);
        rSeguimientoGPSRepository.Eliminar(true);
        ParametrosMovilReporitory rParametrosMovil = new ParametrosMovilReporitory(context);
        rParametrosMovil.Eliminar(true);
        ParametrosProductoRepository rParametrosProductoRepository = new ParametrosProductoRepository(context);
        rParametrosProductoRepository.Eliminar(true);
        TerceroProductoRepository rTerceroProducto = new TerceroProductoRepository(context);
        rTerceroProducto.Eliminar(true);
        // Reached only when all twenty-five Eliminar calls above return without throwing.
        RecrearCarpetas();
    }

    // Cada llamada crea el directorio correspondiente si no existe
    public static void RecrearCarpetas() {
        // The returned values are discarded; these calls are made only for the directory side
        // effect described above, in this fixed order.
        Config.getinternalDir();
        Config.getExternalDir();
        Config.getExternalDirArchivos();
        Config.getExternalDirImagenes();
        Config.getDatabaseExternalDir();
    }

    /**
     * Calls CreateTable on the same twenty-five data repositories that RecrearDatos clears, in the
     * same order, between two verbose log lines. Unlike the Eliminar methods, it does not call
     * RecrearCarpetas, so callers that need the directories must call it separately. If any
     * CreateTable call throws, the method ends before the closing log line, so the pair of
     * messages shows whether the whole sequence finished.
     */
    public static void CrearTablas(Context context) {
        // Log here is the app's own helper class from the helpers package, not android.util.Log;
        // the tag is the class name.
        Log.v("ConfiguracionController", "Inicio Creación de Tablas de Datos");
        BodegaRepository rrepoBodega = new BodegaRepository(context);
        rrepoBodega.CreateTable();
        CarteraRepository rcarteraRepository = new CarteraRepository(context);
        rcarteraRepository.CreateTable();
        ClaseRepository rclaseRepository = new ClaseRepository(context);
        rclaseRepository.CreateTable();
        DocumentoDetalleRepository rdocumentoDetalleRepository = new DocumentoDetalleRepository(context);
        rdocumentoDetalleRepository.CreateTable();
        DocumentoRepository rdocumentoRepository = new DocumentoRepository(context);
        rdocumentoRepository.CreateTable();
        EmpresaRepository rempresaRepo = new EmpresaRepository(context);
        rempresaRepo.CreateTable();
        GrupoRepository rgrupoRepository = new GrupoRepository(context);
        rgrupoRepository.CreateTable();
        IvaRepository rivaRepository = new IvaRepository(context);
        rivaRepository.CreateTable();
        LineaRepository rlineaRepository = new LineaRepository(context);
        rlineaRepository.CreateTable();
        LogSincronizacionRepository rlogSincronizacionRepository = new LogSincronizacionRepository(context);
        rlogSincronizacionRepository.CreateTable();
        ProductoRepository rproductoRepository = new ProductoRepository(context);
        rproductoRepository.CreateTable();
        ProductoTipoRepository rproductoTipoRepository = new ProductoTipoRepository(context);
        rproductoTipoRepository.CreateTable();
        SaldoRepository rsaldoRepository = new SaldoRepository(context);
        rsaldoRepository.CreateTable();
        TarifaImpuesto1Repository rTarifaRepository = new TarifaImpuesto1Repository(context);
        rTarifaRepository.CreateTable();
        TerceroRepository rterceroRepository = new TerceroRepository(context);
        rterceroRepository.CreateTable();
        TerceroVinculadoRepository rterceroVinculadoRepository = new TerceroVinculadoRepository(context);
        rterceroVinculadoRepository.CreateTable();
        TerceroTipoRepository rterceroTipoRepository = new TerceroTipoRepository(context);
        rterceroTipoRepository.CreateTable();
        TransaccionRepository rtransaccionRepository = new TransaccionRepository(context);
        rtransaccionRepository.CreateTable();
        TransaccionOpcionExtraRepository rtransaccionExtraRepository = new TransaccionOpcionExtraRepository(context);
        rtransaccionExtraRepository.CreateTable();
        UnidadRepository runidadRepository = new UnidadRepository(context);
        runidadRepository.CreateTable();
        UsuarioRepository rusuarioRepository = new UsuarioRepository(context);
        rusuarioRepository.CreateTable();
        SeguimientoGPSRepository rSeguimientoGPSRepository = new SeguimientoGPSRepository(context);
        rSeguimientoGPSRepository.CreateTable();
        // The variable name differs from the one in RecrearDatos, but the class,
        // ParametrosMovilReporitory, is the same.
        ParametrosMovilReporitory rParametrosMovilRepository = new ParametrosMovilReporitory(context);
        rParametrosMovilRepository.CreateTable();
        ParametrosProductoRepository rParametrosProductoRepository = new ParametrosProductoRepository(context);
        rParametrosProductoRepository.CreateTable();
        TerceroProductoRepository rTerceroProducto = new TerceroProductoRepository(context);
        rTerceroProducto.CreateTable();
        Log.v("ConfiguracionController", "Fin Creación de Tablas de Datos");
    }


    /**
     * Calls CreateTable on the Compania, Licencia and Excepcion repositories, the same three that
     * RecrearDatosConfiguracion clears, although here Compania comes first. It neither logs nor
     * calls RecrearCarpetas, and an exception from one call leaves the remaining tables uncreated.
     */
    public static void CrearTablasConfiguracion(Context context) {
        CompaniaRepository companiaRepository = new CompaniaRepository(context);
        companiaRepository.CreateTable();
        LicenciaRepository rel = new LicenciaRepository(context);
        rel.CreateTable();
        ExcepcionRepository rexc = new ExcepcionRepository(context);
        rexc.CreateTable();
    }
}
