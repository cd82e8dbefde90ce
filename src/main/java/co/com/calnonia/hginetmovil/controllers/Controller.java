/*
 * Base class for controllers; it holds a user and two parameter maps for subclasses to read.
 */
package co.com.calnonia.hginetmovil.controllers;

import co.com.calnonia.hginetmovil.model.Usuario;

import java.util.LinkedHashMap;

/**
 * Controlador base.
 */
public class Controller {
    protected LinkedHashMap<String, Object> param;
    protected LinkedHashMap<String, Object> paramsAuth;
    protected Usuario usuario;

    public Controller() {
    }

    /**
     * Reads fields of usuario, so a null argument throws NullPointerException; the no-argument
     * constructor leaves all three fields null. LinkedHashMap keeps the keys in the order they are
     * put.
     */
    public Controller(Usuario usuario) {
        this.usuario = usuario;
        this.paramsAuth = new LinkedHashMap<>(4);
        this.paramsAuth.put("usuario", usuario.UsuarioNombre);
        this.paramsAuth.put("clave", usuario.Clave);
        this.paramsAuth.put("codigo_compania", usuario.CodigoCompania);
        this.paramsAuth.put("codigo_empresa", usuario.CodigoEmpresa);
        param = new LinkedHashMap<>(1);
        param.put("codigo", "*");
    }
}
